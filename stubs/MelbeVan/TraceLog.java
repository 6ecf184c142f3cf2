package MelbeVan;

/** Stand-in part of the AS3 engine (ConnectionCore): the trace it is given and hands back. */
public class TraceLog {
}
