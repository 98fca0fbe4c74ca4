package lotus.domino.taglib;

import lotus.domino.Base;
import lotus.domino.Session;

/**
 * What a held session tells about itself.
 */
public interface SessionInfo
{
    public Session getSession();
    public String getDuration();
    public String getDojkey();
    public void recycleThis(Base obj);
}
