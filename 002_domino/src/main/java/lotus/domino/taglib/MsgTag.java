/*
 * Looks up a localized message by key and either prints it or stores it as a page attribute. The
 * bundle is resolved from the tag attribute through resolve with Names.BUNDLE, and the locale
 * through resolveLocale. Up to five positional arguments can be set with setArg0 to setArg4; if
 * any was set, the argument array is passed to the lookup.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class MsgTag extends DominoTag {
    /**
     * Fixed length of i_args; the arg setters write indexes 0 to 4 directly.
     */
    private static final int    NUM_ARGS = 5;
    String                      i_id = null;
    String                      i_msgkey = null;
    String                      i_bundle = null;
    String[]                    i_args = null;
    /**
     * Set by any setArgN call, even one passing null, and it selects the argument-taking lookup.
     */
    boolean                     i_argSpecified = false;

    protected String getShortName() { return "<domino:msg>"; }

    protected String getDebugDesc() {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append(getShortName());
        if (i_id != null) { desc.append("\n\tid="); desc.append(i_id); }
        if (i_msgkey != null) { desc.append("\n\tmsgkey="); desc.append(i_msgkey); }
        if (i_bundle != null) { desc.append("\n\tbundle="); desc.append(i_bundle); }
        // Requires i_args to have been allocated by onTagInit.
        for (int i = 0; i < NUM_ARGS; i++) {
            if (i_args[i] != null) {
                desc.append("\n\targ"); desc.append(String.valueOf(i)); desc.append("="); desc.append(i_args[i]); }
            }
        return desc.toString();
    }

    public void setId(String id) throws DominoTagException { i_id = idValue(id, "id"); }
    public void setMsgkey(String msgkey) { i_msgkey = msgkey; }
    public void setBundle(String bundle) { i_bundle = bundle; }
    public void setArg0(String arg) { i_args[0] = arg; i_argSpecified=true; }
    public void setArg1(String arg) { i_args[1] = arg; i_argSpecified=true; }
    public void setArg2(String arg) { i_args[2] = arg; i_argSpecified=true; }
    public void setArg3(String arg) { i_args[3] = arg; i_argSpecified=true; }
    public void setArg4(String arg) { i_args[4] = arg; i_argSpecified=true; }

    public int dominoEndTag() throws JspException {
        String thisBundle = resolve(Names.BUNDLE, i_bundle);
        Locale l = resolveLocale();
        String s;
        if (i_argSpecified) {
            s = Messages.getString(l,thisBundle,i_msgkey,i_args);
        } else {
            s = Messages.getString(l,thisBundle,i_msgkey);
        }
        if (i_id != null) {
            // With an id, the text goes into page scope under that name instead of being written
            // out.
            pageContext.setAttribute(i_id, s);
        }else {
            // A write failure is logged, not rethrown, so the tag still returns EVAL_PAGE.
            try { getOut().print(s); }
            catch (IOException ex) { logException(ex); }
        }

        // Clear the arguments so the tag object can be reused
        for (int i=0;i<NUM_ARGS ; i++) { i_args[i]=null; }
        i_argSpecified=false;
        return Tag.EVAL_PAGE;
    }

    protected void onTagInit() {
        super.onTagInit();

        i_id = null;
        i_msgkey = null;
        i_bundle = null;
        i_argSpecified = false;

        if (i_args != null) {
            for (int i = 0; i < NUM_ARGS; i++) { i_args[i] = null; }
        }

        // A fresh five-slot array is allocated on each init, so setters and getDebugDesc can index
        // it.
        i_args = new String[NUM_ARGS];
        for (int i = 0; i < NUM_ARGS; i++) { i_args[i] = null; }
    }


}
