/*
 * Forwards ClientEngine events to an optional ClientEventHandler. The three constructors chain to
 * the two-argument form, which builds a ClientEngine that reports to this object. That form sets
 * the engine's defaults with its configuring flag raised and lowers the flag after the try.
 * getString reads a named setting from the engine and turns its checked SqlException into
 * RuntimeSqlException. Each on* method passes its arguments unchanged to the handler when one was
 * given and does nothing otherwise.
 */
package MelbeVan;

/**
 * Delegates listener events to an optional listener.
 */
public class DelegatingListener implements ClientListener
{

    /**
     * The engine this listener receives events from; it is created once in the constructor and
     * used by getString. The handler field below is optional, and when it is null every event is
     * discarded.
     */
    private ClientEngine engine = null;

    // listener to delegate events to
    private ClientEventHandler listener = null;

    /**
     * Constructor
     */
    public DelegatingListener()
    {
        // With no handler and no container, events are discarded and the engine gets this object
        // as its container.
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
            // With a null container the engine is given this object twice, as listener and as
            // container.
            engine = new ClientEngine( this, ( container != null ? container : this ) );
            // Defaults are set only while configuring is true. A SqlException from any setter
            // skips the remaining setters, but the flag is still cleared after the try.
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
            // A failing lookup surfaces as the unchecked RuntimeSqlException rather than
            // SqlException.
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
    public void onCommand( String connectionId,
                         String command,
                         String parameter,
                         String[] reply )
    {
        // reply is forwarded as the same array, so a value the handler stores in it is visible to
        // the caller of this method.
        if ( listener != null )
            listener.onCommand( connectionId, command, parameter, reply );
    }

    @Override
    public void onLog( String msg )
    {
        // Log text goes to the handler as is; nothing is logged here when the handler is null.
        if ( listener != null )
            listener.onLog( msg );
    }

    @Override
    public void onStatusCheck( String connectionId,
                         int status,
                         boolean[] flags )
    {
        // flags is shared with the handler, so elements it changes reach the caller.
        if ( listener != null )
            listener.onStatusCheck( connectionId, status, flags );
    }

    @Override
    public void onDetailedResponse( String connectionId,
                         String feedValue,
                         String message,
                         boolean isDirty,
                         int[] rows,
                         String[] values )
    {
        // The rows and values arrays are passed by reference, not copied, together with the other
        // response details.
        if ( listener != null )
            listener.onDetailedResponse( connectionId, feedValue, message, isDirty, rows, values );
    }

    @Override
    public void onResponse( String connectionId,
                         String feedValue,
                         boolean state,
                         int[] rows,
                         String[] derivedValues )
    {
        // No field of the response is checked here; a null handler simply drops it.
        if ( listener != null )
            listener.onResponse( connectionId, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onListResponse( String connectionId,
                         String feedValue,
                         String messageDetail,
                         boolean isDirty,
                         String[] columns,
                         String[] stringValues,
                         int[] rows,
                         String[] derivedValues )
    {
        // All eight list-response arguments are forwarded in the order received.
        if ( listener != null )
            listener.onListResponse( connectionId, feedValue, messageDetail, isDirty, columns, stringValues, rows, derivedValues );
    }

    @Override
    public void onRequest( String connectionId,
                        String feedValue,
                        boolean state,
                        int[] rows,
                        String[] derivedValues )
    {
        // Requests have the same parameter shape as onResponse and the same null-guarded
        // forwarding.
        if ( listener != null )
            listener.onRequest( connectionId, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onTrace( String msg )
    {
        // Trace text reaches a handler only when one is present.
        if ( listener != null )
            listener.onTrace( msg );
    }

    @Override
    public void onProgress( String connectionId,
                    String messageType,
                    int loadType,
                    int flags,
                    String message )
    {
        // Progress values go out untouched; loadType and flags are not range-checked here.
        if ( listener != null )
            listener.onProgress( connectionId, messageType, loadType, flags, message );
    }

    @Override
    public void onStatus( String connectionId,
                        int code,
                        String description )
    {
        // The status code and description for the connection are passed straight through.
        if ( listener != null )
            listener.onStatus( connectionId, code, description );
    }

    @Override
    public void onAcknowledge( String connectionId,
                         String feedValue,
                         boolean state,
                         int[] rows,
                         String[] derivedValues )
    {
        // Acknowledgements take the same five arguments as onResponse and onRequest.
        if ( listener != null )
            listener.onAcknowledge( connectionId, feedValue, state, rows, derivedValues );
    }

    @Override
    public void onSizedResponse( String connectionId,
                    String feedValue,
                    long messageDetailSize,
                    boolean isDirty,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        // messageDetailSize is a long, so sizes beyond the int range pass through intact.
        if ( listener != null )
            listener.onSizedResponse( connectionId, feedValue, messageDetailSize, isDirty, columns, rows, derivedValues );
    }

    @Override
    public void onColumnRequest( String connectionId,
                    String feedValue,
                    boolean state,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        // columns, rows and derivedValues stay the same array instances the caller passed in.
        if ( listener != null )
            listener.onColumnRequest( connectionId, feedValue, state, columns, rows, derivedValues );
    }

    @Override
    public void onColumnResponse( String connectionId,
                    String feedValue,
                    boolean state,
                    String[] columns,
                    int[] rows,
                    String[] derivedValues )
    {
        // Mirrors onColumnRequest argument for argument, calling the handler's onColumnResponse
        // instead.
        if ( listener != null )
            listener.onColumnResponse( connectionId, feedValue, state, columns, rows, derivedValues );
    }
    
    @Override
    public void onDetailedRequest( String connectionId,
                        String feedValue,
                        String messageDetail,
                        boolean isDirty,
                        int[] rows,
                        String[] derivedValues )
    {
        // Like onDetailedResponse, but the handler's onDetailedRequest is called.
        if ( listener != null )
            listener.onDetailedRequest( connectionId, feedValue, messageDetail, isDirty, rows, derivedValues );
    }

    @Override
    public void onEntry( String connectionId,
                  String feedValue,
                  long messageDetailSize,
                  boolean isDirty,
                  boolean closed,
                  boolean isNull,
                  String[] columns,
                  int[] rows,
                  String[] derivedValues )
  {
      // All nine entry arguments, including the closed and isNull flags, are forwarded in order.
      if ( listener != null )
          listener.onEntry( connectionId, feedValue, messageDetailSize, isDirty, closed, isNull, columns, rows, derivedValues );
  }

    @Override
    public void onError( String connectionId,
                  int code,
                  String description,
                  String request )
  {
      // The request string is forwarded together with the error code and description.
      if ( listener != null )
          listener.onError( connectionId, code, description, request );
  }

    @Override
    public void onWarning( String connectionId,
                      int code,
                      String message )
    {
        // Warnings reach the handler only through onWarning; nothing here turns them into errors.
        if ( listener != null )
            listener.onWarning( connectionId, code, message );
    }

    @Override
    public void onCertificate( String connectionId,
                    byte[] cert,
                    String subject,
                    String issuer,
                    String status,
                    boolean[] accept )
    {
        // accept is the caller's array, so whatever the handler writes into it is seen after this
        // method returns.
        if ( listener != null )
            listener.onCertificate( connectionId, cert, subject, issuer, status, accept );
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
        // Unlike most events here, a prompt carries no connection id; the map, field and value
        // arrays are forwarded as given.
        if ( listener != null )
            listener.onPrompt( mapName, mapValue, fieldName, rows, fieldNames, fieldTypes, values );
    }

    @Override
    public void onHeader( String key,
                    String value )
    {
        // Each header arrives as a single key and value pair.
        if ( listener != null )
            listener.onHeader( key, value );
    }

    @Override
    public void onStateChange( String connectionId,
                        String feedValue,
                        int status )
    {
        // The state change is forwarded with only its feed value and status code.
        if ( listener != null )
            listener.onStateChange( connectionId, feedValue, status );
    }

    @Override
    public void onTransfer( String connectionId,
                    String feedValue,
                    int status,
                    long position,
                    byte[] data )
    {
        // data is handed on as the same byte array, together with its position.
        if ( listener != null )
            listener.onTransfer( connectionId, feedValue, status, position, data );
    }

    @Override
    public void onAuthentication( String connectionId,
                  String user,
                  int status,
                  String first,
                  String second,
                  String[] names,
                  String[] values,
                  boolean[] flags )
    {
        // As with onStatusCheck, the flags array is shared with the handler, so its writes reach
        // the caller.
        if ( listener != null )
            listener.onAuthentication( connectionId, user, status, first, second, names, values, flags );
    }


}
