/*
 * Builds a SecureProtocolClient wired back to this adapter, gives it default settings, and then
 * relays each engine event to an optional listener. Commands, requests, connect timeouts and
 * setting lookups go to the engine, and its checked SqlException is rethrown as
 * RuntimeSqlException. The engine's SSL socket is exposed as well. When no listener was given,
 * events are dropped without error.
 */
package MelbeVan;

import javax.net.ssl.SSLSocket;

/**
 * Wraps a secure protocol client and forwards its events to a listener.
 */

public class SecureClientAdapter implements SecureClientEvents
{
    private SecureProtocolClient engine=null;
    private SecureClientListener listener=null;
    
    public SecureClientAdapter()
    {
        this(null);
    }
    
    public SecureClientAdapter(SecureClientListener listener)
    {
        this(listener,null);
    }
    
    public SecureClientAdapter(SecureClientListener listener, Object owner)
    {
        this.listener=listener;
        // A SqlException from any default setter is swallowed, so the setters after the failing
        // one are not applied.
        try{
            // The engine reports to this adapter and is owned by the given owner, or by this
            // adapter when the owner is null.
            engine=new SecureProtocolClient(this,owner!=null?owner:this);
            engine.initializing=true;
            engine.setActive(false);
            // Defaults include empty key data, non-strict checking, automatic validation and a
            // connect timeout of 0, kept separate from the general timeout of 60.
            engine.setKeyData(new byte[0]);
            engine.setStrict(false);
            engine.setAutoValidate(true);
            engine.setProtocolFlags(0);
            engine.setServerName("");
            engine.setMode(0);
            engine.setConnectTimeout(0);
            engine.setLevel(3);
            engine.setTimeout(60);
        }catch (SqlException e){}
        engine.initializing=false;
    }
    
    public void sendCommand(String cmd)
    {
        try{
            engine.applyOptions(new ConnectionOptions(cmd));
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    public void sendRequest(int kind, String name, String value, String text)
    {
        try{
            engine.applyOptions(new ConnectionOptions(kind,name,value,text));
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    /**
     * This changes the connect timeout, which the constructor set to 0, not the general timeout
     * set to 60.
     */
    public void setTimeout(int timeout)
    {
        try{
            engine.setConnectTimeout(timeout);
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    public SSLSocket getSocket()
    {
        // Returns whatever socket the engine currently holds, with no exception wrapping.
        return engine.getSslSocket();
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
    public void onError(int code, String description)
    {
        if (listener != null){
            listener.error(code,description);
        }
    }
    
    @Override
    public void onConnectionStatus(String event, int code, String description)
    {
        if (listener != null){
            listener.connectionStatus(event,code,description);
        }
    }
    
    @Override
    public void onDataIn(byte[] text, boolean eol)
    {
        if (listener != null){
            // The eol flag the engine supplies is passed through unchanged with the data.
            listener.dataIn(text,eol);
        }
    }
    
    @Override
    public void onConnected(int code, String description)
    {
        if (listener != null){
            listener.connected(code,description);
        }
    }
    
    @Override
    public void onDisconnected(int code, String description)
    {
        if (listener != null){
            listener.disconnected(code,description);
        }
    }
    
    @Override
    public void onReadyToSend()
    {
        if (listener != null){
            listener.readyToSend();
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
}
