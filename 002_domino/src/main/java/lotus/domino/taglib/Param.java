package lotus.domino.taglib;

/**
 * One URL parameter in a singly linked list. Each Param wraps the previous one, so a list is built
 * by prepending and its head is the last one added.
 */
public class Param
{
    private String i_name;
    private String i_value;
    private Param i_next;

    public Param(String name, String value, Param next)
    {
        i_name = name;
        i_value = value;
        i_next = next;
    }

    public String getName()
    {
        return i_name;
    }

    public String getValue()
    {
        return i_value;
    }

    public Param getNext()
    {
        return i_next;
    }
}
