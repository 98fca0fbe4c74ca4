<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Key" key="REQ-00"><domino:docloop>
<li><domino:item name="Key"/>:<domino:responses><domino:docloop> [<domino:item name="Subject"/>]</domino:docloop></domino:responses></li></domino:docloop></domino:view>
<domino:document unid="A0000000000000000000000000000001"><domino:responses><domino:docloop>
<p>Reply <domino:item name="Subject"/></p></domino:docloop></domino:responses></domino:document>
<domino:ftsearch query="toner"><domino:docloop>
<p>Found <domino:item name="Key"/></p></domino:docloop></domino:ftsearch>
<domino:view viewname="By Key"><domino:page name="pd" rows="2" onfailure="inline"><domino:docloop>
<p>Paged <domino:item name="Key"/></p></domino:docloop></domino:page></domino:view>
</domino:db>
