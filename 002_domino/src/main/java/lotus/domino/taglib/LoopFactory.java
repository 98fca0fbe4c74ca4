package lotus.domino.taglib;

import java.util.HashSet;

import lotus.domino.DocumentCollection;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
 * Builds the loop that fits what a tag has to walk. max is the most items returned, -1 for all.
 */
public class LoopFactory {

	public static DocLoop createDocLoop(DocumentCollection dc, int max) {
		return new DocCollectionDocLoop(dc, max);
	}

	public static DocLoop createDocLoop(ViewEntryCollection vec, int max) {
		return new ViewCollectionDocLoop(vec, max);
	}

	/**
	 * The documents of a set of unids in the database; a LinkedHashSet keeps its order.
	 */
	public static DocLoop createDocLoop(HashSet unids, DbData db) {
		return new UnidSetDocLoop(unids, db);
	}

	public static ViewLoop createViewLoop(ViewNavigator nav, int max) {
		return new ViewNavigatorViewLoop(nav, max);
	}

	public static ViewLoop createViewLoop(ViewEntryCollection vec, int max) {
		return new ViewCollectionViewLoop(vec, max);
	}
}
