package com.talvetra.mmdns;

import com.galravan.mdlog.MDLog;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's DNS: resolves a host to one IP and keeps it for a while, and remembers for each IP
 * handed out which host it stands for (ipHostMap), so a connection made to the IP can still check
 * the certificate against the host name.
 */
public class MDDNSEntrance {
    /** How long a resolved IP is used before the host is resolved again. */
    static final long TTL_MS = 10 * 60 * 1000;

    /** IP handed out -> the host it was resolved for. */
    public static final Map<String, String> ipHostMap = new ConcurrentHashMap<>();

    private static final MDDNSEntrance INSTANCE = new MDDNSEntrance();

    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    public static MDDNSEntrance getInstance() {
        return INSTANCE;
    }

    /**
     * The IP to connect to for the host: the host itself when it is an IP literal, else the
     * cached or freshly resolved address; null when it can't be resolved.
     */
    public String resolveIp(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        if (IpUtil.isIpAddress(host)) {
            return host;
        }
        Entry entry = cache.get(host);
        long now = System.currentTimeMillis();
        if (entry != null && now - entry.time < TTL_MS) {
            return entry.ip;
        }
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            cache.put(host, new Entry(ip, now));
            ipHostMap.put(ip, host);
            return ip;
        } catch (Exception e) {
            MDLog.printErrStackTrace(MmdnsConstants.TAG, e, "resolve %s failed", host);
            return null;
        }
    }

    private static final class Entry {
        final String ip;
        final long time;

        Entry(String ip, long time) {
            this.ip = ip;
            this.time = time;
        }
    }
}
