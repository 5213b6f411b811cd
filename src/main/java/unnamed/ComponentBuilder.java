/*
 * Base for builders that make a PacketReader and a PacketWriter over the SecureChannel kept at
 * construction; the Connection argument is not stored.
 */
package unnamed;

public abstract class ComponentBuilder {
    protected SecureChannel component;

    public ComponentBuilder(Connection connection, SecureChannel component) {
        this.component = component;
    }

    public abstract PacketReader buildState();

    public abstract PacketWriter buildInfo();
}
