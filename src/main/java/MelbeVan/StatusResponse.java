package MelbeVan;

class StatusResponse {

    public int status = -1;
    public ResponseExtension extension = null;
    public byte[] responseBody = SharedConstants.DEFAULT_BYTES;

    public void readFrom(DerReader decoder) {
        decoder.readHeader();
        decoder.enterStructure();
        status = decoder.readInt();
        if (decoder.hasMore()) {
            int tag = decoder.peekTag();
            if (tag == 160) {
                decoder.enterTag(tag);
                extension = new ResponseExtension();
                extension.decode(decoder);
                decoder.leaveTag();
            }
        }
        decoder.leaveStructure();
        responseBody = decoder.readBytes();
    }

    public String getStatusMessage() {
        switch (status) {
            case 0:
                return "OK";

            case 1:
                return "Illegal confirmation request";

            case 2:
                return "Internal error in issuer";

            case 3:
                return "Try again later";

            case 5:
                return "Must sign the request";

            case 6:
                return "Request unauthorized";
        }
        return "Unknown response status: " + status;
    }
}
