/*
 * Wraps a SessionEngine that reports its events back to this object, and forwards each event to an
 * optional SessionEventHandler. The constructors chain down to the two-argument form. That form
 * builds the engine with this object as its listener and sets its defaults while the engine's
 * configuring flag is raised. reportString, reportOptions and getString pass work to the engine
 * and turn its checked SqlException into the unchecked RuntimeSqlException. Each event method is a
 * null-guarded forward, so with no handler the events are dropped.
 */
package MelbeVan;

/**
 * Delegates listener events to an optional listener.
 */
public class DelegatingEventListener implements SessionListener
{

  /**
   * Created in the constructor with this object as its event listener, and used by the report and
   * config methods; the listener field below may stay null, and each on* method checks it before
   * forwarding.
   */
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
        // When container is null, the engine receives this object in both positions, as listener
        // and as container.
        engine = new SessionEngine( this, (container != null ? container : this) );
        // The flag is raised only around the default setters below. It is lowered after the try
        // even when a setter throws, because the catch swallows the SqlException.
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
        // The message is wrapped in ConnectionOptions and handed to the engine; a SqlException
        // becomes a RuntimeSqlException, so callers need no throws clause.
        engine.submit( new ConnectionOptions(message) );
      }
    catch ( SqlException e )
      {
        throw new RuntimeSqlException( e );
      }
  }
  public void reportOptions( int kind, String name, String value, String text )
  {

    try
      {
        engine.submit(new ConnectionOptions( kind, name, value, text ));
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
        // Reads one configuration value by name from the engine, with the same exception
        // conversion as the report methods.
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
  public void onInfo( int code, String message)
  {
    // The event is forwarded only when a handler was supplied; otherwise it is ignored.
    if ( listener != null )
      listener.onInfo(code, message);
  }

  @Override
  public void onStatus( String event, int code, String description )
  {
    if ( listener != null )
      listener.onStatus( event, code, description );
  }

  @Override
  public void onWarning( int code, String message )
  {
    if ( listener != null )
      listener.onWarning(code, message);
  }

  @Override
  public void onError( int code, String description )
  {
    if ( listener != null )
      listener.onError( code, description );
  }

  @Override
  public void onDetail( int id, String name, String detail )
  {
    if ( listener != null )
      listener.onDetail( id, name, detail );
  }

  @Override
  public void onProgress( int start, int end, int id, int level )
  {
    if ( listener != null )
      listener.onProgress( start, end, id, level );
  }

  @Override
  public void onDataIn( int packetId, String topic, int qos, byte[] message, boolean retained, boolean duplicate )
  {
    if ( listener != null )
      listener.onDataIn( packetId, topic, qos, message, retained, duplicate );
  }

  @Override
  public void onDataOut( int packetId, String topic, int qos, byte[] message, boolean retained, boolean duplicate )
  {
    if ( listener != null )
      listener.onDataOut( packetId, topic, qos, message, retained, duplicate );
  }

  @Override
  public void onDisconnected()
  {
    if ( listener != null )
      listener.onDisconnected();
  }

  @Override
  public void onCertificate( byte[] cert, String subject, String issuer, String status, boolean[] accept )
  {
    // The same accept array instance is passed on, so any element the handler sets is seen by the
    // caller that raised the event.
    if ( listener != null )
      listener.onCertificate( cert, subject, issuer, status, accept );
  }

  @Override
  public void onLog(String msg) {
    if (listener!=null)
      listener.onLog(msg);
  }

  @Override
  public void onSelection( String topic, int qos, int index  )
  {
    if (listener!=null)
      listener.onSelection( topic, qos, index );
  }

  @Override
  public void onCandidates( String topic, int index )
  {
    if (listener!=null)
      listener.onCandidates( topic, index );
  }
}
