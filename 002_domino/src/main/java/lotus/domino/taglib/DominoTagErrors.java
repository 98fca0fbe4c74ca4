/*
 * Numeric codes carried in DominoTagException.id to identify the kind of failure.
 */
package lotus.domino.taglib;

/**
 * Values used as DominoTagException.id. The constructors there set DOMINO_ERROR, IO_ERROR and JAVA_ERROR themselves,
 * depending on what they wrap.
 */
public interface DominoTagErrors
{

    /**
     * The codes run from 1 to 16 without gaps, so a new code needs a value not yet used here.
     */
    public static final int INVALID_CONTEXT = 1;
    public static final int INVALID_FORMAT = 2;
    public static final int INVALID_STATE = 3;
    public static final int INVALID_ATTRIBUTE = 4;
    public static final int DOMINO_ERROR = 5;
    public static final int IO_ERROR = 6;
    public static final int JAVA_ERROR = 7;
    public static final int UNKNOWN_ERROR = 8;
    public static final int VIEW_NOT_FOUND = 9;
    public static final int DB_NOT_FOUND = 10;
    public static final int AGENT_NOT_FOUND = 11;
    public static final int ITEM_NOT_FOUND = 12;
    public static final int SCHEMA_NOT_FOUND = 13;
    public static final int INCORRECT_USERTYPE = 14;
    public static final int WRONG_BROWSER = 15;
    public static final int INVALID_SESSIONHELPER = 16;
}
