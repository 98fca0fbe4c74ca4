package lotus.domino.taglib;

/**
 * domino:preset stores its attributes under the lotus.domino.preset.* names in its scope. They are
 * looked up before the request parameters, so a request can't change them.
 */
public class PresetTag extends AttributeDefaultTagBase {
	protected String getShortName() { return "<domino:preset>"; }

	protected String[] getNameArray() { return Names.c_presets; }
}
