package MelbeVan;

import java.util.ArrayList;

/** Writes a URL with form parameters for the log. */
class KeyValueFormatter {
    private ArrayList params = new ArrayList();

    public void setParams(ArrayList params) {
        this.params = params;
    }

    /** "key_value": the URL, then each parameter as name=value. */
    public String format(String url, String style) {
        StringBuilder out = new StringBuilder(url);
        for (Object p : params)
            out.append(' ').append(p instanceof NameValuePair ? ((NameValuePair) p).getName() + "=" + ((NameValuePair) p).getValue() : p);
        return out.toString();
    }
}
