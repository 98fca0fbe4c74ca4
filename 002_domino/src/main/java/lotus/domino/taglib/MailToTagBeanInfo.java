package lotus.domino.taglib;

/** Reports the String setters of MailToTag to the container; see StringSetterBeanInfo. */
public class MailToTagBeanInfo extends StringSetterBeanInfo {
	public MailToTagBeanInfo() { super(MailToTag.class); }
}
