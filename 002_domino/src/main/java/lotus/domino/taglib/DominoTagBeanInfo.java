package lotus.domino.taglib;

/** Reports the String setters of DominoTag to the container; see StringSetterBeanInfo. */
public class DominoTagBeanInfo extends StringSetterBeanInfo {
	public DominoTagBeanInfo() { super(DominoTag.class); }
}
