package lotus.domino.taglib;

/** Reports the String setters of DominoConditionalTag to the container; see StringSetterBeanInfo. */
public class DominoConditionalTagBeanInfo extends StringSetterBeanInfo {
	public DominoConditionalTagBeanInfo() { super(DominoConditionalTag.class); }
}
