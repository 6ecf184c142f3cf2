package MelbeVan;

import java.util.regex.Pattern;

class RegexCompiler {
    private int flags;
    private Pattern pattern;

    public RegexCompiler(String regex)
    {
        this(regex, 0);
    }
    
    /**
     * Constructor
     * @param regex  Regular expression to use for the Matcher.
     * @param options Options to set for the Matcher.
     */
    public RegexCompiler(String regex, int options)
    {
        // Option bit 1 adds DOTALL, 2 adds MULTILINE and 4 adds CASE_INSENSITIVE; other bits are
        // ignored. For example, options 5 gives DOTALL plus CASE_INSENSITIVE.
        flags=0;
        pattern=null;

        // Map the option bits to Pattern flags
        if ((options & 1) == 1)
            flags|=Pattern.DOTALL;
        if ((options & 2) == 2)
            flags|=Pattern.MULTILINE;

        if ((options & 4) == 4)
            flags|=Pattern.CASE_INSENSITIVE;

        // Compiled once here, so an invalid expression throws PatternSyntaxException from the
        // constructor.
        pattern=Pattern.compile(regex,flags);
    }

    /** 
     * Creates a new Matcher for this regular expression removing the dependencies
     * on the actual <code>Pattern</code> class.
     * @param source The input string to be matched.
     * @return a new instance of <code>RegexMatch</code> for this pattern.
     */
    public RegexMatch matcher(String source)
    {
        return new RegexMatch(source,pattern.matcher(source));
    }
}
