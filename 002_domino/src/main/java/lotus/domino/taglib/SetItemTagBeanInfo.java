package lotus.domino.taglib;

/** Reports the String setters of SetItemTag to the container; see StringSetterBeanInfo. */
public class SetItemTagBeanInfo extends StringSetterBeanInfo {
	public SetItemTagBeanInfo() { super(SetItemTag.class); }
}
