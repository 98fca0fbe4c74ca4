<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html><body>
<domino:form name="pa" dbname="main/tTags.nsf">
<domino:dbselect name="Client" dbname="main/tConfig.nsf" displayitem="CustomerNameEng" valueitem="CustomerNo"><domino:dbfill target="ClientNo" dbfield="CustomerNo"/></domino:dbselect>
<domino:input name="ClientNo"/>
</domino:form>
</body></html>
