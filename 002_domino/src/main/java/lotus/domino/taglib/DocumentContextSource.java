package lotus.domino.taglib;

/**
 * Implemented by tags that give their enclosed tags a current document.
 */
public interface DocumentContextSource
{
    public DocumentContext getDocumentContext();
}
