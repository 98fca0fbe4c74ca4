package lotus.domino.taglib;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.NotesException;

/**
 * Turns values (text, numbers, date-times, java dates, and lists of them) into page text by a
 * format spec: words separated by blanks, keywords in any case.
 * <ul>
 * <li>NUMBER and FULL: numbers and date-times as such, which is also the default for them.
 * <li>DATE or TIME: only that part of a date-time. Otherwise (DATE TIME too) a value shows the
 *     parts it has: a date-time without a time (or a java.sql.Date) its date, and so on, in the
 *     locale's medium style.
 * <li>EDIT: text for an input field: not HTML-escaped, numbers without grouping, date-times as
 *     MM/dd/yyyy HH:mm:ss, so that a save reads them back.
 * <li>RAW: the values are HTML already and are not escaped.
 * <li>SEPARATOR=x or SE=x: written between the values of a list, ";" by default. The value may be
 *     quoted with ' or " to hold blanks.
 * <li>HTML markup, such as &lt;li&gt; or &lt;br&gt;: markup holding &lt;li goes before every value of a
 *     list, other markup goes between the values in place of the separator.
 * <li>CLASS=name, as the first word: the formatter is an instance of that subclass (public,
 *     with a no-argument constructor), which reads the rest of the spec. Such
 *     <a name="xFormatterCust">custom formatters</a> override formatValue.
 * <li>any other words: a java.text pattern, for numbers (DecimalFormat) when it holds 0 or #, else
 *     for dates (SimpleDateFormat), e.g. #,##0.00 or yyyy-MM-dd HH:mm.
 * </ul>
 * Text is HTML-escaped unless RAW or EDIT is given. Formatters are kept per spec and shared.
 */
public class Formatter {

	private static Hashtable c_formatters = new Hashtable();

	private String i_separator = null;
	private String i_markup = null;
	private boolean i_list = false;
	private boolean i_typed = false;
	private boolean i_date = false;
	private boolean i_time = false;
	private boolean i_edit = false;
	private boolean i_raw = false;
	private String i_numberPattern = null;
	private String i_datePattern = null;

	/**
	 * The formatter for a spec; null gives the default one.
	 *
	 * @exception DominoTagException (err.invalid_format) for an unclosed quote or tag, an unknown
	 * key, a class that is no Formatter, or a pattern that java.text rejects.
	 */
	public static Formatter getFormatter(String spec) throws DominoTagException {
		String key = (spec == null) ? "" : spec.trim();
		Formatter f = (Formatter)c_formatters.get(key);
		if (f == null) {
			String rest = key;
			f = new Formatter();
			if (key.regionMatches(true, 0, "CLASS=", 0, 6)) {
				int end = key.indexOf(' ');
				if (end < 0)
					end = key.length();
				try {
					f = (Formatter)Class.forName(key.substring(6, end)).newInstance();
				} catch (Exception e) {
					throw invalid(key);
				}
				rest = key.substring(end);
			}
			f.parse(rest, key);
			c_formatters.put(key, f);
		}
		return f;
	}

	private static DominoTagException invalid(String spec) {
		return new DominoTagException(DominoTagErrors.INVALID_FORMAT, Resource.getString(null, "err.invalid_format", spec));
	}

