package MelbeVan;

import java.util.ArrayList;
import java.util.List;

/** The parameter values of a statement; text queries carry none. */
class ParameterSet {
    private final List<Object> parameters = new ArrayList<>();

    ParameterSet(SqlStatement statement) {
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
