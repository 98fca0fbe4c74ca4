package lotus.domino.taglib;

/**
 * Common type of the document and view loop sources. A loop source always has a database.
 */
public interface LoopSource extends DatabaseSource
{
}
