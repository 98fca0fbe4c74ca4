<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html><body>
<domino:form name="req" id="doc" dbname="main/tTags.nsf" schema="Request" validhref="done.jsp">
Subject <domino:input name="Subject"/><domino:validatelength name="Subject" max="40" style="color:red">Subject too long</domino:validatelength>
Amount <domino:input name="Amount" datatype="number"/>
Due <domino:input name="Due" datatype="date"/>
Requester <domino:input name="Requester" datatype="names"/>
Body <domino:textarea name="Notes"/>
Urgent <domino:checkbox name="Urgent" value="yes"/>
Status <domino:radio name="Status" value="Open"/><domino:radio name="Status" value="Closed"/>
Category <domino:select name="Category"><domino:option value="Hardware"/><domino:option value="Travel"/></domino:select>
<domino:editmode>[edit] <domino:savedoc/> <domino:saveclosedoc/></domino:editmode>
<domino:displaymode>[display] types ${doc.getFirstItem("Amount").type} ${doc.getFirstItem("Due").type} ${doc.getFirstItem("Requester").type} <domino:editdoc/> <domino:deletedoc/></domino:displaymode>
<domino:newdoc/>
</domino:form>
</body></html>
