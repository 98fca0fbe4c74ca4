package lotus.domino.taglib;

/** Reports the String setters of DocLoopTag to the container; see StringSetterBeanInfo. */
public class DocLoopTagBeanInfo extends StringSetterBeanInfo {
	public DocLoopTagBeanInfo() { super(DocLoopTag.class); }
}
