package lotus.domino.taglib;

/**
 * One dbfill of a dbselect: the input to fill (type), the item of the chosen document that
 * fills it (method), and the name of the select (parent).
 */
public class DbFillItem {
	String i_type;
	String i_method;
	String i_parent = null;

	public DbFillItem(String type, String method) {
		i_type = type;
		i_method = method;
	}

	public void setParent(String selectName) {
		i_parent = selectName;
	}
}
