<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:session host="127.0.0.1" user="Rita Reader" password="pw" duration="session">
<domino:db dbname="main/tTags.nsf">User: <domino:user/></domino:db>
<domino:db dbname="main/nope.nsf" onfailure="inline">never shown</domino:db>
</domino:session>
