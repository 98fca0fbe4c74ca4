package lotus.domino.taglib;

/** Reports the String setters of FormLinkTag to the container; see StringSetterBeanInfo. */
public class FormLinkTagBeanInfo extends StringSetterBeanInfo {
	public FormLinkTagBeanInfo() { super(FormLinkTag.class); }
}
