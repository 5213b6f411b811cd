package unnamed;

/**
 * RequestSession plus connection setup and wiring to a SecureChannel.
 */
public interface RequestChannel extends RequestSession {

    void connect(String server, String account, String random, int port) throws Exception;
    void setChannel(SecureChannel channel);
}
