package MelbeVan;

/** A literal standing as a select-list item under a name (the output name of what it replaced). */
class LiteralColumn extends LiteralValue {
    LiteralColumn(String name, LiteralValue value) {
        super(value.getType(), value.getText());
        alias = name;
    }
}
