/*
 * Wraps one StringBuffer and forwards each method to it; the append, insert, delete, replace and
 * reverse methods return the wrapper so calls can be chained. A static initializer checks once, by
 * reflection, whether StringBuffer declares append(StringBuffer) and caches the result in
 * bCanAppend. The two overloads that append a buffer use that overload when it exists and
 * otherwise append the argument's toString(). isNewerThan13 exposes the cached flag.
 */
package lotus.domino.taglib;

import java.lang.reflect.Method;

public class DomStringBuffer
{
    // True when StringBuffer has an append(StringBuffer) overload
    static boolean versionNewerThan131()
    {
        // Returns true only when getDeclaredMethod finds the overload. A missing overload is
        // silent, while a security or class-loading failure prints its trace; all three failure
        // cases return false.
        try
        {
            // Both lookups load StringBuffer: bufferClass, the class being searched, and paramType,
            // the parameter type, are the same class.
            Class bufferClass = Class.forName("java.lang.StringBuffer");
            Class paramType = Class.forName("java.lang.StringBuffer");
            Method mt = bufferClass.getDeclaredMethod("append", new Class[] {
                paramType
            });
            // getDeclaredMethod throws rather than returning null, so reaching this check means
            // the method was found.
            if(null != mt)
                return true;
        }
        catch(SecurityException e)
        {
            e.printStackTrace();
        }
        catch(NoSuchMethodException e) { }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNewerThan13()
    {
        return bCanAppend;
    }

    /**
     * Both branches add the same characters from b's inner buffer; the flag only chooses which
     * StringBuffer overload is called.
     */
    public DomStringBuffer append(DomStringBuffer b)
    {
        if(bCanAppend)
            i_str.append(b.i_str);
        else
            i_str.append(b.i_str.toString());
        return this;
    }

    /**
     * Makes the same choice as the DomStringBuffer overload, this time for a plain StringBuffer
     * argument.
     */
    public DomStringBuffer append(StringBuffer b)
    {
        if(bCanAppend)
            i_str.append(b);
        else
            i_str.append(b.toString());
        return this;
    }

    public DomStringBuffer()
    {
        i_str = new StringBuffer();
    }

    public DomStringBuffer(int length)
    {
        i_str = new StringBuffer(length);
    }

    public DomStringBuffer(String str)
    {
        i_str = new StringBuffer(str);
    }

    public int length()
    {
        return i_str.length();
    }

    public int capacity()
    {
        return i_str.capacity();
    }

    public void ensureCapacity(int minimumCapacity)
    {
        i_str.ensureCapacity(minimumCapacity);
    }

    public void setLength(int newLength)
    {
        i_str.setLength(newLength);
    }

    public char charAt(int index)
    {
        return i_str.charAt(index);
    }

    public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin)
    {
        i_str.getChars(srcBegin, srcEnd, dst, dstBegin);
    }

    public void setCharAt(int index, char ch)
    {
        i_str.setCharAt(index, ch);
    }

    /**
     * String.valueOf writes "null" for a null argument instead of failing.
     */
    public DomStringBuffer append(Object str)
    {
        i_str.append(String.valueOf(str));
        return this;
    }

    public DomStringBuffer append(String str)
    {
        i_str.append(str);
        return this;
    }

    public DomStringBuffer append(char str[])
    {
        i_str.append(str);
        return this;
    }

    public DomStringBuffer append(char str[], int offset, int len)
    {
        i_str.append(str, offset, len);
        return this;
    }

    public DomStringBuffer append(boolean b)
    {
        i_str.append(b);
        return this;
    }

    public DomStringBuffer append(char c)
    {
        i_str.append(c);
        return this;
    }

    public DomStringBuffer append(int i)
    {
        i_str.append(i);
        return this;
    }

    public DomStringBuffer append(long lng)
    {
        i_str.append(lng);
        return this;
    }

    public DomStringBuffer append(float f)
    {
        i_str.append(f);
        return this;
    }

    public DomStringBuffer append(double d)
    {
        i_str.append(d);
        return this;
    }

    public DomStringBuffer delete(int start, int end)
    {
        i_str.delete(start, end);
        return this;
    }

    public DomStringBuffer deleteCharAt(int index)
    {
        i_str.deleteCharAt(index);
        return this;
    }

    public DomStringBuffer replace(int start, int end, String str)
    {
        i_str.replace(start, end, str);
        return this;
    }

    public String substring(int start)
    {
        return i_str.substring(start);
    }

    public String substring(int start, int end)
    {
        return i_str.substring(start, end);
    }

    public DomStringBuffer insert(int index, char str[], int offset, int len)
    {
        i_str.insert(index, str, offset, len);
        return this;
    }

    public DomStringBuffer insert(int offset, Object obj)
    {
        i_str.insert(offset, obj);
        return this;
    }

    public DomStringBuffer insert(int offset, String str)
    {
        i_str.insert(offset, str);
        return this;
    }

    public DomStringBuffer insert(int offset, char str[])
    {
        i_str.insert(offset, str);
        return this;
    }

    public DomStringBuffer insert(int offset, boolean b)
    {
        i_str.insert(offset, b);
        return this;
    }

    public DomStringBuffer insert(int offset, char c)
    {
        i_str.insert(offset, c);
        return this;
    }

    public DomStringBuffer insert(int offset, int i)
    {
        i_str.insert(offset, i);
        return this;
    }

    public DomStringBuffer insert(int offset, long l)
    {
        i_str.insert(offset, l);
        return this;
    }

    public DomStringBuffer insert(int offset, float f)
    {
        i_str.insert(offset, f);
        return this;
    }

    public DomStringBuffer insert(int offset, double d)
    {
        i_str.insert(offset, d);
        return this;
    }

    public DomStringBuffer reverse()
    {
        i_str.reverse();
        return this;
    }

    public String toString()
    {
        return i_str.toString();
    }

    /**
     * Assigned only in the constructors, so every operation on an instance acts on the same
     * contents.
     */
    private StringBuffer i_str;
    /**
     * Set once when the class loads and shared by every instance.
     */
    private static boolean bCanAppend;

    /**
     * The probe runs once, before any instance can read the flag in append.
     */
    static 
    {
        bCanAppend = versionNewerThan131();
    }
}
