package lotus.domino.taglib;

/** Reports the String setters of InputBase to the container; see StringSetterBeanInfo. */
public class InputBaseBeanInfo extends StringSetterBeanInfo {
	public InputBaseBeanInfo() { super(InputBase.class); }
}
