package MelbeVan;

/** Takes the next page a reader found (a cursor or a URL); none ends the scan. */
interface PageProvider {
    void setNextPage(String nextPage);
}
