/*
 * Checks a certificate's CN and subject alternative names against the hostname. When the
 * connection target is an IP that ipHostMap maps to a domain, that domain is checked instead. Any
 * SSLException is logged together with the host and the names that were compared, then rethrown.
 */
package com.talvetra.mmdns;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.Arrays;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class MmdnsHostnameVerifier extends AbstractVerifier {
    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        try {
            String realHost = MDDNSEntrance.ipHostMap.get(host);
            // IP直连时用原始域名校验证书
            if (IpUtil.isIpAddress(host) && !TextUtils.isEmpty(realHost)) {
                MDLog.e("MMDNS", "HttpsVerifier ip %s -> host %s", host, realHost);
                // Passing true asks AbstractVerifier for strict matching, so a wildcard does not
                // cover nested subdomains.
                verify(realHost, cns, subjectAlts, true);
            } else {
                verify(host, cns, subjectAlts, true);
            }
        } catch (SSLException e) {
            MDLog.printErrStackTrace("MMDNS", e, "host=%s, cns=%s, subjectAlts=%s", host, Arrays.toString(cns), Arrays.toString(subjectAlts));
            throw e;
        }
    }
}
