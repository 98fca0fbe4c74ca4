<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<html><body>
<domino:form name="reg" dbname="main/tTags.nsf" schema="Request" clientvalidate="true">
<domino:validatesummary caption="Please correct:"/>
<domino:input name="Subject" clientvalidate="onsubmit"/><domino:validaterequired name="Subject" nonspace="true">Subject is required</domino:validaterequired>
<domino:validatelength name="Subject" min="3" max="20" message="Subject 3-20"/>
<domino:input name="Key" clientvalidate="onblur"/><domino:validatepattern name="Key" pattern="^REQ-\d+$" message="Key like REQ-9"/>
<domino:input name="Amount" datatype="number"/><domino:validaterange name="Amount" type="NUMBER" min="1" max="5000" message="Amount 1 to 5000"/>
<domino:input name="Due" datatype="date"/><domino:validatedate name="Due" type="DATE" message="Bad date"/>
<domino:input name="Key2" clientvalidate="onblur"/><domino:validatewith name="Key2" otherfield="Key" operation="EQ" message="Keys differ"/>
<domino:validaterange name="Key2" type="STRING" min="req-0" max="req-9" message="Key2 req-0 to req-9"/>
<domino:savedoc/>
</domino:form>
</body></html>
