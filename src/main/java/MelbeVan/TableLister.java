package MelbeVan;

/** Lists the tables of a connection, one committed row a table. */
interface TableLister {
    String getDescription();

    void listTables(ConnectionProps props) throws ApiException;
}
