package MelbeVan;

/** A submitted bulk job: whether it was posted, and the URL of its status. */
class JobProgress {
    boolean submitted;
    String resultUrl;
}
