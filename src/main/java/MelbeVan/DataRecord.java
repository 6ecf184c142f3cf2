/*
 * Decodes one record from a DER reader: inside an enclosing sequence it reads the version, then
 * the header, then the payload.
 */
package MelbeVan;

class DataRecord 
{
    public int version;
    public RecordHeader header;
    public RecordPayload payload;


    public DataRecord()
    {
        version=0;
        header=new RecordHeader();
        payload=new RecordPayload(49);
    }

    public void readFrom(DerReader inStream)
    {
        inStream.enterSequence(48);
        version=inStream.readInt();
        header.read(inStream);
        payload.read(inStream);
        inStream.leaveSequence();
    }
}
