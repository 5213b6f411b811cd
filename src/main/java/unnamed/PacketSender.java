package unnamed;

/**
 * In BlockingRequest, send marks the waiting request as answered rather than transmitting.
 */
public interface PacketSender {

    /**
     * Send packet
     * @param commandImp IM command
     * @return          true if sent
     * @throws Exception exception
     */
    boolean send(ImCommand commandImp) throws Exception;

    /**
     * Register listener
     * @param source    listener source
     * @param listener  listener
     */
    void registerListener(String source, PacketSender listener);
}
