<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:form name="f" dbname="main/tTags.nsf">
<domino:input name="Subject"/>
<domino:attachmentlist enabledelete="true" servlet="../UploadHandler"/>
<domino:deleteattachment text="Delete checked files"/>
<domino:docnavimg type="DA" enabled="del.gif" disabled="nodel.gif"/>
<domino:attachments name="upl"/>
<domino:savedoc/>
</domino:form>
