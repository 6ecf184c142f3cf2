/*
 * Parses a path expression into a path, an optional @key=value filter and an optional positive
 * level, stored in fields that every parse call resets first. The has, get and match methods then
 * read or test elements against the last parsed result. parse returns 0 on success and 1 for a
 * malformed expression.
 */
package MelbeVan;

class PathExpressionParser {
    /** Key name for matching @key=value */
    private TextBuffer keyText;

    /** Value for key for matching @key=value */
    private TextBuffer valueText;

    /** Path for query */
    private TextBuffer pathText;

    /** level for queries */
    private int level;

    public PathExpressionParser()
    {
        keyText=new TextBuffer();
        valueText=new TextBuffer();
        pathText=new TextBuffer();
        reset();
    }

    public void reset()
    {
        // -1 marks no level; hasLevel treats any value not above zero as absent.
        level=-1;
        keyText.clear();
        valueText.clear();
        pathText.clear();
    }

    private void substringRange(TextBuffer str, int startIndex, int endIndex)
    {
        str.retain(startIndex,endIndex);
    }

    private void substringFrom(TextBuffer str, int startIndex)
    {
        str.retainFrom(startIndex);
    }

    /**
     * Parse a path expression of the form path, path[@key=value] or
     * path[level]. Returns 0 on success and 1 on a malformed expression.
     */
    public int parse(String path)
    {
        reset();
        TextBuffer pathStr=new TextBuffer();
        pathStr.set(path);
        // A leading @ means the whole input is a key=value filter with no path.
        if (pathStr.startsWith("@")) {
            return parseKeyValue(pathStr.getValue());
        }
        int startIndex=pathStr.indexOf("[");
        int endIndex=pathStr.indexOf("]");

        // Tracing items[@id='7']: the path is items and the bracket text @id='7' yields key id and
        // value 7. Tracing items[2]: the path is items and the level is 2.
        if (startIndex >= 0 && endIndex > startIndex) {
            TextBuffer inner=new TextBuffer();
            pathText.set(path);
            substringRange(pathText,0,startIndex);
            pathText.trim();

            inner.set(path);
            substringRange(inner,startIndex+1,endIndex);
            inner.trim();

            // Any text after the closing bracket, as in a[1]b, makes the expression malformed and
            // clears the path.
            substringFrom(pathStr,endIndex+1);
            pathStr.trim();
            if (pathStr.length() > 0) {
                pathText.clear();
                return 1;
            }
            if (inner.startsWith("@")) {
                return parseKeyValue(inner.getValue());
            } else {
                return parseLevel(inner.getValue());
            }
        } else if (startIndex < 0 && endIndex < 0) {
            pathText.set(path);
            pathText.trim();
            return 0;
        } else {
            return 1;
        }
    }

    public boolean hasLevel()
    {
        return level > 0;
    }

    public boolean hasKeyAndValue()
    {
        return keyText.length() > 0 && valueText.length() > 0;
    }

    public boolean hasPath()
    {
        return pathText.length() > 0;
    }

    public String getPath()
    {
        return pathText.getValue();
    }

    public int getLevel()
    {
        return level;
    }

    public boolean matchesKeyValue(PathElement element)
    {
        TextBuffer value=new TextBuffer();
        // The element must have the key as an attribute, and that attribute's value must equal the
        // parsed value exactly.
        return element.findAttribute(keyText.getValue(),value) && value.isEqualTo(valueText.getValue());
    }

    public boolean matchesPath(PathElement element)
    {
        // An exact path match succeeds. So does a longer path ending in a colon plus the parsed
        // path: books matches ns:books, because :books is shorter and is its suffix.
        if (pathText.isEqualTo(element.getPath())) {
            return true;
        }
        TextBuffer path=new TextBuffer();
        path.append(element.getPath());
        TextBuffer resultsPath=new TextBuffer();
        resultsPath.append(":");
        resultsPath.append(pathText.getValue());
        if (resultsPath.length() < path.length() && path.endsWith(resultsPath.getValue())) {
            return true;
        }
        return false;
    }

    private int parseKeyValue(String keyValue)
    {
        TextBuffer key=new TextBuffer();
        key.set(keyValue);
        if (key.startsWith("@")) {
            int index=key.indexOf("=");
            // An input without = fails and clears both key and value.
            if (index > 0) {
                keyText.set(key.getValue());
                valueText.set(key.getValue());

                substringRange(keyText,1,index);
                substringFrom(valueText,index+1);

                keyText.trim();
                valueText.trim();

                // Matching surrounding double or single quotes are stripped from the value.
                if (valueText.startsWith("\"") && valueText.endsWith("\"")) {
                    valueText.stripChar('"');
                } 
                else if (valueText.startsWith("'") && valueText.endsWith("'")) {
                    valueText.stripChar('\'');
                }
                return 0;
            }
        }
        keyText.clear();
        valueText.clear();
        return 1;
    }

    private int parseLevel(String levelStr)
    {
        TextBuffer level=new TextBuffer();
        level.set(levelStr);
        this.level=level.toInt();
        // Only a positive level succeeds. Zero or a negative value resets the level to -1 and
        // returns 1.
        if (this.level > 0) {
            return 0;
        }
        this.level=-1;
        return 1;
    }
}
