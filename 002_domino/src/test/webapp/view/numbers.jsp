<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Key" key="REQ-00"><domino:page name="pg" rows="2"><domino:viewloop>
<li><domino:viewitem col="1"/></li></domino:viewloop></domino:page></domino:view>
<domino:view viewname="By Key"><domino:page rows="2" onfailure="inline"><domino:viewloop>
<li>unnamed <domino:viewitem col="1"/></li></domino:viewloop></domino:page></domino:view>
</domino:db>
