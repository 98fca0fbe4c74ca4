package lotus.domino.taglib;

/** Reports the String setters of UploadTag to the container; see StringSetterBeanInfo. */
public class UploadTagBeanInfo extends StringSetterBeanInfo {
	public UploadTagBeanInfo() { super(UploadTag.class); }
}
