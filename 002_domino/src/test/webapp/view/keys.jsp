<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Key" key="REQ-00"><domino:viewloop>
<li><domino:viewitem col="1"/> <domino:viewitem name="Amount" format="#,##0.00"/> <domino:viewitem col="3" format="yyyy-MM-dd"/></li></domino:viewloop></domino:view>
<domino:view viewname="By Key" key="REQ-004" keyexact="true"><domino:viewloop>
<li>exact <domino:viewitem col="4"/></li></domino:viewloop></domino:view>
<domino:view viewname="By Amount" key="640" keytype="number"><domino:viewloop>
<li>number <domino:viewitem col="2"/></li></domino:viewloop></domino:view>
<domino:view viewname="By Due" key="02/01/2024" keytype="date"><domino:viewloop>
<li>date <domino:viewitem col="2"/></li></domino:viewloop></domino:view>
<domino:view viewname="By Key" key="REQ-00" keyexact="true"><domino:viewloop>
<li>none <domino:viewitem col="1"/></li></domino:viewloop><domino:novalues><p>No requests match.</p></domino:novalues></domino:view>
</domino:db>
