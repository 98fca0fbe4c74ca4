/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.util.Vector;

public class ACLEntry implements Base {
    final int level;
    final Vector roles;
    final boolean create, delete;

    ACLEntry(int level, Vector roles, boolean create, boolean delete) {
        this.level = level;
        this.roles = roles;
        this.create = create;
        this.delete = delete;
    }

    public boolean isCanCreateDocuments() throws NotesException {
        return create;
    }

    public boolean isCanDeleteDocuments() throws NotesException {
        return delete;
    }
}
