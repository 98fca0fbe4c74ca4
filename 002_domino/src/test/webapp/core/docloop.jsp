<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
All:<domino:docloop>[<domino:item name="Subject"/>]</domino:docloop>
Some:<domino:docloop start="2" count="3">[<domino:item name="Subject"/>]</domino:docloop>
</domino:db>
