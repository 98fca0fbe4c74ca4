<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html>
<head><title>Purchase requests</title></head>
<body>
<domino:session host="127.0.0.1" user="Eddie Editor" password="secret">
 <domino:db dbname="main/tTags.nsf">
  <p>Signed in as <domino:user/></p>
  <domino:view viewname="By Key">
   <ul>
    <domino:viewloop>
     <li><domino:viewitem col="1"/>: <domino:viewitem name="Subject"/> (<domino:viewitem col="2"/>)</li>
    </domino:viewloop>
   </ul>
  </domino:view>
 </domino:db>
</domino:session>
</body>
</html>
