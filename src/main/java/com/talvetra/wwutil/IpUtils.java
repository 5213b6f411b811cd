package com.talvetra.wwutil;

import java.util.regex.Pattern;

public class IpUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*]?$");

    /** True when the host is a literal IPv4 or IPv6 address rather than a name. */
    public static boolean isIpAddress(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return IPV4.matcher(host).matches() || IPV6.matcher(host).matches();
    }
}
