/*
 * Static string helpers: joining collections and arrays through a Converter, splitting text into
 * lines or tokens, trimming and locating substrings, counting and comparing lines, changing case
 * and small formatting jobs. The only shared state is the two public Converter fields, and the
 * join methods use toString when no converter is passed. array2string, quoteString, separateLines,
 * stringsEqual, substitute and removeNewlines handle null input explicitly; the others call
 * methods on their arguments directly.
 */
package com.galberio.dynamic_util;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String utility functions.
 * <p>
 * This complements, but does not replace, the Sun implementation of
 * java.lang.String, StringBuffer and StringTokenizer.
 */
public class StringUtil {
	/**
	 * The line separator of the system
	 */
	public static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Concatenate a list of objects. The strings are separated by a given text
	 * string
	 * 
	 * @param objects
	 * @param separator The string inserted between the strings
	 * @return
	 */

	static public <T> String concat(Collection<T> objects, String separator) {
		// The toString converter turns a null element into the text "null".
		return concat(objects, separator, toString);
	}

	/**
	 * Concatenate a list of objects. The strings are separated by a given text
	 * string
	 * 
	 * @param objects
	 * @param separator The string inserted between the strings
	 * @param converter Convert an object to text
	 * @return
	 */

	static public <T> String concat(Collection<T> objects, String separator, Converter converter) {
		StringBuffer buf = new StringBuffer();
		// The flag puts the separator before every element except the first, so [a, b, c] with ",
		// " gives "a, b, c" and an empty collection gives "".
		boolean separate = false;
		for (T obj : objects) {
			if (separate) {
				buf.append(separator);
			}
			String s = converter.convert(obj);
			buf.append(s);
			separate = true;
		}
		return buf.toString();
	}

	/** Like the above except separate items by newlines */

	static public <T> String array2string(T[] array) {
		return array2string(array, "\n");
	}

	/**
	 * Create a string representation of an array
	 * <p>
	 * Each item in the array is separated from the next by "separator". Using
	 * "\n" (or {@link #NEWLINE}) as the separator is the best way to debug
	 * arrays.
	 * 
	 * @param array
	 * @param separator
	 * @return A string representing the array
	 */

	static public <T> String array2string(T[] array, String separator) {
		return array2string(array, separator, toString);
	}

	/**
	 * Create a string representation of an array
	 * <p>
	 * Each item in the array is separated from the next by "separator". Using
	 * "\n" (or {@link #NEWLINE}) as the separator is the best way to debug
	 * arrays.
	 * 
	 * @param array
	 * @param separator
	 * @param converter
	 * @return A string representing the array
	 */

	static public <T> String array2string(T[] array, String separator, Converter<T> converter) {
		// A null array gives the text "null" instead of an exception; an empty array gives "".
		if (array == null) {
			return "null";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(converter.convert(array[i]));
		}
		return buf.toString();
	}

	/**
	 * Convert a string to a quoted string. Use single (') quotes... nulls
	 * become the word "null" without any quotes
	 * 
	 * @param string
	 * @return
	 */

	static public String quoteString(String string) {
		// "abc" becomes 'abc' while null becomes null without quotes, so the two stay
		// distinguishable in messages.
		return (string != null ? "'" + string + "'" : "null");
	}

	/**
	 * Does a list of Strings contain a specific string?
	 * 
	 * @param stringIterator
	 * @param string
	 * @return True if the String is in the list
	 */

