/*
 * An AMQP value with descriptor 23 and type code 192 whose first field is exposed as a
 * TaggedValue.
 */
package MelbeVan;

class SequenceElement extends AmqpValue
{


    public TaggedValue getTaggedValue()
    {
        return TaggedValue.wrap( getField( 0 ) );
    }

    public SequenceElement()
    {
        setDescriptor( createDescriptor( 23L ) );
        setTypeCode( 192 );
    }
}
