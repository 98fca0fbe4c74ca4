package lotus.domino.taglib;

import lotus.domino.Database;

/**
 * What an opened database tells about itself.
 */
public interface DbInfo
{
    public Database getDatabase();
}
