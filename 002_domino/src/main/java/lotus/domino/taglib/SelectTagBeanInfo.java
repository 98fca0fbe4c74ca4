package lotus.domino.taglib;

/** Reports the String setters of SelectTag to the container; see StringSetterBeanInfo. */
public class SelectTagBeanInfo extends StringSetterBeanInfo {
	public SelectTagBeanInfo() { super(SelectTag.class); }
}
