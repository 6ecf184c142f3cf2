package MelbeVan;

/** Legal sizes in bits: min to max in steps of skip (0: min only). */
class SizeRange {
    final int min;
    final int max;
    final int skip;

    public SizeRange(int min, int max, int skip) {
        this.min = min;
        this.max = max;
        this.skip = skip;
    }

    boolean contains(int size) {
        if (size < min || size > max) {
            return false;
        }
        return skip == 0 ? size == min : (size - min) % skip == 0;
    }
}
