package MelbeVan;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Feeds the events of {@code <a xmlns:p="u"><p:x/>t</a>} as a reader would (scope: p:x's URI at x, u's prefix at a); returns the written text. */
    private static String feed(XmlNamespaceWriter w, String[] scope) {
        // The declaration is queued before a's start event, so it is written on a.
        w.namespaces.add(new XmlEventWriter.NamespaceEntry("xmlns", "p", "u"));
        w.handleEvent(1, "", "a", "a", null);
        scope[1] = w.lookupPrefix("u", true);
        // Clearing it stops p:x from declaring the prefix again.
        w.namespaces.clear();
        w.handleEvent(1, "u", "p:x", "x", null);
        scope[0] = w.resolveUri("p:x");
        w.handleEvent(2, "u", "p:x", "x", null);
        w.handleEvent(3, null, null, null, "t");
        w.handleEvent(2, "", "a", "a", null);
        return w.getTextInternal();
    }

    private static String filtered(String filters, int mode) {
        XmlNamespaceWriter w = new XmlNamespaceWriter(null, null);
        w.parseFilters(filters);
        w.setMode(mode);
        return feed(w, new String[2]);
    }

    @Test
    public void namespaceWriterResolvesPrefixesAndFiltersElements() {
        String[] scope = new String[2];
        assertEquals("<a xmlns:p=\"u\"><p:x></p:x>t</a>", feed(new XmlNamespaceWriter(null, null), scope));
        assertEquals("u", scope[0]);
        assertEquals("p", scope[1]);

        // Mode 0 keeps only the matching element, mode 1 removes it and keeps the rest, and mode 2
        // leaves the output unfiltered.
        assertEquals("<p:x></p:x>", filtered("x", 0));
        assertEquals("<a xmlns:p=\"u\">t</a>", filtered("x", 1));
        assertEquals("<a xmlns:p=\"u\"><p:x></p:x>t</a>", filtered("x", 2));
        // Matching the root keeps the whole document.
        assertEquals("<a xmlns:p=\"u\"><p:x></p:x>t</a>", filtered("a", 0));
        // A colon path matches x only beneath a.
        assertEquals("<p:x></p:x>", filtered("a:x", 0));
        // There is no second x, so nothing is kept.
        assertEquals("", filtered("x[2]", 0));
    }

    @Test
    public void transformOptionsHandlerRunsAStylesheet() throws Exception {
        File xsl = tmp.newFile("list.xsl");
        Files.writeString(xsl.toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:param name='sep'/>"
                + "<xsl:template match='/'><xsl:for-each select='//i'>"
                + "<xsl:value-of select='.'/><xsl:value-of select='$sep'/></xsl:for-each></xsl:template>"
                + "</xsl:stylesheet>");
        TransformOptionsHandler handler = new TransformOptionsHandler(null, null);
        // The spec is type, stylesheet file, then name=value stylesheet parameters.
        String spec = "XSLT," + xsl.getPath() + ",sep=+";
        // Setting a property returns an empty string, and reading it returns the stored value
        // unchanged.
        assertEquals("", handler.handleProperty(new PropertyAccess("TransformOptions=" + spec)));
        assertEquals(spec, handler.handleProperty(new PropertyAccess("TransformOptions")));

        // Assigning Transform runs the stylesheet on the XML given. The result is returned and
        // also kept in transformResult.
        assertEquals("a+b+", handler.handleProperty(new PropertyAccess("Transform=<r>\n <i>a</i>\n <i>b</i>\n</r>")));
        assertEquals("a+b+", handler.transformResult.getValue());
    }

    @Test
    public void transformOptionsHandlerRefusesMissingTypeAndUnknownProperty() {
        TransformOptionsHandler handler = new TransformOptionsHandler(null, null);
        try {
            // A Transform before any TransformOptions has no type to run and fails with code 602.
            handler.handleProperty(new PropertyAccess("Transform=<r/>"));
            fail();
        } catch (SqlException ex) {
            assertEquals(602, ex.getCode());
        }
        handler.handleProperty(new PropertyAccess("LogLevel=3"));
        // Property names are looked up case-insensitively. An unknown name throws.
        assertEquals("3", handler.handleProperty(new PropertyAccess("loglevel")));
        try {
            handler.handleProperty(new PropertyAccess("Colour=red"));
            fail();
        } catch (SqlException expected) {
        }
    }
}
