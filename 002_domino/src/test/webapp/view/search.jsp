<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:preserve name="q"/><domino:preserve name="sort"/>
<domino:db dbname="main/tTags.nsf">
<domino:ftsearch id="hits" query='<%= request.getParameter("q") %>' max='<%= request.getParameter("max") %>' sort='<%= request.getParameter("sort") %>'>
<p>Hits <%= ((lotus.domino.DocumentCollection) pageContext.getAttribute("hits")).getCount() %></p>
<domino:page name="pg" rows="3" usepagenumbers="false"><domino:docloop>
<li><domino:item name="Subject"/></li></domino:docloop></domino:page><domino:novalues><p>Nothing found.</p></domino:novalues></domino:ftsearch>
<domino:view viewname="By Key" ftsearch='<%= request.getParameter("q") %>'><domino:viewloop>
<p>In view <domino:viewitem col="4"/></p></domino:viewloop></domino:view>
</domino:db>
