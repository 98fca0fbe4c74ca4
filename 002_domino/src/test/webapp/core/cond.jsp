<%@ taglib uri="utiltaglib.tld" prefix="util" %>
<util:if isnull="mode">[no mode]</util:if>
<util:elseif paramblank="mode">[blank mode]</util:elseif>
<util:elseif condition="false">[never]</util:elseif>
<util:else>[some mode]</util:else>
<util:if condition="true" trueaction="exclude">[never]</util:if><util:else is="false">[never]</util:else><util:else>[excluded]</util:else>
<util:switch ignorecase="true"><util:switchvalue>${param.mode}</util:switchvalue>
<util:case value="edit">[Editing]</util:case>
<util:case value="read">[Reading]</util:case>
<util:default>[Unknown]</util:default>
</util:switch>
