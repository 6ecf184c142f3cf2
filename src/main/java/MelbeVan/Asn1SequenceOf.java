/*
 * Decodes a constructed DER element: the base decode reads the outer element, then its content is
 * split into children, each starting where the previous one ended, and the offset after the outer
 * element is returned.
 */
package MelbeVan;

import java.util.Vector;

/** A SEQUENCE OF (or SET OF) element; decoding fills elements made by createElement. */
class Asn1SequenceOf extends Asn1Element {
    public Vector<Asn1Element> elements = new Vector<>();

    @Override
    protected int decode(byte[] data, int offset) {
        int next = super.decode(data, offset);
        elements.clear();
        for (int at = 0; at < content.length;) {
            Asn1Element element = createElement();
            at = element.decode(content, at);
            elements.add(element);
        }
        return next;
    }

    protected Asn1Element createElement() {
        Asn1Element element = new Asn1Element();
        // Children accept whatever tag they find.
        element.setValidate(false);
        return element;
    }
}
