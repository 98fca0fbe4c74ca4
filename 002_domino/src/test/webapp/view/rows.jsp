<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Category" category='<%= request.getParameter("cat") %>' toponly='<%= request.getParameter("top") %>' depth='<%= request.getParameter("depth") %>'>
<domino:viewloop><domino:categoryentry>
<h3><domino:viewitem col="1"/></h3></domino:categoryentry><domino:documententry>
<p><domino:indent>&gt;</domino:indent><domino:viewitem name="Subject"/> (<domino:viewitem col="3"/>)</p></domino:documententry><domino:totalentry>
<p>Total <domino:viewitem col="4" format="#0.00"/></p></domino:totalentry></domino:viewloop>
</domino:view>
</domino:db>
