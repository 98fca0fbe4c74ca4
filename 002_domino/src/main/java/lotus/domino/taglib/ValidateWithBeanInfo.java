package lotus.domino.taglib;

/** Reports the String setters of ValidateWith to the container; see StringSetterBeanInfo. */
public class ValidateWithBeanInfo extends StringSetterBeanInfo {
	public ValidateWithBeanInfo() { super(ValidateWith.class); }
}
