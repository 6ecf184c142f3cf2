package MelbeVan;

import java.util.regex.Matcher;

/** A RegexCompiler pattern's matcher over a source text. */
class RegexMatch {
    final String source;
    final Matcher matcher;

    RegexMatch(String source, Matcher matcher) {
        this.source = source;
        this.matcher = matcher;
    }
}
