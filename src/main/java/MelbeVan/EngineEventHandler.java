/*
 * Callbacks that an archiver engine's sink may implement; EngineCore's process reports a failed
 * config through onReplace.
 */
package MelbeVan;

/** Events of the archiver engine. */
public interface EngineEventHandler {
    void onScore(int score, boolean[] flags);

    void onPosition(int startPosition);

    void onReplace(String input, int startPosition, int endPosition, String replacement, boolean[] flags);

    void onParams(String[] params, boolean[] flags);

    void onSegment(byte[] segment, String sourceName, long length, int version);
}
