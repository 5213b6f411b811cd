/*
 * Delegates to the ComponentBuilder in connection, which must be set first: getSessionInfo returns
 * its buildState result and getSessionState returns its buildInfo result.
 */
package unnamed;

public abstract class ComponentHolder {
    protected ComponentBuilder connection;
    protected RequestChannel sender;
    protected SecureChannel store;

    public PacketReader getSessionInfo() {
        return this.connection.buildState();
    }

    public PacketWriter getSessionState() {
        return this.connection.buildInfo();
    }

    public RequestChannel getSender(){
        return sender;
    }
}
