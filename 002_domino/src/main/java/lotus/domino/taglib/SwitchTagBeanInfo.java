package lotus.domino.taglib;

/** Reports the String setters of SwitchTag to the container; see StringSetterBeanInfo. */
public class SwitchTagBeanInfo extends StringSetterBeanInfo {
	public SwitchTagBeanInfo() { super(SwitchTag.class); }
}
