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
    
    public ClientAdapter(ClientListener l)
    {
        this(l,null);
    }
    
    public ClientAdapter(ClientListener l, Object owner)
    {
        listener=l;
        try{
            engine=new ProtocolClient(this,owner!=null?owner:this);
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
    
    public String getSetting(String key)
    {
        try{
            return engine.config(key);
        }catch (SqlException e){
            throw new RuntimeSqlException(e);
        }
    }
    
    @Override
    public void onStateChange(int authenticationType)
    {
        if (listener != null){
            listener.stateChange(authenticationType);
        }
    }
    
    @Override
    public void onError(int state, String preloginEnc)
    {
        if (listener != null){
            listener.error(state,preloginEnc);
        }
    }
    
    @Override
    public void onStatus(int newState, String previousOid, String message)
    {
        if (listener != null){
            listener.status(newState,previousOid,message);
        }
    }
    
    @Override
    public void onProgress(int state, long previousOid, long aliasExtentId, int stringTypeId)
    {
        if (listener != null){
            listener.progress(state,previousOid,aliasExtentId,stringTypeId);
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
    
    @Override
    public void onComplete(int value)
    {
        if (listener != null){
            listener.complete(value);
        }
    }
    
    @Override
    public void onData(int connectionState, long offset, int eventClassId, byte[] defaultCharacterSetId)
    {
        if (listener != null){
            listener.data(connectionState,offset,eventClassId,defaultCharacterSetId);
        }
    }
}
