package MelbeVan;

/**
 * Parsed form of USER [IF NOT EXISTS] user-spec IDENTIFIED BY password.
 */
final class CreateUserStatement extends QueryNode
{
    /** user name */
	private String userName;
	
	/** password */
	private String password;
	
	/** if not exists check */
	private boolean ifNotExists=false;
	
	/** user host */
	private String userHost;
    
    /**
     * Constructor.
     * @param tokens An instance of <code>TokenStream</code> that will be used to
     *             retrieve the values.
     * @throws Exception If parsing could not complete for some reason.
     */
    public CreateUserStatement(TokenStream tokens)
    		throws Exception
    {
    	// The token stream must be positioned at the USER keyword.
    	super(null);
    	
        tokens.expect("USER");
        Token token=tokens.peek();
        if (token.is("IF")) {
        	tokens.next();
        	tokens.expect("NOT");
        	tokens.expect("EXISTS");
        	// Peek again so the end-of-input check below sees the token after EXISTS.
        	token=tokens.peek();
        	ifNotExists=true;
        }
        // Reaching end of input where the user spec should start is reported with the token text
        // and the stream position.
        if (token.isEof()) {
            throw tokens.error(Messages.format(
                    "Unknown token {0} encountered during parsing at position {1}",
                    token.text,Integer.valueOf(tokens.getPosition())));
        }
        UserSpec spec=new UserSpec(tokens);
        spec.parse();
        
        userName=spec.getUser();
        userHost=spec.getHost();
        
        // password
    	tokens.expect("IDENTIFIED");
    	tokens.expect("BY");
    	password=tokens.value().text;
    }
    
    /**
     * Empty instance used by clone; all fields start null or false.
     */
    public CreateUserStatement()
    {
    	super(null);
    }
    
    public String getUserName()
    {
    	return this.userName;
    }
    
    public boolean isIfNotExists()
    {
    	return this.ifNotExists;
    }

    public String getPassword()
    {
    	return this.password;
    }

    public String getUserHost()
    {
    	return this.userHost;
    }

    /**
     * Visitors are never walked into this statement.
     */
    @Override
    public void accept(QueryVisitor visitor)
    		throws Exception
    {	
    	// do nothing
    }
    
    /**
     * Creates a clone of this QueryNode.
     * @return a clone of this QueryNode.
     */
    @Override
    public Object clone()
    {
    	// This is a field-by-field copy of strings and a boolean, so the clone shares no mutable
    	// state with this node.
    	CreateUserStatement clone=new CreateUserStatement();
    	
    	clone.userName=userName;
    	clone.userHost=userHost;
    	clone.password=password;
    	clone.ifNotExists=ifNotExists;
    	
    	return clone;
    }
}
