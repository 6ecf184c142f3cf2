package MelbeVan;

class SequenceElement extends Asn1Sequence
{


    public TaggedValue getTaggedValue()
    {
        return TaggedValue.wrap( getChild( 0 ) );
    }

    public SequenceElement()
    {
        addChild( newNode( 23L ) );
        setTagClass( 192 );
    }
}
