package MelbeVan;

/**
 * Delegates listener events to an optional listener.
 */
public class DelegatingEventListener implements SessionListener
{

  private SessionEngine engine = null;

  // listener to delegate events to
  private SessionEventHandler listener = null;

  /**
   * Default constructor
   */
  public DelegatingEventListener()
  {
    this(null);
  }

  /**
   * Constructor.
   * @param listener optional listener (can be null)
   */
  public DelegatingEventListener( SessionEventHandler listener )
  {
    this(listener, null);
  }

  /**
   * Constructor.
   *
   * @param listener - optional listener (can be null)
   * @param container - optional container for events - defaults to this if null
   */
  public DelegatingEventListener( SessionEventHandler listener, Object container )
  {
    this.listener = listener;

    try
      {
        engine = new SessionEngine( this, (container != null ? container : this) );
        engine.configuring = true;

        engine.setEnabled( false );
        engine.setPort( 0 );
        engine.setAddress( "" );
        engine.setAddressIndex( 0 );
        engine.setTimeout( 60 );
      }
    catch (SqlException e){ /* ignored */}

    engine.configuring = false;
  }

  public void reportString(String message)
  {

    try
      {
        engine.submit( new ConnectionOptions(message) );
      }
    catch ( SqlException e )
      {
        throw new RuntimeSqlException( e );
      }
  }
  public void reportOptions( int desired, String available, String selected, String events_in_progress )
  {

    try
      {
        engine.submit(new ConnectionOptions( desired, available, selected, events_in_progress ));
      }
    catch ( SqlException e )
      {
        throw new RuntimeSqlException( e );
      }
  }

  public String getString( String name )
  {
    try
      {
        return engine.config( name );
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
  public void onInfo( int location, String messageText)
  {
    if ( listener != null )
      listener.onInfo(location, messageText);
  }

  @Override
  public void onStatus( String username, int id, String from )
  {
    if ( listener != null )
      listener.onStatus( username, id, from );
  }

  @Override
  public void onWarning( int id, String from )
  {
    if ( listener != null )
      listener.onWarning(id, from);
  }

  @Override
  public void onError( int status, String event )
  {
    if ( listener != null )
      listener.onError( status, event );
  }

  @Override
  public void onDetail( int id, String name, String from )
  {
    if ( listener != null )
      listener.onDetail( id, name, from );
  }

  @Override
  public void onProgress( int start, int end, int id, int level )
  {
    if ( listener != null )
      listener.onProgress( start, end, id, level );
  }

  @Override
  public void onDataIn( int start, String relType, int id, byte[] currentBytes, boolean isBackward, boolean isLast )
  {
    if ( listener != null )
      listener.onDataIn( start, relType, id, currentBytes, isBackward, isLast );
  }

  @Override
  public void onDataOut( int id, String actionVerb, int size, byte[] bb, boolean returnNullspace, boolean isLast )
  {
    if ( listener != null )
      listener.onDataOut( id, actionVerb, size, bb, returnNullspace, isLast );
  }

  @Override
  public void onDisconnected()
  {
    if ( listener != null )
      listener.onDisconnected();
  }

  @Override
  public void onCertificate( byte[] idMask, String idStartIndex, String rolledup, String idEndIndex, boolean[] addMatchingIds )
  {
    if ( listener != null )
      listener.onCertificate( idMask, idStartIndex, rolledup, idEndIndex, addMatchingIds );
  }

  @Override
  public void onLog(String msg) {
    if (listener!=null)
      listener.onLog(msg);
  }

  @Override
  public void onSelection( String output, int beginOffset, int selectedIndex  )
  {
    if (listener!=null)
      listener.onSelection( output, beginOffset, selectedIndex );
  }

  @Override
  public void onCandidates( String candidatesString, int situation )
  {
    if (listener!=null)
      listener.onCandidates( candidatesString, situation );
  }
}
