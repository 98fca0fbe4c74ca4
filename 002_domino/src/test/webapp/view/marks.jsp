<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:db dbname="main/tTags.nsf">
<domino:view viewname="By Category"><domino:page name="pg" rows="4" usepagenumbers="false"><domino:viewloop>
<li><domino:viewitem col="1"/>/<domino:viewitem col="2"/></li></domino:viewloop></domino:page></domino:view>
<domino:view viewname="By Category"><domino:viewloop>
<dt><domino:viewitem col="1"/>/<domino:viewitem col="2"/></dt></domino:viewloop></domino:view>
</domino:db>
