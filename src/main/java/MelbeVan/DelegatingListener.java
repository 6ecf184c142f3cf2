package MelbeVan;

/**
 * Delegates listener events to an optional listener.
 */
public class DelegatingListener implements ClientListener
{

    private ClientEngine engine = null;

    // listener to delegate events to
    private ClientEventHandler listener = null;

    /**
     * Constructor
     */
    public DelegatingListener()
    {
        this( null );
    }

    /**
     * Constructor.
     *
     * @param listener optional listener (can be null)
     */
    public DelegatingListener( ClientEventHandler listener )
    {
        this( listener, null );
    }

    /**
     * Constructor.
     *
     * @param listener optional listener (can be null)
     * @param container optional container for events - defaults to this if null
     */
    public DelegatingListener( ClientEventHandler listener, Object container )
    {
        this.listener = listener;

        try
        {
            engine = new ClientEngine( this, ( container != null ? container : this ) );
            engine.configuring = true;

            engine.setEnabled( false );
            engine.setMode( 0 );
            engine.setPort( 21 );
            engine.setPassive( false );
            engine.setTransferType( 3 );
        }
        catch ( SqlException e ) { /* ignored */ }

        engine.configuring = false;
    }

    public String getString( String fieldName )
    {
        try
        {
            return engine.config( fieldName );
        }
        catch ( SqlException e )
        {
            throw new RuntimeSqlException( e );
        }
    }

    /*
     * Delegating event methods
     */

    @Override
    public void onCommand( String feedKey,
                         String feedValue,
                         String filter,
                         String[] rows )
    {
        if ( listener != null )
            listener.onCommand( feedKey, feedValue, filter, rows );
    }

    @Override
    public void onLog( String msg )
    {
        if ( listener != null )
            listener.onLog( msg );
    }

    @Override
    public void onStatusCheck( String feedKey,
                         int status,
                         boolean[] flags )
    {
        if ( listener != null )
            listener.onStatusCheck( feedKey, status, flags );
    }

    @Override
    public void onDetailedResponse( String feedKey,
                         String feedValue,
                         String message,
                         boolean isDirty,
                         int[] rows,
                         String[] values )
    {
        if ( listener != null )
            listener.onDetailedResponse( feedKey, feedValue, message, isDirty, rows, values );
    }

    @Override
    public void onResponse( String feedKey,
                         String feedValue,
                         boolean state,
                         int[] rows,
                         String[] derivedValues )
    {
        if ( listener != null )
            listener.onResponse( feedKey, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onListResponse( String feedKey,
                         String feedValue,
                         String messageDetail,
                         boolean isDirty,
                         String[] columns,
                         String[] stringValues,
                         int[] rows,
                         String[] derivedValues )
    {
        if ( listener != null )
            listener.onListResponse( feedKey, feedValue, messageDetail, isDirty, columns, stringValues, rows, derivedValues );
    }

    @Override
    public void onRequest( String feedKey,
                        String feedValue,
                        boolean state,
                        int[] rows,
                        String[] derivedValues )
    {
        if ( listener != null )
            listener.onRequest( feedKey, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onTrace( String msg )
    {
        if ( listener != null )
            listener.onTrace( msg );
    }

    @Override
    public void onProgress( String feedKey,
                    String messageType,
                    int loadType,
                    int flags,
                    String message )
    {
        if ( listener != null )
            listener.onProgress( feedKey, messageType, loadType, flags, message );
    }

    @Override
    public void onStatus( String feedKey,
                        int loadTypes,
                        String section )
    {
        if ( listener != null )
            listener.onStatus( feedKey, loadTypes, section );
    }

    @Override
    public void onAcknowledge( String feedKey,
                         String feedValue,
                         boolean state,
                         int[] rows,
                         String[] derivedValues )
    {
        if ( listener != null )
            listener.onAcknowledge( feedKey, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onSizedResponse( String feedKey,
                    String feedValue,
                    long messageDetailSize,
                    boolean isDirty,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        if ( listener != null )
            listener.onSizedResponse( feedKey, feedValue, messageDetailSize, isDirty, columns, rows, derivedValues );
    }

    @Override
    public void onColumnRequest( String feedKey,
                    String feedValue,
                    boolean state,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        if ( listener != null )
            listener.onColumnRequest( feedKey, feedValue, state, columns, rows, derivedValues );
    }

    @Override
    public void onColumnResponse( String feedKey,
                    String feedValue,
                    boolean state,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        if ( listener != null )
            listener.onColumnResponse( feedKey, feedValue, state, columns, rows, derivedValues );
    }
    
    @Override
    public void onDetailedRequest( String feedKey,
                        String feedValue,
                        String messageDetail,
                        boolean isDirty,
                        int[] rows,
                        String[] derivedValues )
    {
        if ( listener != null )
            listener.onDetailedRequest( feedKey, feedValue, messageDetail, isDirty, rows, derivedValues );
    }

    @Override
    public void onEntry( String feedKey,
                  String feedValue,
                  long messageDetailSize,
                  boolean isDirty,
                  boolean closed,
                  boolean isNull,
                  String[] columns,
                  int[] rows,
                  String[] derivedValues )
  {
      if ( listener != null )
          listener.onEntry( feedKey, feedValue, messageDetailSize, isDirty, closed, isNull, columns, rows, derivedValues );
  }

    @Override
    public void onError( String feedKey,
                  int messageType,
                  String messageDetail,
                  String messageDetailErrorBlocks )
  {
      if ( listener != null )
          listener.onError( feedKey, messageType, messageDetail, messageDetailErrorBlocks );
  }

    @Override
    public void onWarning( String statusKey,
                      int statusType,
                      String statusValue )
    {
        if ( listener != null )
            listener.onWarning( statusKey, statusType, statusValue );
    }

    @Override
    public void onCertificate( String feedKey,
                    byte[] data,
                    String first,
                    String second,
                    String third,
                    boolean[] flags )
    {
        if ( listener != null )
            listener.onCertificate( feedKey, data, first, second, third, flags );
    }

    @Override
    public void onPrompt( String mapName,
                    String mapValue,
                    String fieldName,
                    int[] rows,
                    String[] fieldNames,
                    String[] fieldTypes,
                    String[] values )
    {
        if ( listener != null )
            listener.onPrompt( mapName, mapValue, fieldName, rows, fieldNames, fieldTypes, values );
    }

    @Override
    public void onHeader( String key,
                    String value )
    {
        if ( listener != null )
            listener.onHeader( key, value );
    }

    @Override
    public void onStateChange( String feedKey,
                        String feedValue,
                        int status )
    {
        if ( listener != null )
            listener.onStateChange( feedKey, feedValue, status );
    }

    @Override
    public void onTransfer( String feedKey,
                    String feedValue,
                    int status,
                    long position,
                    byte[] data )
    {
        if ( listener != null )
            listener.onTransfer( feedKey, feedValue, status, position, data );
    }

    @Override
    public void onAuthentication( String feedKey,
                  String feedValue,
                  int status,
                  String first,
                  String second,
                  String[] names,
                  String[] values,
                  boolean[] flags )
    {
        if ( listener != null )
            listener.onAuthentication( feedKey, feedValue, status, first, second, names, values, flags );
    }


}
