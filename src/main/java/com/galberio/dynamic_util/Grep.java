/*
 * Filters text line by line with a regular expression compiled once in the constructor. It keeps
 * lines where the pattern occurs anywhere, or after inverse() the lines where it does not. Both
 * grep overloads feed grepImpl, which returns the kept lines, each followed by the system line
 * separator.
 */
package com.galberio.dynamic_util;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Grep utility for Java.
 * <p>
 * In fact this is more like findstr in that it simply searches lines using a
 * regular expression pattern. It still is sufficiently powerful for many tasks.
 */
public class Grep {

	private static final String NEWLINE = System.getProperty("line.separator");
	private Pattern pattern;
	private boolean inverse = false;

	/**
	 * Create a Grep manager
	 * 
	 * @param regexp
	 */
	public Grep(String regexp) {
		// An invalid expression fails here with PatternSyntaxException, before any text is read.
		pattern = Pattern.compile(regexp);
	}

	/**
	 * Invert the matching of all following grep() operations. If a line
	 * matches then it is not included and vice versa.
	 * 
	 * @return This grep
	 */

	public Grep inverse() {
		// Once set, inversion stays for every later grep on this object.
		this.inverse = true;
		return this;
	}

	/**
	 * Grep the text of a line reader
	 * 
	 * @param reader
	 * @return
	 * @throws IOException if there is an IO problem
	 */

	public String grep(Reader reader) throws IOException {
		return grepImpl(reader);
	}

	/**
	 * Grep the contents of a string
	 * 
	 * @param string
	 * @return
	 * @throws RuntimeException if something goes wrong
	 */

	public String grep(String string) {
		try {
			return grepImpl(new StringReader(string));
		} catch (IOException e) {
			// The checked exception is wrapped so this overload needs no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Perform a grep
	 * 
	 * @param reader
	 * @return
	 * @throws IOException
	 */

	private String grepImpl(Reader reader) throws IOException {
		StringBuffer buf = new StringBuffer();
		LineNumberReader lineReader = new LineNumberReader(reader);
		String line = lineReader.readLine();
		while (line != null) {
			Matcher matcher = pattern.matcher(line);
			// Use XOR logic for the attribute
			if (matcher.find() != inverse) {
				buf.append(line);
				// Every kept line, the last one included, ends with the separator; no kept lines
				// gives an empty string.
				buf.append(NEWLINE);
			}
			line = lineReader.readLine();
		}
		return buf.toString();
	}
}
