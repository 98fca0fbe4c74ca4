package lotus.domino.taglib;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a URI component: every UTF-8 byte other than letters, digits and -_.!~*'() becomes
 * %XX, a blank included, so URLDecoder gives the text back.
 */
public class URIEncoder
{

    public static String encode(String s)
    {
        if(s == null)
            return null;
        byte[] bytes;
        try
        {
            bytes = s.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            bytes = s.getBytes();
        }
        StringBuffer sb = new StringBuffer(bytes.length);
        for(int i = 0; i < bytes.length; i++)
        {
            int b = bytes[i] & 0xff;
            if((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.!~*'()".indexOf(b) != -1)
                sb.append((char)b);
            else
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16))).append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }
}
