<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%-- rt.jsp's Body in the applet editor --%>
<domino:form name="r" dbname="main/tTags.nsf">
<domino:richtext name="Body" control="applet"/>
</domino:form>
