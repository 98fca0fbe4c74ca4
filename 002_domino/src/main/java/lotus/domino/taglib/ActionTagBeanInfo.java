package lotus.domino.taglib;

/** Reports the String setters of ActionTag to the container; see StringSetterBeanInfo. */
public class ActionTagBeanInfo extends StringSetterBeanInfo {
	public ActionTagBeanInfo() { super(ActionTag.class); }
}
