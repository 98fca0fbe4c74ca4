<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<% String s = request.getParameter("s"); %>
<% if (s != null) { %>
<domino:mailto dbname="main/tTags.nsf" to="jane@example.com;joe@example.com" cc="Anna Admin" bcc="Rita Reader"
 subject='<%= s %>' importance="high" deliveryreport="confirm">Three laptops, please.</domino:mailto>
<domino:mailto dbname="main/tTags.nsf" to="jane@example.com" subject='<%= s + " (HTML)" %>' encoding="text/html"><p>Three <b>laptops</b></p></domino:mailto>
Sent.
<% } else { %><domino:db dbname="mail.box"><domino:docloop>
[<domino:item name="Subject"/>|<domino:item name="SendTo"/>|<domino:item name="CopyTo"/>|<domino:item name="BlindCopyTo"/>|<domino:item name="Recipients" format="SEPARATOR=+"/>|<domino:item name="Importance"/>|<domino:item name="DeliveryReport"/>|<domino:item name="Body"/>]</domino:docloop></domino:db>
<% } %>
