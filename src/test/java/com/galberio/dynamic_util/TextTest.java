/*
 * Checks the string helpers of the dynamic_util package with small literal inputs: joining,
 * splitting camel case into words, template substitution, line filtering, counting, conversion to
 * text and a line-by-line diff. Each test compares a helper's output with an expected string or
 * number.
 */
package com.galberio.dynamic_util;

import static org.junit.Assert.*;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TextTest
{
    /**
     * Grep ends each kept line with this separator rather than the bare \n used in the inputs, so
     * expected results are built from it.
     */
    private static final String NL = StringUtil.NEWLINE;

    @Test
    public void textHelpersTransformStrings() throws Exception
    {
        // The null element is written as the word null, the integer in its string form, and the
        // separator goes only between elements.
        assertEquals("a, null, 1", StringUtil.concat(java.util.Arrays.asList("a", null, 1), ", "));
        assertEquals("Some Person", StringUtil.camelCaseToSeparateWords("somePerson"));
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("name", "World");
        Template template = new Template("Hello ${name}, ${name}!");
        assertEquals("Hello World, World!", template.generate(values));
        // generateStream must give the same text as generate once FileUtil reads it back.
        assertEquals("Hello World, World!", FileUtil.readText(template.generateStream(values)));
        assertEquals("b" + NL, new Grep("b").grep("a\nb\nc"));
        CountStrings count = new CountStrings();
        count.increment("x");
        count.increment("x");
        assertEquals("x:2", count.toString());
        assertEquals("null", new ToStringConverter().convert(null));
    }

    @Test
    public void stringUtilRulesFromItsComments() throws Exception
    {
        // Both \r\n and \n split lines, and a trailing break adds no empty last line; an empty
        // string still gives one empty line.
        assertEquals(List.of("a", "b"), StringUtil.separateLines("a\r\nb\n"));
        assertEquals(List.of(""), StringUtil.separateLines(""));
        // Underscores count as word breaks, and a run of capitals such as URL stays one word.
        assertEquals("Some Person", StringUtil.camelCaseToSeparateWords("some_Person"));
        assertEquals("My URL", StringUtil.camelCaseToSeparateWords("myURL"));
        assertEquals("aaXaa", StringUtil.substitute("aXa", "a", "aa"));
        // Only the first letter is upper-cased and the rest is lowered, so mcDonald becomes
        // Mcdonald.
        assertEquals("Mcdonald", StringUtil.toMixedCase("mcDonald"));
        // A trailing newline starts a second line, so a\n counts as 2.
        assertEquals(2, StringUtil.countLines("a\n"));
        assertEquals("value", StringUtil.stringAfter("key=value", '='));
        // Without the separator, stringAfter gives an empty string and stringBefore gives the
        // whole input.
        assertEquals("", StringUtil.stringAfter("key", '='));
        assertEquals("key", StringUtil.stringBefore("key", '='));
        // Adjacent separators yield no empty piece: a::b splits into two.
        assertEquals(List.of("a", "b"), StringUtil.split("a::b", ":"));
        // The expected results are the 1-based number of the first differing line: x against y
        // gives 1, b against c gives 2, a text that ends early differs at the line after its end,
        // and equal texts give 0.
        assertEquals(1, diff("x\nb", "y\nb"));
        assertEquals(2, diff("a\nb\nz\n", "a\nc\nz\n"));
        assertEquals(2, diff("a\nbc", "a\nbd"));
        assertEquals(2, diff("a\nb", "a"));
        assertEquals(0, diff("a\nb\n", "a\nb\n"));
    }

    @Test
    public void templateExpandRenamesMarkersAndNullValueThrows()
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("x", "${x}!");
        Template template = new Template("${x}");
        // Substituted text is not scanned again, so a value holding ${x} stays literal.
        assertEquals("${x}!", template.generate(values));
        values.put("x", "y");
        // expand swaps only the marker's name and keeps the ${...} around it.
        assertEquals("${y}", template.expand(values));
        values.put("x", null);
        assertThrows(IllegalArgumentException.class, () -> template.generate(values));
    }

    @Test
    public void grepInverseKeepsNonMatchingLinesAndNullToBlank()
    {
        // inverse keeps every line that does not match.
        assertEquals("a" + NL + "c" + NL, new Grep("b").inverse().grep("a\nb\nc"));
        assertEquals("", new Grep("z").grep("a"));
        ToStringConverter converter = new ToStringConverter();
        // nullToBlank changes the text for null from the word null to an empty string.
        converter.nullToBlank = true;
        assertEquals("", converter.convert(null));
    }

    private static int diff(String a, String b) throws Exception
    {
        return StringUtil.diff(new LineNumberReader(new StringReader(a)), new LineNumberReader(new StringReader(b)));
    }
}
