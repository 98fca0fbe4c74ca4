package lotus.domino.taglib;

/**
 * Implemented by tags and data objects that give access to a database.
 */
public interface DatabaseSource
{
    public DbData getDbData();
}
