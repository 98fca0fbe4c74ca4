<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:default dbname="main/tTags.nsf" user="Anna Admin" bundle="core.CoreMessages" locale="de_DE" onfailure="inline"/>
<domino:preset unid="A0000000000000000000000000000004"/>
<domino:document>[<domino:user/>] [<domino:item name="Subject"/>] [<domino:item name="Amount" format="NUMBER"/>]</domino:document>
[<domino:msg msgkey="bye"/>]
<domino:db dbname="main/nope.nsf">never shown</domino:db>
<domino:preset dbname="main/tTags.nsf" user="Rita Reader"/>
<domino:document dbname="main/nope.nsf" user="Anna Admin">{<domino:user/>} {<domino:item name="Subject"/>}</domino:document>
