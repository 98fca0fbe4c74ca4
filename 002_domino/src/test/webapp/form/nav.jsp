<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html><body>
<domino:form name="nav" dbname="main/tTags.nsf" viewname="By Key">
[<domino:item name="Key"/>] <domino:input name="Subject"/> <domino:radio name="Due" value="04/30/2024"/>
<domino:prevdoc/> <domino:nextdoc/>
<domino:docnavimg type="P" enabled="prev.gif" disabled="noprev.gif" showdisabled="true"/><domino:docnavimg type="N" enabled="next.gif" disabled="nonext.gif"/>
<domino:newdoc asresponse="true">Reply</domino:newdoc> <domino:savedoc/> <domino:parentlink href="nav.jsp">Parent</domino:parentlink>
</domino:form>
</body></html>
