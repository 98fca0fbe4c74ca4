package lotus.domino.taglib;

/**
 * One dbfill of a dbselect: the input to fill (target), the item of the chosen document that
 * fills it (itemName), and the name of the select (parent).
 */
public class DbFillItem {
	String i_target;
	String i_itemName;
	String i_parent = null;

	public DbFillItem(String target, String itemName) {
		i_target = target;
		i_itemName = itemName;
	}

	public void setParent(String selectName) {
		i_parent = selectName;
	}
}
