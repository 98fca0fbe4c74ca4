<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:document dbname="main/tTags.nsf" schema="Request">
<domino:setitem name="Subject" value="Saved by the core test"/>
<domino:setitem name="Amount" value="42.5" datatype="number"/>
<domino:setitem name="Status" value="Approved"/>
<domino:savenow/>
Saved <domino:unid/>
</domino:document>
