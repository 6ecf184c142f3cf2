/*
 * Reads one 0xa0-tagged element into singleItem, or otherwise every element into items, leaving
 * the other field null.
 */
package MelbeVan;

import java.util.Vector;

class ElementHolder {

	public Vector<Asn1Element> items = null;
	
	public Asn1Element singleItem = null;
	
	public void readFrom(DerReader input) {
		if (input.peekTag() == 0xa0)
		{
			singleItem = new Asn1Element();
			singleItem.read(input, 0xa0);
		}
		else
		{
			items = new Vector<Asn1Element>();			
			Asn1Element.readAll(input, items);
		}
	}
}
