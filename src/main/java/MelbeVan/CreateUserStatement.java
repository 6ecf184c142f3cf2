package MelbeVan;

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
     * @param q An instance of <code>TokenStream</code> that will be used to
     *             retrieve the values.
     * @throws Exception If parsing could not complete for some reason.
     */
    public CreateUserStatement(TokenStream q)
    		throws Exception
    {
    	super(null);
    	
        q.expect("USER");
        Token t=q.peek();
        if (t.is("IF")) {
        	q.next();
        	q.expect("NOT");
        	q.expect("EXISTS");
        	t=q.peek();
        	ifNotExists=true;
        }
        if (t.isEof()) {
            throw q.error(Messages.format(
                    "Unknown token {0} encountered during parsing at position {1}",
                    t.text,Integer.valueOf(q.getPosition())));
        }
        UserSpec spec=new UserSpec(q);
        spec.parse();
        
        userName=spec.getUser();
        userHost=spec.getHost();
        
        // password
    	q.expect("IDENTIFIED");
    	q.expect("BY");
    	password=q.value().text;
    }
    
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
    	CreateUserStatement clone=new CreateUserStatement();
    	
    	clone.userName=userName;
    	clone.userHost=userHost;
    	clone.password=password;
    	clone.ifNotExists=ifNotExists;
    	
    	return clone;
    }
}
