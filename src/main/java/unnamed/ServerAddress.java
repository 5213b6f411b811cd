package unnamed;

/**
 * Compile-time constants; classes that read them must be recompiled after a change.
 */
public class ServerAddress {
    public static final String HOST = "192.168.11.153";
    public static final int PORT = 8888;
}
