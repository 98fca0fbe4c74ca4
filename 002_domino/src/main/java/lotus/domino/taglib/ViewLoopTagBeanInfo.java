package lotus.domino.taglib;

/** Reports the String setters of ViewLoopTag to the container; see StringSetterBeanInfo. */
public class ViewLoopTagBeanInfo extends StringSetterBeanInfo {
	public ViewLoopTagBeanInfo() { super(ViewLoopTag.class); }
}
