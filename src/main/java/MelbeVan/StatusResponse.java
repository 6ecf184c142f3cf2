/*
 * Decodes a DER status response: an integer status, optionally followed by an extension under tag
 * 160 whose response bytes become the body. It also maps status codes to readable messages.
 */
package MelbeVan;

class StatusResponse {

    public int status = -1;
    public ResponseExtension extension = null;
    /**
     * Stays empty when the response carries no extension.
     */
    public byte[] responseBody = ConfigUtil.EMPTY_BYTES;

    public void readFrom(DerReader decoder) {
        decoder.readHeader();
        decoder.enterStructure();
        status = decoder.readInt();
        // If the structure ends after the status, extension stays null and responseBody keeps its
        // empty default.
        if (decoder.hasMore()) {
            int tag = decoder.peekTag();
            if (tag == 160) {
                decoder.enterSequence(tag);
                extension = new ResponseExtension();
                extension.decode(decoder);
                responseBody = extension.response;
                decoder.leaveSequence();
            }
        }
        // Closes the outer structure entered before the status was read.
        decoder.leaveSequence();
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
        // Codes without a case, such as 4 or the unset default -1, give this text, for example
        // "Unknown response status: -1".
        return "Unknown response status: " + status;
    }
}
