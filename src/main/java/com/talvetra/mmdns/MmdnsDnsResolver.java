/*
 * OkHttp Dns that first asks MDDNSEntrance for an IP for the host, returning it as the only
 * address, and falls back to system DNS when none is found.
 */
package com.talvetra.mmdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class MmdnsDnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        String ip = MDDNSEntrance.getInstance().resolveIp(host);
        // A literal IP string is parsed by getAllByName without a network lookup, giving a
        // one-element list.
        if(ip!=null)return Arrays.asList(InetAddress.getAllByName(ip));
       // 未解析到时回退到默认解析
       return Dns.SYSTEM.lookup(host);
    }
}
