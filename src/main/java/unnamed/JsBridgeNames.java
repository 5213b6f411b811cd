package unnamed;

/**
 * Names of the namespaces and methods a page calls on the extra bridge.
 */
public class JsBridgeNames {

    public static class Share {
        public static String namespace() {
            return "share";
        }

        public static String shareToApp() {
            return "shareToApp";
        }
    }

    public static class Device {
        public static String namespace() {
            return "device";
        }

        public static String location() {
            return "getLocation";
        }

        public static String vibrate() {
            return "vibrate";
        }

        public static String unsupportedC() {
            return "getContacts";
        }

        public static String unsupportedE() {
            return "getNetworkType";
        }
    }
}
