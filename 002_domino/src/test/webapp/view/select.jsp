<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Key" key="REQ-00" enableselect="true">
<domino:page name="pg" rows="4"><domino:viewloop>
<li><domino:selectentry/><domino:viewitem col="1"/></li></domino:viewloop></domino:page>
<domino:action name="pick" text="Pick"/>
<domino:serverevent event="OnAction" for="pick"><domino:selectedloop>
<p>Picked <domino:item name="Key"/></p></domino:selectedloop></domino:serverevent>
</domino:view>
</domino:db>
