package MelbeVan;

/** A stored procedure's description in the metadata (the Zendesk provider lists none). */
class ProcedureInfo {
}
