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
    
    public SecureClientAdapter(SecureClientListener l)
    {
        this(l,null);
    }
    
    public SecureClientAdapter(SecureClientListener l, Object owner)
    {
        listener=l;
        try{
            engine=new SecureProtocolClient(this,owner!=null?owner:this);
            engine.initializing=true;
            engine.setActive(false);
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
    
    public void sendRequest(int requestType, String key, String appName, String value)
    {
        try{
            engine.applyOptions(new ConnectionOptions(requestType,key,appName,value));
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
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
    public void onError(int serverType, String serverId)
    {
        if (listener != null){
            listener.error(serverType,serverId);
        }
    }
    
    @Override
    public void onConnectionStatus(String migrateCommandDir, int updateCount, String updateOffset)
    {
        if (listener != null){
            listener.connectionStatus(migrateCommandDir,updateCount,updateOffset);
        }
    }
    
    @Override
    public void onDataIn(byte[] command, boolean port)
    {
        if (listener != null){
            listener.dataIn(command,port);
        }
    }
    
    @Override
    public void onConnected(int cookieType, String cookieKey)
    {
        if (listener != null){
            listener.connected(cookieType,cookieKey);
        }
    }
    
    @Override
    public void onDisconnected(int pid, String tableNum)
    {
        if (listener != null){
            listener.disconnected(pid,tableNum);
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
    public void onCertificateCheck(byte[] updateChunk, String connectionType, String currentUser, String commandType, boolean[] replicaConnection)
    {
        if (listener != null){
            listener.certificateCheck(updateChunk,connectionType,currentUser,commandType,replicaConnection);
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
