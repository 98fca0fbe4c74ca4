<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tConfig.nsf">
<domino:view viewname="Customers"><domino:page name="pg" rows="1" usepagenumbers="false" viewasdocuments="true"><domino:docloop>
<b><domino:item name="CustomerNo"/></b></domino:docloop></domino:page></domino:view>
<domino:view viewname="Customers"><domino:page name="pg" rows="1" usepagenumbers="false"><domino:viewloop>
<i><domino:viewitem col="1"/></i></domino:viewloop></domino:page></domino:view>
</domino:db>
