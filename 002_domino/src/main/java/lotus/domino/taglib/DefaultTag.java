package lotus.domino.taglib;

/**
 * domino:default stores its attributes under the lotus.domino.default.* names in its scope. A
 * later tag uses them when neither its own attribute nor a request parameter gives the value.
 */
public class DefaultTag extends AttributeDefaultTagBase {
	protected String getShortName() { return "<domino:default>"; }

	protected String[] getNameArray() { return Names.c_defaults; }
}
