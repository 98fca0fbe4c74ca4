/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A MIME part: headers, and content (text is UTF-8) or child parts. Content is kept decoded; the encoding is only recorded. */
public class MIMEEntity implements Base {
    final Item item;
    final MIMEEntity parent;
    final List<String[]> headers = new ArrayList<String[]>();
    final List<MIMEEntity> parts = new ArrayList<MIMEEntity>();
    byte[] content = new byte[0];
    int encoding = 1725;

    MIMEEntity(Item item, MIMEEntity parent) {
        this.item = item;
        this.parent = parent;
    }

    MIMEEntity copy(Item i, MIMEEntity p) {
        MIMEEntity m = new MIMEEntity(i, p);
        m.headers.addAll(headers);
        m.content = content;
        m.encoding = encoding;
        for (MIMEEntity c : parts)
            m.parts.add(c.copy(i, m));
        return m;
    }

    String header(String name) {
        for (String[] h : headers)
            if (h[0].equalsIgnoreCase(name))
                return h[1];
        return null;
    }

    /** The text of the first text part, or null. */
    String text() {
        String t = String.valueOf(header("Content-Type"));
        if (t.startsWith("multipart"))
            for (MIMEEntity p : parts)
                if (p.text() != null)
                    return p.text();
        return t.startsWith("text/") ? new String(content, StandardCharsets.UTF_8) : null;
    }

    public void decodeContent() throws NotesException {
        encoding = 1725;
    }

    public void encodeContent(int encodingType) throws NotesException {
        encoding = encodingType;
    }

    public String getCharset() throws NotesException {
        String t = String.valueOf(header("Content-Type"));
        int i = t.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : t.substring(i + 8).replace("\"", "").replaceAll("[;\\s].*", "");
    }

    /**
     * The decoded flag is ignored in this stub, and this method and getContentAsText both write
     * the stored content as kept, which is decoded; in Domino, passing false gives the content
     * still in its transfer encoding.
     */
    public void getContentAsBytes(Stream stream, boolean decoded) throws NotesException {
        stream.write(content);
    }

    public void getContentAsText(Stream stream, boolean decoded) throws NotesException {
        stream.write(content);
    }

    public MIMEEntity getFirstChildEntity() throws NotesException {
        return parts.isEmpty() ? null : parts.get(0);
    }

    public MIMEEntity getNextSibling() throws NotesException {
        int i = parent == null ? -1 : parent.parts.indexOf(this);
        return i < 0 || i + 1 >= parent.parts.size() ? null : parent.parts.get(i + 1);
    }

    public MIMEHeader getNthHeader(String name) throws NotesException {
        String v = header(name);
        return v == null ? null : new MIMEHeader(v);
    }

    public void remove() throws NotesException {
        if (parent != null)
            parent.parts.remove(this);
        else
            item.doc.items.remove(item);
    }

    public void setContentFromText(Stream stream, String contentType, int encodingType) throws NotesException {
        for (Iterator<String[]> i = headers.iterator(); i.hasNext();)
            if (i.next()[0].equalsIgnoreCase("Content-Type"))
                i.remove();
        headers.add(0, new String[] {"Content-Type", contentType});
        content = stream.all();
        encoding = encodingType;
    }
}
