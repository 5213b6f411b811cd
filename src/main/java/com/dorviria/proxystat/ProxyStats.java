/*
 * Holds process-wide proxy traffic counters and connection details in one shared instance. Code
 * obtains it through getInstance, adds byte counts with the three addBytes methods, and records
 * network type, peer count, NAT type, addresses and ports through setters that readers query with
 * the getters. No method resets anything, so totals accumulate for the life of the process.
 */
package com.dorviria.proxystat;

public class ProxyStats {
    private long totalBytesA = 0;
    private long totalBytesB = 0;
    private long totalBytesC = 0;
    private int networkType = 0;
    private int peerCount = 0; // Peer count around which this peer knows
    private int natType = 0; // stun probe nat type result
    /**
     * The address fields read "--" until a setter runs, so they are never null unless a caller
     * passes null.
     */
    private String localAddress = "--";
    private String remoteAddress = "--";
    private String serverAddress = "--";
    private String proxyAddress =  "--";
    private int proxyPort = 0;
    private int localPort = 0;
    private long timeA = 0;
    private long timeB = 0;
    private long timeC = 0;
    private long timeD = 0;
    private long timeE = 0;
    private long timeF = 0;

    private ProxyStats() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so exactly one ProxyStats is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final ProxyStats INSTANCE = new ProxyStats();
    }

    public static final ProxyStats getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Zero and negative amounts are ignored, so a read that returns -1 cannot lower the total;
     * addBytesA(500) followed by addBytesA(-1) leaves 500.
     */
    public void addBytesA(long bytes) {
        if (bytes > 0) {
            totalBytesA += bytes;
        }
    }

    public long getTotalBytesA() {
        return totalBytesA;
    }

    public void addBytesC(long bytes) {
        if (bytes > 0) {
            totalBytesC += bytes;
        }
    }

    public long getTotalBytesC() {
        return totalBytesC;
    }

    public void addBytesB(long bytes) {
        if (bytes > 0) {
            totalBytesB += bytes;
        }
    }

    public long getTotalBytesB() {
        return totalBytesB;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getPeerCount() {
        return peerCount;
    }

    public void setPeerCount(int peerCount) {
        this.peerCount = peerCount;
    }

    public int getNatType() {
        return natType;
    }

    public void setNatType(int natType) {
        this.natType = natType;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getLocalPort() {
        return localPort;
    }
}
