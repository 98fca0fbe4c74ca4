<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:preserve name="category"/>
<domino:preserve name="sort" value="amount"/>
<domino:document dbname="main/tTags.nsf" unid="A0000000000000000000000000000002">
<domino:formlink href="preserve.jsp">Again</domino:formlink>
</domino:document>
<domino:view dbname="main/tTags.nsf" viewname="By Amount"></domino:view>
