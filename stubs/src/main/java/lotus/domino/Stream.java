/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Bytes in memory; text is UTF-8. Writing appends, reading goes from the position to the end. */
public class Stream implements Base {
    private byte[] buf = new byte[0];
    private int pos;

    void write(byte[] b) {
        byte[] n = Arrays.copyOf(buf, buf.length + b.length);
        System.arraycopy(b, 0, n, buf.length, b.length);
        buf = n;
        pos = buf.length;
    }

    byte[] all() {
        return buf.clone();
    }

    public void close() throws NotesException {
    }

    public int getBytes() throws NotesException {
        return buf.length;
    }

    public byte[] read() throws NotesException {
        byte[] r = Arrays.copyOfRange(buf, pos, buf.length);
        pos = buf.length;
        return r;
    }

    public String readText() throws NotesException {
        return new String(read(), StandardCharsets.UTF_8);
    }

    public void setPosition(int a) throws NotesException {
        pos = Math.max(0, Math.min(a, buf.length));
    }

    public int writeText(String a) throws NotesException {
        byte[] b = a.getBytes(StandardCharsets.UTF_8);
        write(b);
        return b.length;
    }
}