	static public boolean contains(Iterator<String> stringIterator, String string) {
		// The iterator is consumed up to and including the first match; its elements must be
		// non-null because equals is called on them.
		while (stringIterator.hasNext()) {
			if (stringIterator.next().equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does an array of Strings contain a specified string?
	 * 
	 * @param stringArray
	 * @param string
	 * @return True if the String is in the array
	 */

	static public boolean contains(String[] stringArray, String string) {
		for (int i = 0; i < stringArray.length; i++) {
			if (stringArray[i].equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Count the number of lines in a string. Empty strings count as zero lines.
	 * A single string counts as one line. A single string with one newline at
	 * the end counts as two lines (the second line being blank).
	 * 
	 * @param s
	 * @return The number of lines.
	 */

	static public int countLines(String s) {
		int lineNo = (s.length() > 0) ? 1 : 0;
		int mark = s.indexOf('\n');
		while (mark >= 0 && mark < s.length()) {
			lineNo += 1;
			mark = s.indexOf('\n', mark + 1);
		}
		return lineNo;
	}

	/**
	 * Compare two input streams. Return the line number of the first
	 * difference. If they are the same then zero is returned.
	 * <p>
	 * Two strings which differ in the last character only would return the line
	 * number of the last line.
	 * 
	 * @param reader1
	 * @param reader2
	 */

	static public int diff(LineNumberReader reader1, LineNumberReader reader2) throws IOException {
		return diff(reader1, reader2, false);
	}

	/**
	 * Compare two input streams. Return the line number of the first
	 * difference. If they are the same then zero is returned.
	 * <p>
	 * Two strings which differ in the last character only would return the line
	 * number of the last line.
	 * 
	 * @param reader1
	 * @param reader2
	 * @param verbose Print what is found?
	 */

	static public int diff(LineNumberReader reader1, LineNumberReader reader2, boolean verbose) throws IOException {
		// Reads the two readers in step; the first unequal line, or one reader ending before the
		// other, stops the scan.
		String line1 = reader1.readLine();
		while (line1 != null) {
			String line2 = reader2.readLine();
			if (line2 == null) {
				if (verbose) {
					System.out.println("< " + line1);
					System.out.println("> EOF");
				}
				// The result is reader1's own line counter, so it depends on any lines already read
				// from it before the call.
				return reader1.getLineNumber();
			} else if (!line1.equals(line2)) {
				if (verbose) {
					System.out.println("< " + line1);
					System.out.println("> " + line2);
				}
				return reader1.getLineNumber();
			}
			line1 = reader1.readLine();
		}
		String line2 = reader2.readLine();
		if (line2 != null) {
			if (verbose) {
				System.out.println("< EOF");
				System.out.println("> " + line2);
			}
			// Here reader1 is exhausted but reader2 still has a line, so reader2's counter is used
			// instead.
			return reader2.getLineNumber();
		}
		return 0;
	}

	/**
	 * Given a position within a string, return the zero relative line number.
	 * 
	 * @param s
	 * @param pos Zero based offset of a character within the string
	 * @return Zero based line number.
	 */

	static public int getLineNo(String s, int pos) throws ArrayIndexOutOfBoundsException {
		if (pos >= s.length()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int lineNo = 0;
		int mark = s.indexOf('\n');
		while (mark >= 0 && mark <= pos) {
			lineNo += 1;
			mark = s.indexOf('\n', mark + 1);
		}
		return lineNo;
	}

	/**
	 * Is a string a Java identifier
	 * <p>
	 * This is only a simple interface to
	 * Character.isJavaIdentifierStart/isJavaIdentifierPart
	 * 
	 * @param s
	 * @return
	 */

	static public boolean isJavaIdentifier(String s) {
		if (s.length() == 0) {
			return false;
		}
		// Only character classes are checked, so keywords such as class pass, and so does "$x".
		if (!Character.isJavaIdentifierStart(s.charAt(0))) {
			return false;
		}
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isJavaIdentifierPart(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Is a string only whitespace?
	 * <p>
	 * This returns true if the string is only whitespace. The whitespace can be
	 * composed of any combination of blanks, tabs and newlines
	 * 
	 * @param s
	 * @return
	 */

	static public boolean isWhitespace(String s) {
		// An empty string has no non-whitespace character, so it returns true.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////// separateLines
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Spread a string into lines. A "\r" before a "\n" is dropped.
	 */

	static public ArrayList<String> separateLines(String s) {
		ArrayList<String> lines = new ArrayList<String>();
		if (s == null) {
			return lines;
		}
		int start = 0;
		int end = -1;
		// Splits at each '\n' and drops a '\r' just before it, so "a\r\nb" gives [a, b].
		while ((end = s.indexOf('\n', start)) >= 0) {
			boolean escapeR = (end > 0 && s.charAt(end - 1) == '\r');
			String line = s.substring(start, escapeR ? end - 1 : end);
			lines.add(line);
			start = end + 1;
		}
		try {
			s = s.substring(start, s.length());
			// No empty last line after a trailing newline
			if (!s.equals("") || lines.size() == 0) {
				lines.add(s);
			}
		} catch (IndexOutOfBoundsException e) {
			// nothing to break
		}
		return lines;
	}

	/**
	 * Split a string apart using a {@link StringTokenizer}. Empty tokens are
	 * skipped.
	 * 
	 * @param s A string to be split apart
	 * @param delimiters A string containing all the delimiter characters. For
	 *            example, ".:/" would split at any one of . : or /
	 * @return A new list with the strings in between the delimiters
	 */

	static public List<String> split(String s, String delimiters) {
		ArrayList<String> v = new ArrayList<String>();
		// Each character of delimiters separates tokens and empty tokens are skipped, so "a::b"
		// with ":" gives [a, b].
		StringTokenizer tokenizer = new StringTokenizer(s, delimiters);
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			v.add(word);
		}
		return v;
	}

	/**
	 * Remove a substring from the start of a string
	 * 
	 * @param string The string to trim
	 * @param start The start string to remove
	 * @return The given string, with the start removed if present
	 */

	static public String removeStart(String string, String start) {
		// Only one leading copy is removed: "aab" with start "a" gives "ab".
		if (string.startsWith(start)) {
			return string.substring(start.length());
		}
		return string;
	}

	/**
	 * Remove a substring from the end of a string
	 * 
	 * @param string The string to trim
	 * @param end The end string to remove
	 * @return The given string, with the end removed if present
	 */

	static public String removeEnd(String string, String end) {
		if (string.endsWith(end)) {
			return string.substring(0, string.length() - end.length());
		}
		return string;
	}

	static public String remove(String string, String substring) {
		// Only the first occurrence is removed: "abab" minus "b" gives "aab".
		int ix = string.indexOf(substring);
		if (ix >= 0) {
			return string.substring(0, ix) + string.substring(ix + substring.length());
		}
		return string;
	}

	/**
	 * Set the end of a string
	 * 
	 * @param string
	 * @param end
	 * @return The original string if it already ends correctly or the string
	 *         with a correct end
	 */

	static public String setEnd(String string, String end) {
		// end is appended only when it is missing, so a second call changes nothing.
		if (!string.endsWith(end)) {
			return string + end;
		}
		return string;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////// stringAfter
	// ///////////////////////////////////////////////////////////////////////////

	static public String stringAfter(String s, char ch) {
		// Returns the text after the first ch, without ch: "key=value" with '=' gives "value".
		// Without ch the result is empty.
		int split = s.indexOf(ch);
		if (split < 0) {
			return "";
		} else if (split < s.length()) {
			return s.substring(split + 1);
		} else {
			return "";
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////// stringBefore
	// ///////////////////////////////////////////////////////////////////////////

	static public String stringBefore(String s, char ch) {
		// When ch is absent the whole string is returned, unlike stringAfter, which returns an
		// empty string.
		int split = s.indexOf(ch);
		if (split < 0) {
			return s;
		} else {
			return s.substring(0, split);
		}
	}

	/**
	 * Is a string in the StringBuffer located at the start of that buffer?
	 * <p>
	 * Compare this against a simple call to String.indexOf
	 * 
	 * @param buf
	 * @param start
	 * @return
	 */

	static public boolean stringBufferStartsWith(StringBuffer buf, String start) {
		// The length check comes first so charAt never runs past the buffer; comparing in place
		// avoids copying the buffer into a String.
		if (buf.length() < start.length()) {
			return false;
		}
		for (int i = 0; i < start.length(); i++) {
			if (buf.charAt(i) != start.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////// stringFrom
	// ///////////////////////////////////////////////////////////////////////////

	static public String stringFrom(String s, char ch) {
		// Unlike stringAfter, the result keeps ch itself: "a.b" with '.' gives ".b".
		int split = s.indexOf(ch);
		if (split < 0) {
			return "";
		} else {
			return s.substring(split);
		}
	}

	/**
	 * String equality including null strings. A null string equals a null
	 * string.
	 */

	static public boolean stringsEqual(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		} else if (s1 != null && s2 != null) {
			return s1.equals(s2);
		} else {
			return false;
		}
	}

	/**
	 * Replace all the instances of replace with with in text given
	 */

	static public String substitute(String s, String replace, String with) {
		if (replace == null || with == null || s == null)
			return s;
		int pos = s.indexOf(replace);
		while (pos >= 0) {
			s = s.substring(0, pos) + with + s.substring(pos + replace.length());
			// The search resumes after the inserted text, so replacement text is never rescanned.
			// "aXa" with "a" replaced by "aa" gives "aaXaa" rather than looping.
			pos = s.indexOf(replace, pos + with.length());
		}
		return s;
	}

	/**
	 * Convert a string so that the first character is upper case and the rest
	 * is lower case, i.e. "aBCDEF" becomes "Abcdef".
	 * 
	 * @return The converted string
	 */
	static public String toMixedCase(String s) {
		return toMixedCase(s, true);
	}

	/**
	 * Convert a string so that the whole string is lower case, i.e. "ABCDEF"
	 * becomes "abcdef".
	 * 
	 * @return The converted string
	 */

	static public String toMixedCaseStartWithLowerCase(String s) {
		return toMixedCase(s, false);
	}

	/**
	 * Convert the first character of a string to upper or lower case and the
	 * rest of the string to lower case.
	 * 
	 * @param firstUpperCase If true the first character is upper case
	 * @return The converted string
	 */

	static private String toMixedCase(String s, boolean firstUpperCase) {
		// A null string throws IllegalArgumentException, and an empty string is returned
		// unchanged.
		if (s == null) {
			throw new IllegalArgumentException("s is null");
		}
		if (s.length() < 1)
			return s;
		char ch = s.charAt(0);
		// The flag chooses only the first character's case and the rest is always lowered, so
		// "mcDonald" gives "Mcdonald".
		s = (firstUpperCase ? Character.toUpperCase(ch) : Character.toLowerCase(ch)) + s.substring(1, s.length()).toLowerCase();
		return s;
	}

	/**
	 * Chooses "an" when the first letter is a, e, i, o or u in either case, and "a" otherwise,
	 * including for an empty word. The choice goes by letter, not sound, so "hour" gets "a".
	 * upperCase selects the capitalized form.
	 */
	static public String undefiniteArticle(String word, boolean upperCase) {
		boolean isVowel = false;
		if (word.length() > 0) {
			char ch = Character.toLowerCase(word.charAt(0));
			isVowel = (ch == 'a' || ch == 'e' || ch == 'i' || ch == 'o' || ch == 'u');
		}
		if (isVowel) {
			return upperCase ? "An" : "an";
		} else {
			return upperCase ? "A" : "a";
		}
	}

	/** Use the built in toString operation to convert an object to a string */

	public static Converter toString = new Converter() {
		// This is the default converter for the concat and array2string overloads that take no
		// converter; null becomes "null".
		public String convert(Object obj) {
			return (obj != null ? obj.toString() : "null");
		}
	};

	/** Convert an object to its class name */

	public static Converter CLASS_NAME_CONVERTER = new Converter() {
		public String convert(Object obj) {
			if (obj == null)
				return "null";
			return obj.getClass().getName();
		}
	};

	/**
	 * Normalize a string
	 * <p>
	 * This removes all the "\r\n" sequences and makes the patterns "\n"
	 * 
	 * @param s
	 * @return
	 */

	public static String normalize(String s) {
		// replaceAll takes a regular expression, but CR LF contains no special characters so it
		// matches literally; a lone "\r" stays.
		s = s.replaceAll("\r\n", "\n");
		return s;
	}

	/**
	 * Remove all occurances of '\n' and '\r' characters from a string
	 * 
	 * @param text
	 * @return
	 */

	public static String removeNewlines(String text) {
		if (text == null) {
			return null;
		}
		// Both characters are removed independently, so "a\r\nb" and "a\nb" both give "ab".
		return text.replaceAll("\n", "").replaceAll("\r", "");
	}

	/**
	 * Convert a camel case string into separate text
	 * <p>
	 * "SomePerson" becomes "Some Person". "xxxYyy" becomes "Xxx Yyy".
	 * 
	 * @param s A camel case string
	 * @return The string separated into words
	 */

	public static String camelCaseToSeparateWords(String s) {
		StringBuffer buf = new StringBuffer();
		boolean addedSpace = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// '_' becomes a space and counts as one, so a capital right after it gets no extra
			// space: "some_Person" gives "Some Person".
			if (ch == '_') {
				ch = ' ';
				addedSpace = true;
			} else if (i == 0) {
				ch = Character.toUpperCase(ch);
				addedSpace = false;
			} else if (ch == '@') {
				// '@' is kept as it is but suppresses the space before a capital that directly
				// follows it.
				addedSpace = true;
			} else if (Character.isUpperCase(ch)) {
				// addedSpace stays true through a run of capitals, so only the first capital of a
				// run gets a space: "myURL" gives "My URL".
				if (!addedSpace) {
					buf.append(' ');
				}
				addedSpace = true;
			} else {
				addedSpace = false;
			}
			buf.append(ch);
		}
		return buf.toString();
	}

	/**
	 * Create a string of a given length containing only one type of character
	 * 
	 * @param ch
	 * @param length
	 * @return
	 */

	public static String fill(char ch, int length) {
		StringBuffer buf = new StringBuffer();
		// A length of zero or less gives an empty string.
		for (int i = 0; i < length; i++) {
			buf.append(ch);
		}
		return buf.toString();
	}

}
