<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="utiltaglib.tld" prefix="util" %>
<domino:db dbname="main/tTags.nsf" user="*webuser">
<domino:dbrole name="manager">[manager]</domino:dbrole>
<domino:dbrole name="designer">[designer]</domino:dbrole>
<domino:dbrole name="editor">[editor]</domino:dbrole>
<domino:dbrole name="author">[author]</domino:dbrole>
<domino:dbrole name="reader">[reader]</domino:dbrole>
<domino:dbrole name="depositor">[depositor]</domino:dbrole>
<domino:dbrole name="noaccess">[noaccess]</domino:dbrole>
<domino:dbrole name="Admin">[role Admin]</domino:dbrole>
<util:if inrole="Admin">[web Admin]</util:if>
</domino:db>
<domino:document dbname="main/tTags.nsf" user="*webuser" unid="A0000000000000000000000000000001"><domino:docauthor>[edit laptops]</domino:docauthor></domino:document>
<domino:document dbname="main/tTags.nsf" user="*webuser" unid="A0000000000000000000000000000002"><domino:docauthor>[edit toner]</domino:docauthor></domino:document>
