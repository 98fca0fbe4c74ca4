/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Bytes in memory; text is UTF-8. Writing appends, reading goes from the position to the end. */
public class Stream implements Base {
    private byte[] buf = new byte[0];
    private int pos;

    void write(byte[] bytes) {
        byte[] n = Arrays.copyOf(buf, buf.length + bytes.length);
        System.arraycopy(bytes, 0, n, buf.length, bytes.length);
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

    public void setPosition(int position) throws NotesException {
        pos = Math.max(0, Math.min(position, buf.length));
    }

    public int writeText(String text) throws NotesException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        write(b);
        return b.length;
    }
}
