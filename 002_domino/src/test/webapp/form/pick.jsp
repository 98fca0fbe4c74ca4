<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html><body>
<domino:form name="pick" dbname="main/tTags.nsf" schema="Request">
<domino:dbselect name="Req" view="By Key" displayitem="Subject" valueitem="Key"><domino:dbfill target="Amount" dbfield="Amount"/></domino:dbselect>
<domino:input name="Amount" datatype="number"/>
<domino:dbselect name="One" view="By Key" key="REQ-003" displayitem="Subject"/>
<domino:dbselect name="Hw" view="By Category" category="Hardware" displayitem="Subject" size="3">
</domino:dbselect>
<domino:select name="Color"><domino:option value="red">Red<domino:fill target="Hex" value="#f00"/></domino:option><domino:option value="blue">Blue<domino:fill target="Hex" value="#00f"/></domino:option></domino:select>
<domino:input name="Hex"/>
<domino:savedoc/>
</domino:form>
</body></html>
