/*
 * Holds the QUIC server IP and port, a QoS level, an adapt mode and a config string built from an
 * underscore-separated list of integers. The full constructor turns that list into a braced
 * key:value string, which QuicProxyManager passes to the SDK after start when it is not empty.
 */
package com.dorviria.piplinemomoext.quic;

import android.text.TextUtils;

public class QuicProxyConfig {

    /**
     * The fields are public and mutable; startQuic reads serverPort and qosLevel directly and
     * parses serverPort as an int.
     */
    public String serverIp;
    public String serverPort;
    public String qosLevel;

    public int adaptMode = 0;
    public String configInfo = "";

    public QuicProxyConfig(String ip) {
        this.serverIp = ip;
    }

    public QuicProxyConfig(String ip, String port) {
        this.serverIp = ip;
        this.serverPort = port;
    }

    public QuicProxyConfig(String ip, String port, String qosLevel) {
        this.serverIp = ip;
        this.serverPort = port;
        this.qosLevel = qosLevel;
    }

    public QuicProxyConfig(String ip, String port, String qosLevel, int adaptMode) {
        this.serverIp = ip;
        this.serverPort = port;
        this.qosLevel = qosLevel;
        this.adaptMode = adaptMode;
    }

    public QuicProxyConfig(String ip, String port, String qosLevel, int adaptMode, String configInfo) {
        this.serverIp = ip;
        this.serverPort = port;
        this.qosLevel = qosLevel;
        this.adaptMode = adaptMode;
        if (!TextUtils.isEmpty(configInfo)) {
            String[] explode = configInfo.split("_");
            // With fewer than 16 parts configInfo stays "", so the manager skips it. A non-integer
            // part throws NumberFormatException out of the constructor. "1_2_..._16" yields
            // "{timer_space_:1rtt_base_:2...max_retransmissions_ontimeout:16}", with the entries
            // joined directly.
            if (explode != null && explode.length >= 16) {
                // 将下划线分隔的数值拼成配置字符串
                this.configInfo = "{timer_space_:"+Integer.parseInt(explode[0])+
                        "rtt_base_:"+Integer.parseInt(explode[1])+
                        "rtt_delta_:"+Integer.parseInt(explode[2])+
                        "delta_times_:"+Integer.parseInt(explode[3])+
                        "rtt_racing_times_:"+Integer.parseInt(explode[4])+
                        "bitrate_stable_time_:"+Integer.parseInt(explode[5])+
                        "retransmit_rate_:"+Integer.parseInt(explode[6])+
                        "multi_socket_:"+Integer.parseInt(explode[7])+
                        "min_bitrate:"+Integer.parseInt(explode[8])+
                        "min_bufferlen_factor:"+Integer.parseInt(explode[9])+
                        "mid_bufferlen_factor:"+Integer.parseInt(explode[10])+
                        "max_bufferlen_factor:"+Integer.parseInt(explode[11])+
                        "default_minimum_numtcpms:"+Integer.parseInt(explode[12])+
                        "default_retransmission_timems:"+Integer.parseInt(explode[13])+
                        "max_retransmission_timems:"+Integer.parseInt(explode[14])+
                        "max_retransmissions_ontimeout:"+Integer.parseInt(explode[15]);
                // A 17th and an 18th part are optional extras, and any parts after the 18th are
                // ignored.
                if (explode.length >= 17){
                    this.configInfo += "rtt_racing_base_:"+Integer.parseInt(explode[16]);
                }
                if(explode.length >= 18){
                    this.configInfo += "rtt_normal_base_:"+Integer.parseInt(explode[17]);
                }
                this.configInfo+="}";
            }
        }
    }


    public String getServerIp() {
        return serverIp;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public int getAdaptMode() {
        return adaptMode;
    }
}
