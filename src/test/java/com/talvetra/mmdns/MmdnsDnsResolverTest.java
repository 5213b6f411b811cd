package com.talvetra.mmdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class MmdnsDnsResolverTest {

    /** The app's resolver gives the host's address and remembers which host the IP stands for. */
    @Test
    public void resolvesHostAndRemembersItForTheIp() throws Exception {
        List<InetAddress> addresses = new MmdnsDnsResolver().lookup("localhost");

        String ip = addresses.get(0).getHostAddress();
        assertTrue(addresses.get(0).isLoopbackAddress());
        assertEquals("localhost", MDDNSEntrance.ipHostMap.get(ip));
    }

    @Test
    public void ipLiteralIsUsedAsItIs() throws Exception {
        List<InetAddress> addresses = new MmdnsDnsResolver().lookup("127.0.0.2");

        assertEquals(1, addresses.size());
        assertEquals("127.0.0.2", addresses.get(0).getHostAddress());
    }

    /** A certificate reached through a resolved IP is checked against the host name, not the IP. */
    @Test
    public void verifierChecksCertificateOfResolvedIpAgainstItsHost() throws Exception {
        String ip = MDDNSEntrance.getInstance().resolveIp("localhost");
        MmdnsHostnameVerifier verifier = new MmdnsHostnameVerifier();

        verifier.verify(ip, new String[]{"localhost"}, null);
        try {
            verifier.verify(ip, new String[]{"api.other.example"}, null);
            fail("a certificate for another host must be refused");
        } catch (SSLException expected) {
            // refused
        }
    }

    @Test
    public void verifierChecksPlainHostNamesDirectly() throws Exception {
        MmdnsHostnameVerifier verifier = new MmdnsHostnameVerifier();

        verifier.verify("api.service.example", new String[]{"*.service.example"}, null);
        try {
            verifier.verify("api.service.example", new String[]{"api.other.example"}, new String[]{"www.other.example"});
            fail("a certificate for another host must be refused");
        } catch (SSLException expected) {
            // refused
        }
    }
}
