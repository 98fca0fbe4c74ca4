<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="utiltaglib.tld" prefix="util" %>
[<util:format><b>Tom & Jerry</b></util:format>]
[<util:format value="<i>raw</i>" format="RAW"/>]
[<util:format type="double" format="#,##0.00" locale="en_US">1234.5</util:format>]
[<util:format type="integer" value="1234567" locale="de_DE"/>]
[<util:format type="double" value="0.25" format="NUMBER" locale="en_US"/>]
[<util:format type="javadate" format="yyyy/MM/dd">2024-03-15</util:format>]
[<util:format type="javadate" format="yyyy/MM/dd"> 2024-03-16
</util:format>][<util:format type="javadate" onfailure="inline">someday</util:format>]
<domino:session>[<util:format type="date" format="dd.MM.yyyy HH:mm" timezone="UTC">03/15/2024 10:30:00 UTC</util:format>]
[<util:format type="date" format="DATE" locale="en_US">03/15/2024</util:format>]</domino:session>
