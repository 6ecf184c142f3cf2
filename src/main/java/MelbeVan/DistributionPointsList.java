/*
 * An ASN.1 sequence-of whose elements must all be Latin1StringMessage values. encode writes them
 * into one buffer, wraps that buffer with the class tag and appends it to the output.
 */
package MelbeVan;

class DistributionPointsList extends Asn1SequenceOf
{
   public DistributionPointsList()
   {
      tag = 48;
   }

   @Override
   public void encode(EncodeBuffer membuf) throws SqlException
   {
       EncodeBuffer valbuf = new EncodeBuffer();
       for (int i=0; i<elements.size(); i++) {
           // Any other element type stops encoding with SqlException 222 before anything is
           // appended to membuf.
           if (elements.get(i) instanceof Latin1StringMessage)
              elements.get(i).encode(valbuf);
           else
               throw new SqlException(222, "Type validation error in DistributionPoints.");
       }
       valbuf.wrapWithTag(tag);
       membuf.append(valbuf.toByteArray());
   }

   @Override
   protected Asn1Element createElement()
   {
      return new Latin1StringMessage();
   }
}
