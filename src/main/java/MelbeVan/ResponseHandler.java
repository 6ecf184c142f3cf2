package MelbeVan;

import java.util.ArrayList;

/** Takes the parsed rows of a response instead of having them committed. */
interface ResponseHandler {
    /**
     * Receives all the parsed rows of one response in a single call.
     */
    void handleItems(ArrayList<Row> items) throws ApiException;

    /** Called once a row, with the row as the context's response. */
    void handleResponse(ConnectionProps props) throws ApiException;
}
