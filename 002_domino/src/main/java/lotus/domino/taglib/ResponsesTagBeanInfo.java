package lotus.domino.taglib;

/** Reports the String setters of ResponsesTag to the container; see StringSetterBeanInfo. */
public class ResponsesTagBeanInfo extends StringSetterBeanInfo {
	public ResponsesTagBeanInfo() { super(ResponsesTag.class); }
}
