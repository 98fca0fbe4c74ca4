package lotus.domino.taglib;

/** Reports the String setters of ViewItemTag to the container; see StringSetterBeanInfo. */
public class ViewItemTagBeanInfo extends StringSetterBeanInfo {
	public ViewItemTagBeanInfo() { super(ViewItemTag.class); }
}
