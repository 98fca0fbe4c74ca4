package lotus.domino.taglib;

/** Reports the String setters of ValidateBase to the container; see StringSetterBeanInfo. */
public class ValidateBaseBeanInfo extends StringSetterBeanInfo {
	public ValidateBaseBeanInfo() { super(ValidateBase.class); }
}
