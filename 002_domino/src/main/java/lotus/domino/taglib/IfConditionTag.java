package lotus.domino.taglib;

/**
 * Condition parsing for the if tags.
 */
public class IfConditionTag
{

    /**
     * "true" or "false", in any case and with surrounding blanks. Anything else is logged against
     * the tag as an invalid value of attrName; if that returns, the result is false.
     */
    public static boolean parseBooleanString(String conditionVal, DominoTag tag, String attrName)
        throws DominoTagException
    {
        String s = conditionVal == null ? null : conditionVal.trim();
        if("true".equalsIgnoreCase(s))
            return true;
        if(!"false".equalsIgnoreCase(s))
            tag.logException("err.invalid_attribute_value", attrName, tag.getShortName(), "true, false", conditionVal);
        return false;
    }
}
