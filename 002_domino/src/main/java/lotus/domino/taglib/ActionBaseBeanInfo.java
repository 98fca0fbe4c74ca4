package lotus.domino.taglib;

/** Reports the String setters of ActionBase to the container; see StringSetterBeanInfo. */
public class ActionBaseBeanInfo extends StringSetterBeanInfo {
	public ActionBaseBeanInfo() { super(ActionBase.class); }
}
