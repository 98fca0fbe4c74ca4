/*
 * Static debug helpers whose output is switched by a level read once, at class load, from the
 * trace key of the DebugResources bundle. The levels are cumulative: 1 enables print and println,
 * 2 adds trace, and 3 adds stack dumps.
 */
package lotus.domino.taglib;

import java.util.ResourceBundle;

import lotus.domino.NotesException;

public class Dbg
{
    static final boolean     DEBUG             = true;
    static final String      DBG_RESBUNDLE     = "DebugResources";

    static boolean           c_print           = false;
    static boolean           c_trace           = false;
    static boolean           c_dump            = false;

    static
    {
        int  printVal = 0;
        try
        {
            ResourceBundle res = ResourceBundle.getBundle(DBG_RESBUNDLE);
            String sval = res.getString("trace");
            printVal = Integer.parseInt(sval);
        }
        catch(Exception ex)
        {
            // Any failure, such as a missing bundle or key or a non-numeric value, leaves every
            // output switched off.
            printVal = 0;
        }

        // Example: a value of 2 turns on c_print and c_trace, while c_dump stays false.
        if( printVal >= 1 )
            c_print = true;
        if( printVal >= 2 )
            c_trace = true;
        if( printVal >= 3 )
            c_dump = true;
    };

    static void dbgAssert(boolean expr)
    {
        if( DEBUG )
        {
            if( !expr )
                throw new RuntimeException("Debug assert");
        }
    }

    static void trace(String s)
    {
        if( DEBUG && c_trace )
        {
            System.out.println(s);
        }
    }

    static void print(String s)
    {
        if( DEBUG && c_print )
        {
            System.out.print(s);
        }
    }

    static void println(String s)
    {
        if( DEBUG && c_print )
        {
            System.out.println(s);
        }
    }

    static void dump(Exception e)
    {
        if( DEBUG && c_dump )
        {
            e.printStackTrace();
        }
    }

    /**
     * Overloads are picked by static type, so a NotesException held in an Exception variable goes
     * to dump(Exception) and its id and text are not printed.
     */
    static void dump(NotesException ne)
    {
        if( DEBUG && c_dump )
        {
			System.err.println("NOTES EXCEPTION: (" + ne.id + ") " + ne.text);
            ne.printStackTrace();
         }
    }

	public static void stackTrace()
	{
		// Throwing and catching a Throwable prints the current call stack without stopping the
		// caller.
		try{ throw new Throwable(); }
		catch( Throwable t ){ t.printStackTrace();  }
	}
}
