/*
 * Document-navigation tag whose operation is RESPOND when i_asResponse is set and NEW otherwise.
 */
package lotus.domino.taglib;

public class NewDocTag extends DocNavTag {

    static String MYNAME = "new";

    protected String getShortName() { return "<domino:newdoc>"; }
    protected String getDefaultLabelKey() { return DOCNAV + MYNAME; }

    String getOperation()   { return i_asResponse ? RESPOND : NEW; }

    protected void onTagInit() {
        super.onTagInit();
    }

}
