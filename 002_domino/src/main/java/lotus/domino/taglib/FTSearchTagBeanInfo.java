package lotus.domino.taglib;

/** Reports the String setters of FTSearchTag to the container; see StringSetterBeanInfo. */
public class FTSearchTagBeanInfo extends StringSetterBeanInfo {
	public FTSearchTagBeanInfo() { super(FTSearchTag.class); }
}
