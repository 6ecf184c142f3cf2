/*
 * configure() must run first: it checks the type, builds a transformer from the stylesheet or an
 * identity one, and sets the stylesheet's parameters. setSource() or setSourceText() then supplies
 * the document, and getResult() runs the transform into a string. The whitespace and line-ending
 * choices made in configure() shape the later calls, and failures surface as SqlException with
 * code 602 or 603.
 */
package MelbeVan;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** XSLT through javax.xml.transform: a stylesheet (file or URL) applied to a document given as text or reference. */
class TransformEngine {
    private Transformer transformer;
    private boolean preserveWhitespace;
    private boolean normalizeLineEndings;
    private Source source;

    /** type "xslt"; stylesheet a file or URL (none: identity); parameters "name=value;..." for the stylesheet. */
    void configure(String type, String stylesheet, boolean preserveWhitespace, boolean normalizeLineEndings,
            String parameters) {
        // Only the exact lower-case "xslt" is accepted, and a null type is rejected as well.
        if (!"xslt".equals(type)) {
            throw new SqlException(602, "Unsupported transform type: " + type);
        }
        this.preserveWhitespace = preserveWhitespace;
        this.normalizeLineEndings = normalizeLineEndings;
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            // With no stylesheet the identity transformer copies the source unchanged, which still
            // applies the whitespace and line-ending options.
            transformer = stylesheet == null || stylesheet.isEmpty() ? factory.newTransformer()
                    : factory.newTransformer(open(stylesheet));
        } catch (TransformerException ex) {
            throw new SqlException(603, SqlException.describe(ex));
        }
        if (parameters != null) {
            for (String p : parameters.split(";")) {
                int eq = p.indexOf('=');
                // eq > 0 skips pieces without '=' or with an empty name: "a=1;b = 2;x" sets a to
                // "1" and b to "2" and ignores x.
                if (eq > 0) {
                    transformer.setParameter(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
                }
            }
        }
    }

    void setSource(String reference) {
        source = open(reference);
    }

    /** The document as text; whitespace between tags is dropped unless preserved. */
    void setSourceText(String xml, boolean isText) {
        // Removes each run of whitespace between '>' and the next '<', so "<a>\n  <b/></a>"
        // becomes "<a><b/></a>"; whitespace next to other text is kept.
        source = new StreamSource(new StringReader(preserveWhitespace ? xml : xml.replaceAll(">\\s+<", "><")));
    }

    String getResult() {
        StringWriter out = new StringWriter();
        try {
            transformer.transform(source, new StreamResult(out));
        } catch (TransformerException ex) {
            throw new SqlException(603, SqlException.describe(ex));
        }
        String result = out.toString();
        // CRLF is replaced before a lone CR, so "a\r\nb\rc" becomes "a\nb\nc" with no doubled
        // newlines.
        return normalizeLineEndings ? result.replace("\r\n", "\n").replace('\r', '\n') : result;
    }

    private static Source open(String reference) {
        return reference.indexOf("://") > 0 ? new StreamSource(reference) : new StreamSource(new File(reference));
    }
}
