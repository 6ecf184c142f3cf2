package MelbeVan;

/** Lists the columns of the table named by the input "tablename", one committed row a column. */
interface SchemaSource {
    String getSource();

    void load(ConnectionProps props) throws ApiException;
}
