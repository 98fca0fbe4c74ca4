<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<domino:form name="r" dbname="main/tTags.nsf">
<domino:input name="Subject"/>
<domino:richtext name="Body" control="rthtml"/>
<domino:displaymode>item: <domino:item name="Body"/></domino:displaymode>
<domino:savedoc/>
</domino:form>
