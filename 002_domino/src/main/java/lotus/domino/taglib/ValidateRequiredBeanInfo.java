package lotus.domino.taglib;

/** Reports the String setters of ValidateRequired to the container; see StringSetterBeanInfo. */
public class ValidateRequiredBeanInfo extends StringSetterBeanInfo {
	public ValidateRequiredBeanInfo() { super(ValidateRequired.class); }
}
