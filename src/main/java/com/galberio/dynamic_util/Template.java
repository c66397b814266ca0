/*
 * Holds template text, given as a string or read fully from a stream, and produces copies with
 * ${key} markers substituted. generate writes each map value in place of its marker. expand
 * instead rewrites ${key} into ${value}, renaming markers for a later pass, and generateStream
 * encodes the generated text as bytes. Each method works on a fresh buffer, so the stored template
 * never changes and can be reused with different maps.
 */
package com.galberio.dynamic_util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Load up a template, insert variables and use the result as a string.
 * <p>
 * Variables are written as <tt>$</tt><tt>{name}</tt>. For example
 * <tt>$</tt><tt>{package}</tt> for the package name.
 * <p>
 * See {@link Template#generate generate()} for details of how the substitution
 * is performed.
 */

public class Template {

	/** The full text of the template */
	private final String template;

	/** Create a templator */
	public Template(String template) {
		this.template = template;
	}

	/** Create a templator given a stream containing unexpanded text */
	public Template(InputStream in) throws IOException {
		// readText closes the stream and joins lines with the platform separator, so the
		// template's line endings become that separator and a trailing newline is lost.
		this.template = FileUtil.readText(new InputStreamReader(in));
	}

	/**
	 * <p>
	 * Convert a template by substituting replacement variables. Each
	 * occurrence of <tt>$</tt><tt>{key}</tt> is replaced by the value of that
	 * key, in the iteration order of the map.
	 * <p>
	 * For example, with <tt>Module</tt> mapped to <tt>Test</tt>,
	 * <tt>$</tt><tt>{Module}widget</tt> is replaced by <tt>Testwidget</tt>.
	 * 
	 * @param replacements A list of variables being defined and assigned.
	 * @return A new string with all of the markup expanded
	 */
	public String generate(Map<String, String> replacements) {
		StringBuffer buf = new StringBuffer(template);
		// Keys are applied one at a time in the map's iteration order, so a value containing
		// ${other} is expanded only if other comes later. A null value throws
		// IllegalArgumentException from replaceAll.
		for (String key : replacements.keySet()) {
			replaceAll(buf, "${" + key + "}", replacements.get(key));
		}
		return buf.toString();
	}

	/**
	 * Replaces all the symbols with thie format $&#123;symbol&#125; with
	 * $&#123;value&#125; for each value in replacements. This is
	 * used for a second pass of text manipulation
	 * 
	 * @param replacements
	 * @return
	 */

	public String expand(Map<String, String> replacements) {
		StringBuffer buf = new StringBuffer(template);
		for (String key : replacements.keySet()) {
			// With a mapped to b, "${a}" becomes "${b}", ready for a later generate that uses key
			// b.
			replaceAll(buf, "${" + key + "}", "${" + replacements.get(key) + "}");
		}
		return buf.toString();
	}

	/**
	 * <p>
	 * Expand a template and return an open input stream which reads the
	 * returned text. This is just like the non-stream version.
	 * <p>
	 * Check out {@link #generate(Map) generate()} for more details.
	 * 
	 * @param replacements
	 */

	public InputStream generateStream(Map<String, String> replacements) throws IOException {
		String content = generate(replacements);
		// The bytes use the platform default charset, so readers of the stream must decode with
		// that same charset.
		return new ByteArrayInputStream(FileUtil.stringToBytes(content));
	}

	/**
	 * Replace all occurrences of one string with another. For example,
	 * 
	 * <pre>
	 * String text = &quot;Cats and dogs and now dogs.&quot;;
	 * StringBuffer buf = new StringBuffer(text);
	 * replaceAll(buf, &quot;dogs&quot;, &quot;elephants&quot;);
	 * </pre>
	 * 
	 * would give
	 * 
	 * <pre>
	 * Cats and elephants and now elephants.
	 * </pre>
	 * 
	 * @param buf
	 * @param from
	 * @param to
	 */

	private static void replaceAll(StringBuffer buf, String from, String to) {
		if (from == null)
			throw new IllegalArgumentException("from is null");
		if (to == null)
			throw new IllegalArgumentException("to is null");
		int pos = buf.indexOf(from);
		while (pos >= 0) {
			buf.replace(pos, pos + from.length(), to);
			// The search resumes after the inserted text, so a replacement containing its own
			// marker does not loop: "${x}" with x mapped to "${x}!" gives "${x}!".
			pos = buf.indexOf(from, pos + to.length());
		}
	}

}
