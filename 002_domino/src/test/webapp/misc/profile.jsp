<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:profiledocument dbname="main/tTags.nsf" profilename="Settings">
[<domino:profileitem name="Title"/>|<domino:profileitem name="MaxAmount" format="#,##0"/>]
<domino:profilesetitem name="Title" value="Office purchases"/>[<domino:profileitem>Title</domino:profileitem>]
</domino:profiledocument>
<domino:profiledocument dbname="main/tTags.nsf" profilename="Settings" profileuser="Rita Reader">
<domino:profilesetitem name="MaxAmount" value="750" datatype="number"/>
[<domino:profileitem name="Title"/>|<domino:profileitem name="MaxAmount" format="#,##0.00"/>]
</domino:profiledocument>
