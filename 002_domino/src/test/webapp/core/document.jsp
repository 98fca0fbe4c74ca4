<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:document dbname="main/tTags.nsf" unid="A0000000000000000000000000000003">
[<domino:item name="Subject"/>|<domino:item name="Amount" format="#,##0.00"/>|<domino:item name="Due" format="yyyy-MM-dd"/>|<domino:authors/>]
</domino:document>
<domino:document dbname="main/tTags.nsf">
[<domino:item name="Subject"/>|<domino:item name="Amount" format="NUMBER"/>|<domino:item name="Status"/>|<domino:unid/>]
<domino:parentlink href="document.jsp">Parent</domino:parentlink> <domino:formlink href="edit.jsp">Edit</domino:formlink>
</domino:document>
<domino:nodocument>No such document.</domino:nodocument>
