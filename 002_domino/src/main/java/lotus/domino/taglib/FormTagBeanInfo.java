package lotus.domino.taglib;

/** Reports the String setters of FormTag to the container; see StringSetterBeanInfo. */
public class FormTagBeanInfo extends StringSetterBeanInfo {
	public FormTagBeanInfo() { super(FormTag.class); }
}
