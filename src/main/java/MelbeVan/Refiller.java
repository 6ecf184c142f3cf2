package MelbeVan;

import java.io.IOException;

/** Appends more input to a BitReader when it runs low. */
interface Refiller {
    void refill() throws IOException;
}
