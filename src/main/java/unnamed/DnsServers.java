/*
 * Reads up to four DNS server addresses from Android system properties through reflection. It
 * returns them as a single string with empty values and duplicates dropped.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DnsServers {

    public static String getDnsServers() {
        String dns1 = null;
        String dns2 = null;
        String dns3 = null;
        String dns4 = null;
        Method SystemProperties_get;
        // If any reflective lookup or call throws, the values not yet read stay null, and the
        // filter below skips them.
        try {
            // Reached through reflection because this class is not part of the public SDK.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            SystemProperties_get = SystemProperties.getMethod("get", String.class);
            dns1 = (String) SystemProperties_get.invoke(null, "net.dns1");
            dns2 = (String) SystemProperties_get.invoke(null, "net.dns2");
            dns3 = (String) SystemProperties_get.invoke(null, "net.dns3");
            dns4 = (String) SystemProperties_get.invoke(null, "net.dns4");
        } catch (Throwable t) {
        }
        ArrayList<String> dnsList = new ArrayList<>();
        for (String dns : new String[]{dns1, dns2, dns3, dns4}) {
            if (dns != null && !"".equals(dns) && !dnsList.contains(dns))
                dnsList.add(dns);
        }
        // Every entry is followed by ", ", so servers a and b give "a, b, " with a trailing
        // separator, and no servers give an empty string.
        StringBuilder dnses = new StringBuilder();
        for (String dns : dnsList) {
            dnses.append(dns).append(", ");
        }
        return dnses.toString();
    }

}
