/*
 * Includes its body only when the current operation matches the configured server event.
 * includeBody reads the operation from the enclosing form tag, or from the das_op request
 * parameter when there is no form tag. testOperationName then applies the event rule: QuerySave
 * fires on close or save, QueryClose on close only, and OnAction when the operation equals its
 * target. When the body fires, an EventContext is stored as a page attribute under the id.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class ServerEventTag extends DominoConditionalTag {
	protected String getShortName() {
		return "<domino:serverevent>";
	}

	protected String getDebugDesc() {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		if (i_id != null) {
			buf.append("\n\tid=");
			buf.append(i_id);
		}
		if (i_event != EVENT_INVALID) {
			buf.append("\n\tevent=");
			buf.append(i_eventString);
		}
		if (i_for != null) {
			buf.append("\n\tfor=");
			buf.append(i_for);
		}
		return buf.toString();
	}

	public static final int EVENT_INVALID = 0;
	public static final int EVENT_QUERYSAVE = 1;
	public static final int EVENT_QUERYCLOSE = 2;
	public static final int EVENT_ONACTION = 3;

	String i_id = null;
	int i_event = EVENT_INVALID;
	String i_eventString = null;
	String i_for = null;
	private static IdLookupTable s_eventTable;
	static {
		s_eventTable = new IdLookupTable();
		s_eventTable.add("QuerySave", EVENT_QUERYSAVE);
		s_eventTable.add("QueryClose", EVENT_QUERYCLOSE);
		s_eventTable.add("OnAction", EVENT_ONACTION);
	}

	public void setId(String s) throws DominoTagException {
		i_id = idValue(s, "id");
	}

	public void setEvent(String s) throws DominoTagException {
		// A null event leaves i_event at EVENT_INVALID, which matches no case, so the body is
		// never included.
		if (s != null) {
			i_event = s_eventTable.lookup(s, "event", this);
			i_eventString = s;
		}
	}

	public void setFor(String s) {
		i_for = s;
	}

	String getFor() {
		String strFor = null;
		if (i_event == EVENT_ONACTION) {
			// With no explicit for attribute, OnAction targets the nearest DocNavTag's operation,
			// or else the nearest ActionTag's name. Other events return null.
			if ((strFor = i_for) == null) {
				DocNavTag dnt = (DocNavTag)findAncestorWithClass(this, DocNavTag.class);
				if (dnt != null) {
					strFor = dnt.getOperation();
				}
				else {
					ActionTag at = (ActionTag)findAncestorWithClass(this, ActionTag.class);
					if (at != null) {
						strFor = at.getName();
					}
				}
			}
		}
		return strFor;
	}

	String getEventName() {
		return i_eventString;
	}

	private boolean testOperationName(String operation) {
		boolean send = false;
		switch (i_event) {
			case EVENT_QUERYSAVE:
				if (operation.equals(DocNavTag.CLOSE) || operation.equals(DocNavTag.SAVE)) {
					send = true;
				}
				break;

			case EVENT_QUERYCLOSE:
				if (operation.equals(DocNavTag.CLOSE)) {
					send = true;
				}
				break;

			case EVENT_ONACTION:
				{
					String strFor = getFor();
					// If no target can be found, OnAction never fires.
					if (strFor != null) {
						send = operation.equals(strFor);
					}
				}
				break;
		}
		return send;
	}

	public boolean includeBody() throws JspException {
		boolean send = false;
		FormTag form = getFormTag();
		String operation;
		if (form != null) {
			operation = form.getOperation();
		}
		else {
			operation = getRequestParameter("das_op");
		}
		if (operation != null) {
			send = testOperationName(operation);
		}
		if (send) {
			EventContext ec = new EventContext(this);
			String idString = i_id;
			if (idString == null) {
				// With no id set, the context is stored as eventContext, and a later firing tag
				// without an id replaces it.
				idString = "eventContext";
			}
			pageContext.setAttribute(idString, ec);
			println("firing " + i_eventString + " event");
		}
		return send;
	}

	protected void onTagInit() {
		super.onTagInit();
		i_id = null;
		i_event = EVENT_INVALID;
		i_eventString = null;
		i_for = null;
	}

}
