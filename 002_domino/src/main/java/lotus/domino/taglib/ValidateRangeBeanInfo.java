package lotus.domino.taglib;

/** Reports the String setters of ValidateRange to the container; see StringSetterBeanInfo. */
public class ValidateRangeBeanInfo extends StringSetterBeanInfo {
	public ValidateRangeBeanInfo() { super(ValidateRange.class); }
}
