package lotus.domino.taglib;

/** Reports the String setters of FormatTag to the container; see StringSetterBeanInfo. */
public class FormatTagBeanInfo extends StringSetterBeanInfo {
	public FormatTagBeanInfo() { super(FormatTag.class); }
}
