/*
 * Static helpers for files, streams and class resources: finding a parent directory, renaming a
 * file to a backup, writing text files, copying an object through an in-memory serialization round
 * trip, and reading text or properties. Text readers join lines with the platform separator held
 * in NEWLINE. Conversions between bytes and text use the platform default charset. Properties
 * files are looked up as resources beside a given class.
 */
package com.galberio.dynamic_util;

import com.galberio.dynamic.DerivedValue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Enhance file functionality
 */

@SuppressWarnings("unchecked")
public class FileUtil {

	/** The system newline */
	public static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Get the parent of a file
	 * <p>
	 * File#getParentFile returns null if the file has no parent, for example
	 * when built from a relative path name. This function falls back on the
	 * absolute path in that case.
	 * 
	 * @param f The file to lookup, for example "./test/a"
	 * @return The parent file, for example "./test"
	 */

	public static File parentOf(File f) {
		if (f.getParentFile() != null) {
			return f.getParentFile();
		}
		// No parent in the given path, so cut the absolute path instead
		String path = f.getAbsolutePath();
		// For a bare name such as "a" with working directory "/home/x", the absolute path
		// "/home/x/a" is cut at the last separator, giving "/home/x".
		int ix = path.lastIndexOf(File.separatorChar);
		if (ix >= 0) {
			return new File(path.substring(0, ix));
		}
		return new File("");
	}

	/**
	 * Backup a file. If the file's name is "name" then the file is renamed to
	 * "name.bak". Any preexisting ".bak" file is automatically removed
	 * 
	 * @param file
	 * @return The backup file or null if there was no file to backup.
	 * @throws IOException
	 */

	public static File backupFile(File file) throws IOException {
		if (file == null || !file.exists())
			return null;
		File backupFile = new File(file.getAbsolutePath() + ".bak");
		if (backupFile.exists()) {
			if (!backupFile.delete()) {
				System.out.println("Failed to delete " + backupFile);
			} else {
				System.out.println("Deleted " + backupFile);
			}
		}
		// renameTo reports failure only by returning false, so it is turned into an IOException;
		// after success the original path no longer exists.
		if (!file.renameTo(backupFile)) {
			throw new IOException("Rename failed of " + file);
		}
		return backupFile;
	}

	/**
	 * Create a text file
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 * @param overwrite overwrite the file if it exists?
	 */

	public static void createTextFile(File file, String text, boolean overwrite) throws IOException {
		// The result of delete is not checked; if the file survives, the two-argument call below
		// refuses it with an IOException.
		if (overwrite && file.exists()) {
			file.delete();
		}
		createTextFile(file, text);
	}

	/**
	 * Create a text file
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 */

	public static void createTextFile(File file, String text) throws IOException {
		// Refusing an existing file means this overload never truncates anything; replacing a file
		// goes through the overwrite variant.
		if (file.exists()) {
			throw new IOException(file.getName() + " already exists");
		}
		PrintWriter out = new PrintWriter(new FileWriter(file));
		out.print(text);
		out.close();
	}

	/**
	 * Serialize and de-serialize and object
	 * <p>
	 * This can themselve can be shady business. You need to be warned that
	 * serialized classes can contain references to inner classes and to parent
	 * objects. Ensuring that you don't serialize circular classes is your
	 * responsibility.
	 */

	public static <T> T serialize(T org) throws IOException, ClassNotFoundException {
		// The DerivedValue calls bracket the copy: dontStartYet runs before writing, startNow only
		// after the copy has been read back, and cancelStart in the finally block on every exit,
		// including after startNow has run.
		DerivedValue.dontStartYet();
		try {
			// Save
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(buf);
			// Writing the object graph into a byte array and reading it back yields an independent
			// deep copy; every reachable object must be serializable or writeObject throws
			// NotSerializableException.
			out.writeObject(org);
			out.close();

			// Restore

			ByteArrayInputStream inBuf = new ByteArrayInputStream(buf.toByteArray());
			ObjectInput in = new ObjectInputStream(inBuf);
			Object dup = in.readObject();
			in.close();
			DerivedValue.startNow();
			return (T) dup;
		} finally {
			DerivedValue.cancelStart();
		}
	}

	/**
	 * Convert a string to an array of bytes using the platform's default
	 * encoding
	 * 
	 * @param text
	 * @return
	 */

	public static byte[] stringToBytes(String text) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Closing the writer flushes its buffered bytes into buf, so close must come before
		// toByteArray.
		OutputStreamWriter out = new OutputStreamWriter(buf);
		out.write(text);
		out.close();
		return buf.toByteArray();
	}

	/**
	 * Read all the text from a stream
	 * <p>
	 * Lines are joined with {@link #NEWLINE}
	 * 
	 * @param in
	 * @return
	 */

	public static String readText(InputStream in) throws IOException {
		return readText(new InputStreamReader(in));
	}

	/**
	 * Read all the text from a reader and close it
	 * <p>
	 * Lines are joined with {@link #NEWLINE}
	 * 
	 * @param r
	 * @return
	 */

	public static String readText(Reader r) throws IOException {
		StringBuffer buf = new StringBuffer();
		BufferedReader reader = new BufferedReader(r);
		String line;
		// readLine strips "\n", "\r" or "\r\n", so every line ending becomes NEWLINE and a
		// trailing newline is dropped; "a\r\nb\n" gives "a" + NEWLINE + "b".
		while ((line = reader.readLine()) != null) {
			if (buf.length() > 0) {
				buf.append(NEWLINE);
			}
			buf.append(line);
		}
		// This closes the caller's reader, so it cannot be read again afterwards.
		r.close();
		return buf.toString();
	}

	/**
	 * Read all the text data from a byte stream returning the text as a
	 * {@link List} of strings, one item per line of text
	 * 
	 * @param in
	 * @return
	 */

	public static List<String> readTextLines(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		ArrayList<String> list = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			list.add(line);
		}
		reader.close();
		return list;
	}

	/**
	 * Load properties based upon the name of a class
	 * <p>
	 * The simple class name is extended with ".properties". So a class Foo
	 * would involve loading the properties from the file "Foo.properties".
	 * 
	 * @param cl
	 * @return The loaded properties
	 */

	public static Properties loadProperties(Class cl) {
		// getSimpleName drops the package, and getResource resolves a relative name against the
		// class's own package, so class Foo in package p reads p/Foo.properties.
		String fileName = cl.getSimpleName() + ".properties";
		return loadProperties(cl, fileName);
	}

	/**
	 * Load properties given a Class
	 * 
	 * @param cl
	 * @param fileName
	 * @return The loaded properties
	 */

	public static Properties loadProperties(Class cl, String fileName) {
		try {
			Properties props = new Properties();
			// When the resource is absent, getResource returns null and openStream throws
			// NullPointerException, which the IOException handler does not catch.
			InputStream in = cl.getResource(fileName).openStream();
			try {
				props.load(in);
			} finally {
				in.close();
			}
			return props;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Load properties given a Class
	 * <p>
	 * Load the file named after the class name but add them to the props
	 * variable
	 * 
	 * @param props
	 * @param cl
	 */

	public static void loadMoreProperties(Properties props, Class cl) {
		String fileName = cl.getSimpleName() + ".properties";
		try {
			InputStream in = cl.getResource(fileName).openStream();
			// Properties.load adds into the given object, so keys already present are overwritten
			// by this file's values and all other keys are kept.
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Trace what was read */
	public static void traceRead(Object object, String s) {
		System.out.println("[read] " + object.getClass().getName() + " " + s);
	}
}