	private void parse(String s, String spec) throws DominoTagException {
		String pattern = null;
		int n = s.length();
		int i = 0;
		while (i < n) {
			if (Character.isWhitespace(s.charAt(i))) {
				i++;
				continue;
			}
			int j = i;
			if (s.charAt(i) == '<') {
				// A run of tags, e.g. <li><b>
				do {
					j = s.indexOf('>', j);
					if (j < 0)
						throw invalid(spec);
					j++;
				} while (j < n && s.charAt(j) == '<');
				i_markup = s.substring(i, j);
				i_list = i_markup.toLowerCase().indexOf("<li") != -1;
				i = j;
				continue;
			}
			while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '=')
				j++;
			String word = s.substring(i, j);
			if (j < n && s.charAt(j) == '=') {
				int end = ++j;
				char q = (j < n) ? s.charAt(j) : ' ';
				if (q == '\'' || q == '"') {
					end = s.indexOf(q, j + 1);
					if (end < 0)
						throw invalid(spec);
					i_separator = s.substring(j + 1, end++);
				} else {
					while (end < n && !Character.isWhitespace(s.charAt(end)))
						end++;
					i_separator = s.substring(j, end);
				}
				if (!word.equalsIgnoreCase("SEPARATOR") && !word.equalsIgnoreCase("SE"))
					throw invalid(spec);
				i = end;
				continue;
			}
			i = j;
			if (word.equalsIgnoreCase("NUMBER") || word.equalsIgnoreCase("FULL"))
				i_typed = true;
			else if (word.equalsIgnoreCase("DATE"))
				i_typed = i_date = true;
			else if (word.equalsIgnoreCase("TIME"))
				i_typed = i_time = true;
			else if (word.equalsIgnoreCase("EDIT"))
				i_edit = true;
			else if (word.equalsIgnoreCase("RAW"))
				i_raw = true;
			else
				pattern = (pattern == null) ? word : pattern + " " + word;
		}
		if (pattern != null) {
			i_typed = true;
			try {
				// Digit signs make a number pattern, anything else a date pattern.
				if (pattern.indexOf('0') != -1 || pattern.indexOf('#') != -1)
					new DecimalFormat(i_numberPattern = pattern);
				else
					new SimpleDateFormat(i_datePattern = pattern);
			} catch (IllegalArgumentException e) {
				throw invalid(spec);
			}
		}
	}

	/**
	 * Formats a value of any kind; a Vector is a list.
	 */
	public String doObjectFormat(Object value, Locale locale, TimeZone zone) {
		if (value instanceof Vector)
			return format((Vector)value, locale, zone);
		return formatValue(value, locale, zone);
	}

	/**
	 * The values joined by the separator or markup.
	 */
	public String format(Vector values, Locale locale, TimeZone zone) {
		String sep = (i_separator != null) ? i_separator : i_list ? "" : (i_markup != null) ? i_markup : ";";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; values != null && i < values.size(); i++) {
			if (i > 0)
				buf.append(sep);
			if (i_list)
				buf.append(i_markup);
			buf.append(formatValue(values.elementAt(i), locale, zone));
		}
		return buf.toString();
	}

	public String format(DateTime value, Locale locale, TimeZone zone) {
		return formatValue(value, locale, zone);
	}

	/**
	 * Text that is HTML already (a MIME item) is kept as it is; a number or date formatter gives
	 * null, so that the caller formats the item's values instead.
	 */
	public String format(String html, Locale locale) {
		return i_typed ? null : html;
	}

	/**
	 * Formats one value; null gives "".
	 */
	protected String formatValue(Object value, Locale locale, TimeZone zone) {
		if (value == null)
			return "";
		if (locale == null)
			locale = Locale.getDefault();
		boolean date = i_date;
		boolean time = i_time;
		if (date == time) {
			// The value's own parts: a date-time whose text has no time (or no date), or a
			// java.sql.Date, shows only the other part.
			String t = (value instanceof DateTime) ? value.toString() : (value instanceof java.sql.Date) ? "/" : "/:";
			time = t.indexOf(':') != -1;
			date = !time || t.indexOf('/') != -1 || t.indexOf('-') != -1;
		}
		try {
			if (value instanceof DateTime)
				value = ((DateTime)value).toJavaDate();
		} catch (NotesException e) {
			Dbg.dump(e);
		}
		String s = toText(value, locale, zone, date, time);
		return (i_raw || i_edit) ? s : HTML.escapeBody(s);
	}

	private String toText(Object value, Locale locale, TimeZone zone, boolean date, boolean time) {
		if (value instanceof Date) {
			DateFormat df;
			if (i_datePattern != null)
				df = new SimpleDateFormat(i_datePattern, locale);
			else if (i_edit)
				df = new SimpleDateFormat(date ? (time ? "MM/dd/yyyy HH:mm:ss" : "MM/dd/yyyy") : "HH:mm:ss");
			else if (date && time)
				df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
			else
				df = date ? DateFormat.getDateInstance(DateFormat.MEDIUM, locale) : DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
			if (zone != null)
				df.setTimeZone(zone);
			return df.format((Date)value);
		}
		if (value instanceof Number) {
			NumberFormat nf;
			if (i_numberPattern != null) {
				nf = new DecimalFormat(i_numberPattern, DecimalFormatSymbols.getInstance(locale));
			} else {
				nf = NumberFormat.getInstance(locale);
				if (i_edit) {
					nf.setGroupingUsed(false);
					nf.setMaximumFractionDigits(15);
				}
			}
			return nf.format(value);
		}
		return value.toString();
	}
}
