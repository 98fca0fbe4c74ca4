package lotus.domino.taglib;

/** Reports the String setters of PageTag to the container; see StringSetterBeanInfo. */
public class PageTagBeanInfo extends StringSetterBeanInfo {
	public PageTagBeanInfo() { super(PageTag.class); }
}
