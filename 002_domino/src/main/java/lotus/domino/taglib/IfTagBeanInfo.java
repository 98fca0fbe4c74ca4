package lotus.domino.taglib;

/** Reports the String setters of IfTag to the container; see StringSetterBeanInfo. */
public class IfTagBeanInfo extends StringSetterBeanInfo {
	public IfTagBeanInfo() { super(IfTag.class); }
}
