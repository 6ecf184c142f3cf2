package MelbeVan;

import java.util.ArrayList;
import java.util.List;

final class CreateDatabaseUserStatement extends QueryNode {

    private String name;

    private boolean ifNotExists = false;

    private MutableList<Property> options;

    private CreateTarget type;

    public CreateDatabaseUserStatement () {
        super (null);
        options = new MutableList<Property>();
    }

    // CREATE DATABASE|USER ...
    public CreateDatabaseUserStatement(SqlParser parser)
            throws Exception {
        super (null);
        options = new MutableList<Property>();

        Token parse_token = parser.nextToken();
        if (parse_token.is("DATABASE"))
            type = CreateTarget.DATABASE;
        else if (parse_token.is("USER"))
            type = CreateTarget.USER;
        else
            throw parser.createError(SqlMessages.format("Unknown token {0} encountered during parsing at position {1}", (Object [])new Object[] { parse_token.text, parser.getPosition() }));

        parse_token = parser.nextToken();
        if (parse_token.is("IF")) {
            parser.expect("EXISTS");
            parse_token = parser.nextToken();
            ifNotExists = true;
        }

        if (parse_token.isEnd())
            throw parser.createError(SqlMessages.format("Unknown token {0} encountered during parsing at position {1}", (Object [])new Object[] { parse_token.text, parser.getPosition() }));
        name = parse_token.text;

        if (type == CreateTarget.USER) {
            Property prop = new Property ();
            prop.name = "PASSWORD";

            parse_token = parser.nextToken();
            if (parse_token.text.equals("@"))
                parse_token = parser.nextToken();

            parser.expect("IDENTIFIED");
            parser.expect("BY");
            prop.value = parser.nextToken().text;

            options.add(prop);
        } else {
            while (true) {
                Property prop = new Property ();

                parse_token = parser.nextToken();
                if (StringLists.equalsIgnoreCase("VERSION", parse_token.text)) {
                    prop.name = "VERSION";
                } else {
                    prop.name = parse_token.text;
                }
                parser.expect("=");

                parse_token = parser.nextToken();
                prop.value = parse_token.text;

                options.add(prop);
                parse_token = parser.peekToken();
                if (parse_token.is(",")) {
                    parser.nextToken();
                } else {
                    break;
                }
            }
        }
    }

    public boolean isIfNotExists() {
        return ifNotExists;
    }

    public CreateTarget getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Property findOption(String optName) {
        for (Property opt : options) {
            if (StringLists.equalsIgnoreCase(opt.name, optName))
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

    @Override
    public void accept(QueryVisitor visitor) throws Exception {
        //noop
    }

    @Override
    public Object clone() {
        CreateDatabaseUserStatement result = new CreateDatabaseUserStatement();
        result.type = this.type;
        result.name = this.name;
        result.ifNotExists = this.ifNotExists;
        result.options = (MutableList)this.options.clone();
        return result;
    }
}
