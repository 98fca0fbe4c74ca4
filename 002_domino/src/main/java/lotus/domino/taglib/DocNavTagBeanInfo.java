package lotus.domino.taglib;

/** Reports the String setters of DocNavTag to the container; see StringSetterBeanInfo. */
public class DocNavTagBeanInfo extends StringSetterBeanInfo {
	public DocNavTagBeanInfo() { super(DocNavTag.class); }
}
