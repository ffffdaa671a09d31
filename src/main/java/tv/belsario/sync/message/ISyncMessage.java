package tv.belsario.sync.message;

/**
 * A sync command: its type, namespace, name and param, the status of a response, and the header
 * of the device that sent it.
 */
public interface ISyncMessage {
    String getType();
    void setType(String type);
    String getNamespace();
    void setNamespace(String ns);
    String getName();
    void setName(String name);
    String getParam();
    void setParam(String param);
    String getStatus();
    void setStatus(String status);
    SyncMessageHeader getHeader();
    void setHeader(SyncMessageHeader header);
}
