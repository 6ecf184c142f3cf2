package MelbeVan;

/** How much an execution step weighs in the engine's report. */
enum Priority {
    LOW, MEDIUM, HIGH
}
