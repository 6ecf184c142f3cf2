package MelbeVan;

import java.util.LinkedHashMap;
import java.util.Map;

/** {@code EXEC procedure name = value, ...}: a stored procedure call with named inputs. */
class ExecNode extends QueryNode {
    final String procedure;
    final Map<String, Expression> inputs = new LinkedHashMap<>();

    ExecNode(String procedure) {
        super(null);
        this.procedure = procedure;
    }
}
