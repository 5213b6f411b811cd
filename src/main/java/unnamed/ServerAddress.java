package unnamed;

/**
 * The IM server's address. The system properties "wowo.im.host" and "wowo.im.port" point it at
 * another server (the loopback stand-in under Robolectric); without them the given address stays.
 * Read by WowoImManager.init, so a change made before it takes effect.
 */
public class ServerAddress {
    public static String HOST = System.getProperty("wowo.im.host", "192.168.11.153");
    public static int PORT = Integer.getInteger("wowo.im.port", 8888);
}
