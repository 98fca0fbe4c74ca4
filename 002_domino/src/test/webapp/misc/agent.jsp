<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<% String op = request.getParameter("op"); %>
<domino:default onfailure="inline"/>
<% if ("new".equals(op)) { %><domino:document dbname="main/tTags.nsf">
<domino:setitem name="Form" value="Notice"/>
<domino:setitem name="Status" value="Open"/>
<domino:savenow/>unid=<domino:unid/>;</domino:document>
<% } else if ("unid".equals(op)) { %><domino:db dbname="main/tTags.nsf"><domino:runagent name="Approve"/></domino:db>
<% } else if ("doc".equals(op)) { %><domino:document dbname="main/tTags.nsf" unid='<%= request.getParameter("d") %>'><domino:runagent name="Approve"/></domino:document>
<% } else if ("all".equals(op)) { %><domino:runagent dbname="main/tTags.nsf" name="Archive"/>
<% } else if ("bad".equals(op)) { %><domino:runagent dbname="main/tTags.nsf" name="Reject"/>
<% } else { %><domino:document dbname="main/tTags.nsf">[<domino:item name="Status"/>|<domino:item name="Archived"/>]</domino:document>
<% } %>
