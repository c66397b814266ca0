/*
 * Tests the file helpers in FileUtil against a temporary folder: writing and reading text, backing
 * files up, deep-copying through serialization, loading properties beside a class, and resolving
 * parent folders.
 */
package com.galberio.dynamic_util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void filesAreWrittenReadBackedUpAndCopied() throws Exception
    {
        File file = new File(dir.getRoot(), "a.txt");
        FileUtil.createTextFile(file, "one\ntwo\n");
        // readText joins lines with FileUtil.NEWLINE and drops the final line break; readTextLines
        // returns the lines without line ends.
        assertEquals("one" + FileUtil.NEWLINE + "two", FileUtil.readText(new FileInputStream(file)));
        assertEquals(List.of("one", "two"), FileUtil.readTextLines(new FileInputStream(file)));

        // Backing up renames the file to name plus ".bak" as an absolute path, so the original is
        // gone and a second backup returns null.
        File backup = FileUtil.backupFile(file);
        assertEquals(new File(dir.getRoot(), "a.txt.bak").getAbsoluteFile(), backup);
        assertFalse(file.exists());
        assertNull(FileUtil.backupFile(file));

        ArrayList<List<String>> org = new ArrayList<List<String>>();
        org.add(new ArrayList<String>(List.of("x")));
        ArrayList<List<String>> copy = FileUtil.serialize(org);
        assertEquals(org, copy);
        // serialize copies deeply: the inner list is equal but a new object.
        assertNotSame(org.get(0), copy.get(0));

        // The properties come from a resource found by the class, which holds the key "loaded".
        assertEquals("beside", FileUtil.loadProperties(FilesTest.class).getProperty("loaded"));
        assertEquals(dir.getRoot(), FileUtil.parentOf(file));
        // A relative file is made absolute first, so its parent is the current working folder.
        assertEquals(new File("x").getAbsoluteFile().getParentFile(), FileUtil.parentOf(new File("x")));
    }

    @Test
    public void createTextFileRefusesAnExistingFileUnlessOverwrite() throws Exception
    {
        File file = dir.newFile("b.txt");
        // An existing file is refused unless overwrite is true, both by default and with an
        // explicit false.
        assertThrows(IOException.class, () -> FileUtil.createTextFile(file, "new"));
        assertThrows(IOException.class, () -> FileUtil.createTextFile(file, "new", false));
        FileUtil.createTextFile(file, "new", true);
        assertEquals("new", FileUtil.readText(new FileInputStream(file)));
    }
}
