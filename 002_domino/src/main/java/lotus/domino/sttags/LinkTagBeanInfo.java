package lotus.domino.sttags;

import lotus.domino.taglib.StringSetterBeanInfo;

/** Reports the String setters of LinkTag to the container; see StringSetterBeanInfo. */
public class LinkTagBeanInfo extends StringSetterBeanInfo {
	public LinkTagBeanInfo() { super(LinkTag.class); }
}
