/*
 * Parses and holds an ALTER DATABASE or ALTER USER statement, reading tokens that follow ALTER
 * from a TokenStream. The result is a scope, a target name, an IF EXISTS flag and an ordered list
 * of name/value options. The parsing constructor fills every field in one pass, and the getters
 * and findOption only read them afterwards. A USER statement yields exactly one PASSWORD option,
 * while a DATABASE statement yields one option per comma-separated assignment.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.List;

final class AlterDatabaseOrUserStatement extends QueryNode {

    /**
     * Taken from the token after the scope keyword, or after IF EXISTS when present; any token
     * except end of input is accepted.
     */
    private String name;

    private boolean ifExists = false;

    private MutableList<Property> options;

    private OwnershipScope type;

    /**
     * Used by clone(), which then fills in the fields itself.
     */
    public AlterDatabaseOrUserStatement () {
        super (null);
        options = new MutableList<Property>();
    }

    // ALTER DATABASE|USER ...
    public AlterDatabaseOrUserStatement(TokenStream parser)
            throws Exception {
        super (null);
        options = new MutableList<Property>();

        // The stream must already be past ALTER, because the first token read here has to be
        // DATABASE or USER.
        Token parse_token = parser.next();
        if (parse_token.is("DATABASE"))
            type = OwnershipScope.DATABASE;
        else if (parse_token.is("USER"))
            type = OwnershipScope.USER;
        else
            throw parser.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", new Object[] { parse_token.text, parser.getPosition() }));

        parse_token = parser.next();
        if (parse_token.is("IF")) {
            parser.expect("EXISTS");
            parse_token = parser.next();
            ifExists = true;
        }

        // A missing name is caught only at end of input, so "ALTER DATABASE" on its own throws
        // here.
        if (parse_token.isEof())
            throw parser.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", new Object[] { parse_token.text, parser.getPosition() }));
        name = parse_token.text;

        if (type == OwnershipScope.USER) {
            Property prop = new Property ();
            prop.name = "PASSWORD";

            // An optional @ and the single token after it are skipped, so "ALTER USER app@host
            // IDENTIFIED BY 'x'" stores the name app and drops host.
            parse_token = parser.peek();
            if (parse_token.text.equals("@")) {
                parser.next();
                parser.next();
            }

            parser.expect("IDENTIFIED");
            parser.expect("BY");
            prop.value = parser.value().text;

            options.add(prop);
        } else {
            // At least one name=value pair is read. A comma continues the list, and any other
            // token ends it without being consumed, so "a=1, b=2" gives the options a and b.
            while (true) {
                Property prop = new Property ();

                parse_token = parser.next();
                // VERSION is matched case-insensitively and stored upper-case, so every spelling
                // is kept as one name; other names keep their written case.
                if (ConfigUtil.equalsIgnoreCase("VERSION", parse_token.text)) {
                    prop.name = "VERSION";
                } else {
                    prop.name = parse_token.text;
                }
                parser.expect("=");

                parse_token = parser.next();
                prop.value = parse_token.text;

                options.add(prop);
                parse_token = parser.peek();
                if (parse_token.is(",")) {
                    parser.next();
                } else {
                    break;
                }
            }
        }
    }

    public boolean isIfExists() {
        return ifExists;
    }

    public OwnershipScope getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The match is case-insensitive. If a name was given twice, the first one parsed wins, and
     * null means the option is absent.
     */
    public Property findOption(String optName) {
        for (Property opt : options) {
            if (ConfigUtil.equalsIgnoreCase(opt.name, optName))
                return opt;
        }
        return null;
    }

    public List<String> getOptionNames() {
        List<String> result = new ArrayList<String> ();
        for (Property opt : options) {
            result.add(opt.name);
        }
        return result;
    }

    /**
     * Visits no children, so visitors treat this statement as a leaf.
     */
    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        //noop
    }

    @Override
    public Object clone() {
        AlterDatabaseOrUserStatement result = new AlterDatabaseOrUserStatement();
        result.type = this.type;
        result.name = this.name;
        result.ifExists = this.ifExists;
        result.options = (MutableList)this.options.clone();
        return result;
    }
}
