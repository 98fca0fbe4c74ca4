/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.LinkedHashMap;
import java.util.Map;

public class ACL implements Base {
    public static final int LEVEL_AUTHOR = 3;

    public static final int LEVEL_DEPOSITOR = 1;

    public static final int LEVEL_DESIGNER = 5;

    public static final int LEVEL_EDITOR = 4;

    public static final int LEVEL_MANAGER = 6;

    public static final int LEVEL_NOACCESS = 0;

    public static final int LEVEL_READER = 2;

    /** Entries by lower-case name. */
    final Map<String, ACLEntry> entries = new LinkedHashMap<String, ACLEntry>();

    public ACLEntry getEntry(String name) throws NotesException {
        return name == null ? null : entries.get(name.toLowerCase());
    }

    /** The entry that applies to a user: by full, abbreviated or common name, else -Default-. */
    ACLEntry find(String user) {
        for (String n : new String[] {user, Name.abbreviate(user), Name.common(user), "-Default-"})
            if (entries.containsKey(n.toLowerCase()))
                return entries.get(n.toLowerCase());
        return null;
    }

    int level(String user) {
        ACLEntry e = find(user);
        return entries.isEmpty() ? LEVEL_MANAGER : e == null ? LEVEL_NOACCESS : e.level;
    }
}
