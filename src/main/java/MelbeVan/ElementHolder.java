package MelbeVan;

import java.util.Vector;

class ElementHolder {

	public Vector<AsnElement> items = null;
	
	public TaggedElement singleItem = null;
	
	public void readFrom(AsnReader input) {
		if (input.peekTag() == 0xa0)
		{
			singleItem = new TaggedElement();
			singleItem.read(input, 0xa0);
		}
		else
		{
			items = new Vector<AsnElement>();			
			AsnElement.readAll(input, items);
		}
	}
}
