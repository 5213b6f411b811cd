/*
 * Wraps an already connected socket's peer in a new SSL socket, sets the SNI hostname on it and
 * checks the server certificate against that hostname before handing it back. The hostname comes
 * from the constructor or, if that was null, from the first layered createSocket call, and is
 * reused by every later call. On API 17 and newer SNI is set through SSLCertificateSocketFactory;
 * older platforms reach setHostname by reflection. A hostname mismatch closes the new socket and
 * throws SSLPeerUnverifiedException.
 */
package com.talvetra.mmdns;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.galravan.mdlog.MDLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HostnameSocketFactory extends SSLSocketFactory {

    /**
     * Hostname used for SNI and verification; once set, a different host passed to createSocket is
     * ignored.
     */
    private String host;
    private TrustManager[] trustManagers;
    private KeyManager[] keyManagers;

    public HostnameSocketFactory(String host, TrustManager[] trustManagers, KeyManager[] keyManagers) {
        this.host = host;
        this.trustManagers = trustManagers;
        this.keyManagers = keyManagers;
    }


    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        if (this.host == null) {
            this.host = host;
        }
        MDLog.d(MmdnsConstants.TAG, "customized createSocket. host: " + this.host);
        // The SSL socket is not layered over the incoming socket; a fresh connection is opened to
        // this remote address and the given port.
        InetAddress address = s.getInetAddress();
        if (autoClose) {
            // The plain socket is no longer needed; a new SSL socket is opened to the same address
            s.close();
        }

        // Create an SSL Socket connected to the host we want.
        SSLCertificateSocketFactory socketFactory=(SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // The factory from getDefault(0) applies no handshake timeout.
        SSLSocket ssl = (SSLSocket) socketFactory.createSocket(address, port);
        // Every protocol version the socket supports is enabled, not just the default set.
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // Set the SNI hostname
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // SSLCertificateSocketFactory.setHostname exists from API 17, which is why the version
            // check picks this path.
            socketFactory.setHostname(ssl, this.host);
        } else {
            try {
                //反射调用setHostname设置SNI主机名。
                Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(ssl, this.host);
            } catch (Exception e) {
                // A missing or failing setHostname is only logged; the socket is still verified
                // and returned below.
                MDLog.printErrStackTrace(MmdnsConstants.TAG, e);
            }
        }
        // Verify that the certificate hostname is correct
        SSLSession session = ssl.getSession();
        // getSession completes the handshake if it has not run yet, so the certificate is
        // available for the platform default verifier to match against this.host.
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        if (!hv.verify(this.host, session)) {
            // The socket is closed before throwing so a rejected connection is not left open.
            ssl.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + this.host);
        }

        MDLog.d(MmdnsConstants.TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                " using " + session.getCipherSuite());

        // The caller owns the returned socket and must close it.
        return ssl;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket() throws IOException {
        return super.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }
}
