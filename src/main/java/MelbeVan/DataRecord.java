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

    public void readFrom(RecordInput inStream)
    {
        inStream.beginBlock();
        version=inStream.readInt();
        header.read(inStream);
        payload.read(inStream);
        inStream.endBlock();
    }
}
