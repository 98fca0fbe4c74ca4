package lotus.domino.taglib;

/** Reports the String setters of ViewTag to the container; see StringSetterBeanInfo. */
public class ViewTagBeanInfo extends StringSetterBeanInfo {
	public ViewTagBeanInfo() { super(ViewTag.class); }
}
