package MelbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmallParsersTest {

    private static XmlNode element(String path, String key, String value) {
        XmlNode node = new XmlNode();
        node.setPath(path);
        node.addAttribute(key, value);
        return node;
    }

    @Test
    public void pathExpressionParserParsesAndMatches() {
        PathExpressionParser p = new PathExpressionParser();
        XmlNode items = element("a:b:items", "id", "3");

        // parse() returns 0 on success and 1 on a rejected expression, as the last three asserts
        // show.
        assertEquals(0, p.parse("items[@id='3']"));
        assertEquals("items", p.getPath());
        assertTrue(p.hasKeyAndValue());
        // A one-segment path matches the last segment of a colon-separated node path.
        assertTrue(p.matchesPath(items));
        assertTrue(p.matchesKeyValue(items));
        assertFalse(p.matchesKeyValue(element("a:b:items", "id", "4")));

        assertEquals(0, p.parse("items[2]"));
        assertEquals(2, p.getLevel());

        // With every segment given, matchesPath needs the whole path, so a shorter "b:items" node
        // fails.
        assertEquals(0, p.parse("a:b:items"));
        assertTrue(p.matchesPath(items));
        assertFalse(p.matchesPath(element("b:items", "id", "3")));

        // Position 0 is rejected, as are trailing characters and a bracket that was never opened.
        assertEquals(1, p.parse("items[0]"));
        assertEquals(1, p.parse("items[2]x"));
        assertEquals(1, p.parse("items]"));
    }

    @Test
    public void regexCompilerAppliesDotallAndMultilineTogether() {
        // Flag 3 combines bits 1 and 2. Only with both can ^b.c$ span the line breaks, and 2 alone
        // is not enough.
        assertTrue(new RegexCompiler("^b.c$", 3).matcher("a\nb\nc\nd").matcher.find());
        assertFalse(new RegexCompiler("^b.c$", 2).matcher("a\nb\nc\nd").matcher.find());
        // Flag 4 makes "B" match the lowercase letter.
        assertTrue(new RegexCompiler("B", 4).matcher("abc").matcher.find());
    }

    @Test
    public void fileInfoParsesListingLinesOnOneObject() {
        // Two filetime fields are joined with a space into one time value.
        FileInfo info = new FileInfo("filename filesize filetime filetime");
        // Space and semicolon both separate fields. Each parse overwrites the previous line's
        // values.
        info.parseOutput("a.txt 12 2024-01-01 10:00");
        info.parseOutput("b.txt;40;2024-02-02;11:30");
        assertEquals("b.txt", info.getFileName());
        assertEquals(40, info.getSize());
        assertEquals("2024-02-02 11:30", info.getTime());
        assertTrue(info.isComplete());
        // Too few fields leave the info incomplete, even after an earlier complete line.
        info.parseOutput("c.txt 5");
        assertFalse(info.isComplete());
    }

    @Test
    public void fileDigestsOfAbc() {
        FileDigests digests = new FileDigests();
        digests.source = () -> "abc".getBytes();
        // These are the widely published digests of the three bytes "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", digests.getMd5());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digests.getSha1());
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digests.getSha256());
    }

    @Test
    public void pairedTypeResolverGivesTheOtherType() {
        DataType integer = new DataType("INT");
        DataType text = new DataType("VARCHAR");
        PairedTypeResolver pair = new PairedTypeResolver(integer, text);
        // Type names compare case-insensitively, and a type outside the pair gives null.
        assertSame(integer, pair.getCounterpart(new DataType("varchar")));
        assertSame(text, pair.getCounterpart(integer));
        assertNull(pair.getCounterpart(new DataType("DATE")));
    }
}
