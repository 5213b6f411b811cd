package unnamed;

/**
 * Session2 plus connection setup and wiring to a SecureChannel.
 */
public interface RequestChannel extends Session2 {

    void connect(String server, String account, String random, int port) throws Exception;
    void setChannel(SecureChannel channel);
}
