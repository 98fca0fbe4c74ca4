package lotus.domino.taglib;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Implements the DbRole Custom Action for Domino Database Centric Tags.
 */

public class DbRoleTag extends RoleTagBase {
	
	// reserved value for i_aclRole
	private static final int INVALID_ROLE_ID = 81;
	
	private String i_name = null;
	private int i_aclRole = INVALID_ROLE_ID;
	private static HashMap s_roleLookup = new HashMap();
	
	static {
		s_roleLookup.put("manager",		new Integer(ACL.LEVEL_MANAGER));
		s_roleLookup.put("designer",	new Integer(ACL.LEVEL_DESIGNER));
		s_roleLookup.put("editor",		new Integer(ACL.LEVEL_EDITOR));
		s_roleLookup.put("author",		new Integer(ACL.LEVEL_AUTHOR));
		s_roleLookup.put("reader",		new Integer(ACL.LEVEL_READER));
		s_roleLookup.put("depositor",	new Integer(ACL.LEVEL_DEPOSITOR));
		s_roleLookup.put("noaccess",	new Integer(ACL.LEVEL_NOACCESS));
	}

	/**
	 * Sets the name of the role to check
	 */
	public void setName(String name) {
		i_name = name;
		if (name != null) {
			// The lookup ignores case, so "Editor" gives 4. An unknown name leaves i_aclRole
			// unchanged.
			Integer level = (Integer)s_roleLookup.get(name.toLowerCase());
			if (level != null) i_aclRole = level.intValue();
		}
	}

	protected void appendDebugDesc(DomStringBuffer sb) {
	    sb.append("\n\tname="); sb.append(i_name);
	}

	protected String getShortName() {
		return "<domino:dbrole>";
	}
	
	protected int getRoleToCheck() {
		return i_aclRole;
	}
	
	protected boolean checkAccess(DbData db, int role) throws JspException {
		boolean ret = false;
		int iRet = 0;
		// The role argument is not used here; the level comes from the name attribute.
		if (i_aclRole != INVALID_ROLE_ID) {
			// there is a value for <dbrole name=""> so handle the ACL check in the parent
			ret = super.checkAccess(db, i_aclRole);
		} else {
			// name does not evaluate to a hardcoded Domino ACL Role so we will check the UserRoles
			Session s = db.getSession();
			Database dbNative = db.getDatabase();
			try  {
				DocumentCollection dc = dbNative.getAllDocuments();
				// @UserRoles is evaluated against the first document in the database. An empty
				// database leaves ret false.
				Document doc = dc.getFirstDocument();
				if (doc != null) {
					// escape the role name so it stays a single formula string literal
					String roleName = (i_name == null) ? null : i_name.replace("\\", "\\\\").replace("\"", "\\\"");
					Vector results = s.evaluate("@IsMember(\"[" + roleName + "]\"; @UserRoles)", doc);
					if (results.size() > 0) {
						// The first result element is 1 when the user holds the role; any other
						// value denies.
						iRet = ((Number)results.elementAt(0)).intValue();
						ret = (iRet == 1);
					} // results.size() > 0
					doc.recycle();
				} // doc != null
				dc.recycle();
			} catch(NotesException e) {
				// absorb the exception and continue procesing
				print(e);
			}
		}
		return ret;
	}
	
	protected void onTagInit() {
		super.onTagInit();
		i_name = null;
		// Reset so a reused tag instance does not keep the previous role.
		i_aclRole = INVALID_ROLE_ID;
	}

}
