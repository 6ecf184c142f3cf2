package MelbeVan;

/**
 * The parsed representation of <em>CREATE DATABASE</em> statement.
 * <p>
 * Syntax: <br/>
 * CREATE DATABASE [IF NOT EXISTS] <em>database_name</em> [<em>option</em> = <em>value</em>, ...].
 * 
 */
final class CreateDatabaseStatement extends QueryNode {
    /** Name of the database. */
    private String databaseName;

    /** Whether the <em>IF NOT EXISTS</em> clause is specified. */
    private boolean ifNotExists = false;

    /** Options. */
    private MutableList<Property> options = new MutableList<Property>();

    /**
     * Constructor for the CREATE DATABASE statement, used by clone.
     * 
     */
    public CreateDatabaseStatement() {
        // Fields keep their defaults here; clone() fills them in.
        super(null);
    }

    /**
     * Constructor for the CREATE DATABASE statement.
     * 
     * @param tokenizer
     *            The tokenizer.
     * @throws Exception
     *             If any error happens during the parsing.
     */
    public CreateDatabaseStatement(TokenStream tokenizer) throws Exception {
        super(null);

        // Parsing starts at DATABASE, so the caller must already have consumed CREATE.
        tokenizer.expect("DATABASE");

        /* if not exists */
        if (tokenizer.peek().is("IF")) {
            tokenizer.next();

            tokenizer.expect("NOT");
            tokenizer.expect("EXISTS");
            this.ifNotExists = true;
        }

        Token tok = tokenizer.next();

        // A database name is required; reaching end of input here is an error.
        if (tok.isEof())
            throw tokenizer.error(Messages.format(
                    "Unknown token {0} encountered during parsing at position {1}", tok.text, tokenizer.getPosition()));

        this.databaseName = tok.text;

        // Options are name = value pairs separated by commas. The loop ends at end of input or at
        // the first token after a value that is not a comma, leaving that token unconsumed.
        // "DRIVER=x, DBURL=y" gives two options.
        for (;;) {
            tok = tokenizer.next();

            if (tok.isEof())
                break;

            tokenizer.expect("=");
            Token tokValue = tokenizer.next();

            Property opt = new Property();

            // DRIVER, DBURL and VERSION are matched without regard to case and stored upper-case,
            // so "driver" is saved as "DRIVER". Other names are kept as written.
            if (ConfigUtil.equalsIgnoreCase("DRIVER", tok.text)) {
                opt.name = "DRIVER";
                opt.value = tokValue.text;
            } else if (ConfigUtil.equalsIgnoreCase("DBURL", tok.text)) {
                opt.name = "DBURL";
                opt.value = tokValue.text;
            } else if (ConfigUtil.equalsIgnoreCase("VERSION", tok.text)) {
                opt.name = "VERSION";
                opt.value = tokValue.text;
            } else {
                opt.name = tok.text;
                opt.value = tokValue.text;
            }

            this.options.add(opt);

            if (!tokenizer.peek().is(","))
                break;

            tokenizer.next();
        }
    }

    /**
     * Returns the count of options specified.
     * 
     * @return the options count
     */
    public int optionCount() {
        return this.options.size();
    }

    /**
     * Returns the option at the specified position.
     * 
     * @param index
     *            Index of the option to get.
     * @return the option at given index
     */
    public Property getOption(int index) {
        return this.options.get(index);
    }

    /**
     * Returns the name of database.
     * 
     * @return Name of database
     */
    public String getDatabaseName() {
        return this.databaseName;
    }

    /**
     * Returns whether the <em>IF NOT EXISTS</em> clause is specified.
     * 
     * @return true if <em>IF NOT EXISTS</em> clause is specified or false.
     */
    public boolean isIfNotExists() {
        return this.ifNotExists;
    }

    /**
     * This does nothing, so visitors never look into this statement.
     */
    @Override
    public void accept(QueryVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        CreateDatabaseStatement createDBStmt = new CreateDatabaseStatement();
        createDBStmt.databaseName = this.databaseName;
        createDBStmt.ifNotExists = this.ifNotExists;
        createDBStmt.options = (MutableList<Property>) this.options.clone();

        return createDBStmt;
    }
}
