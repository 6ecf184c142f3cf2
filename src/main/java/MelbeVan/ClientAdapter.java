/*
 * Builds a ProtocolClient wired back to this adapter, gives it default settings, and then relays
 * each engine event to an optional listener. Commands, requests and setting lookups go straight to
 * the engine, and its checked SqlException is rethrown as RuntimeSqlException. When no listener
 * was given, events are dropped without error.
 */
package MelbeVan;

/**
 * Wraps a protocol client and forwards its events to a listener.
 */

public class ClientAdapter implements ClientEvents
{
    private ProtocolClient engine=null;
    private ClientListener listener=null;
    
    public ClientAdapter()
    {
        this(null);
    }
    
    public ClientAdapter(ClientListener listener)
    {
        this(listener,null);
    }
    
    public ClientAdapter(ClientListener listener, Object owner)
    {
        this.listener=listener;
        // A SqlException from any default setter is swallowed, so the setters after the failing
        // one keep whatever values the engine already had.
        try{
            // The engine reports to this adapter and is owned by the given owner, or by this
            // adapter when the owner is null.
            engine=new ProtocolClient(this,owner!=null?owner:this);
            // The initializing flag is raised only while the defaults are applied and is lowered
            // afterwards.
            engine.initializing=true;
            engine.setActive(false);
            engine.setHost("");
            engine.setPort(0);
            engine.setUser("");
            engine.setIdle(false);
            engine.setPassword("");
            engine.setPath("");
            engine.setMode(0);
            engine.setTimeout(60);
        }catch (SqlException e){}
        engine.initializing=false;
    }
    
    public void sendCommand(String cmd)
    {
        try{
            // The raw command string is wrapped in ConnectionOptions before the engine applies it.
            engine.applyOptions(new ConnectionOptions(cmd));
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    public void sendRequest(int kind, String name, String value, String text)
    {
        try{
            // The four request parts are wrapped in a single ConnectionOptions and applied in one
            // call.
            engine.applyOptions(new ConnectionOptions(kind,name,value,text));
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    public String getSetting(String key)
    {
        try{
            return engine.config(key);
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    @Override
    public void onStateChange(int state)
    {
        if (listener != null){
            listener.stateChange(state);
        }
    }
    
    @Override
    public void onError(int code, String description)
    {
        if (listener != null){
            listener.error(code,description);
        }
    }
    
    @Override
    public void onStatus(int level, String message, String type)
    {
        if (listener != null){
            listener.status(level,message,type);
        }
    }
    
    @Override
    public void onProgress(int direction, long transferred, long total, int percent)
    {
        if (listener != null){
            listener.progress(direction,transferred,total,percent);
        }
    }
    
    @Override
    public void onCertificateCheck(byte[] cert, String subject, String issuer, String status, boolean[] accept)
    {
        if (listener != null){
            // The listener receives the same accept array the engine passed, so any value it
            // writes there is visible to the engine after the call.
            listener.certificateCheck(cert,subject,issuer,status,accept);
        }
    }
    
    @Override
    public void onSecurityStatus(String message)
    {
        if (listener != null){
            listener.securityStatus(message);
        }
    }
    
    @Override
    public void onComplete(int direction)
    {
        if (listener != null){
            listener.complete(direction);
        }
    }
    
    @Override
    public void onData(int direction, long transferred, int percent, byte[] text)
    {
        if (listener != null){
            listener.data(direction,transferred,percent,text);
        }
    }
}
