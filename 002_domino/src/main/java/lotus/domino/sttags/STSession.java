package lotus.domino.sttags;

/**
 * Implemented by the tags that open a connection to the chat server. Enclosed link tags find it by
 * this interface.
 */
public interface STSession
{
    public boolean isSTEnabled();
}
