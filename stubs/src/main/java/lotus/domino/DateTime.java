/* Stand-in for the lotus.domino API, which cannot be had here (see README). */
package lotus.domino;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A date-time, a date alone or a time alone; toString() gives "MM/dd/yyyy HH:mm:ss zone". */
public class DateTime implements Base {
    private static final String[] FORMATS = {"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "MM/dd/yyyy", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    final Date date;
    /** 0 date and time, 1 date only, 2 time only. */
    final int kind;

    DateTime(Date date, int kind) {
        this.date = new Date(date.getTime());
        this.kind = kind;
    }

    /** Reads one of FORMATS, optionally followed by a time zone (e.g. "05/17/2013 09:30:00 CST"). */
    static DateTime parse(String s) throws NotesException {
        String t = s == null ? "" : s.trim();
        for (int i = 0; i < FORMATS.length * 2; i++) {
            String p = FORMATS[i / 2] + (i % 2 == 0 ? " z" : "");
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(t, pos);
            if (d != null && pos.getIndex() == t.length())
                return new DateTime(d, p.startsWith("HH") ? 2 : p.contains("HH") ? 0 : 1);
        }
        throw new NotesException(4045, "Unable to interpret time or date: " + s);
    }

    /** Order of two date-times; by day only when either is a date alone. */
    int compare(DateTime o) {
        if (kind == 1 || o.kind == 1)
            return format("yyyyMMdd").compareTo(o.format("yyyyMMdd"));
        return Long.compare(date.getTime() / 1000, o.date.getTime() / 1000);
    }

    private String format(String p) {
        return new SimpleDateFormat(p, Locale.US).format(date);
    }

    public double timeDifferenceDouble(DateTime other) throws NotesException {
        return (date.getTime() - other.date.getTime()) / 1000.0;
    }

    public Date toJavaDate() throws NotesException {
        return new Date(date.getTime());
    }

    public String toString() {
        return format(kind == 1 ? "MM/dd/yyyy" : kind == 2 ? "HH:mm:ss" : "MM/dd/yyyy HH:mm:ss z");
    }
}

/** What Session.createDateRange gives: a view key matching date-times from start to end, both included. */
final class DateRange {
    final DateTime start, end;

    DateRange(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }
}
