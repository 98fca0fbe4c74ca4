<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="utiltaglib.tld" prefix="util" %>
<html><body>
<domino:form name="ev" dbname="main/tTags.nsf" schema="Request" validhref="done.jsp">
<domino:input name="Subject"/> <domino:input name="Approver"/>
<domino:serverevent event="QuerySave">
 <domino:setitem name="Status" value="Submitted"/>
 <util:if paramblank="Approver">${eventContext.stopSave()}Save stopped: no approver</util:if>
</domino:serverevent>
<domino:serverevent event="QueryClose"><domino:setitem name="Closed" value="yes"/></domino:serverevent>
<domino:action name="approve" text="Approve"/>
<domino:serverevent event="OnAction" for="approve"><domino:setitem name="Status" value="Approved"/><domino:savenow/></domino:serverevent>
Status: <domino:item name="Status"/> Closed: <domino:item name="Closed"/>
<domino:savedoc/> <domino:saveclosedoc/>
</domino:form>
</body></html>
