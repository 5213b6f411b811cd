package com.dorviria.piplinemomoext.quic;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Port probing helpers, limited to 1..49151.
 */
public class PortUtils {

    /**
     * The minimum number of the port range.
     *
     * @see #MAX_PORT
     */
    public static final int MIN_PORT = 1;

    /**
     * The maximum number of the port range.
     */
    public static final int MAX_PORT = 49151;

    private PortUtils() { }

    /**
     * Returns all the available ports in the system. Note that this method
     * does a brute-force search while starting from port {@code 1} to port
     * {@code 49151}, of which operation might take extremely long time to
     * complete. Consider using the other methods if you were expecting to needs
     * just few ports.
     */
    public static Set<Integer> getAvailablePorts() {
        return getAvailablePorts(MIN_PORT, MAX_PORT);
    }

    /**
     * Returns the number of a random port that is available.
     *
     * @throws NoSuchElementException if no available port can be found
     */
    public static int findFreePort() {
        ServerSocket socket = null;
        try {
            // Port 0 lets the OS choose a free port. The socket is closed before the port is
            // returned, so the port is known free only at the moment of the check.
            socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            return port;
        } catch (IOException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /**
     * Returns the smallest available port number that is no smaller than the specified start port.
     */
    public static int findAvailablePort(int startPort) {
        if (startPort < MIN_PORT || startPort > MAX_PORT) {
            throw new IllegalArgumentException("Invalid start port: " + startPort);
        }

        // Scans upward one port at a time, so the cost grows with the number of busy ports. It
        // throws once 49151 is passed.
        for (int port = startPort; port <= MAX_PORT; port++) {
            if (isPortFree(port)) {
                return port;
            }
        }

        throw new NoSuchElementException("Could not find an available port above " + startPort);
    }

    /**
     * Check to see if a port is available.
     */
    public static boolean isPortFree(int port) {
        if (port < MIN_PORT || port > MAX_PORT) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        ServerSocket serverSocket = null;
        DatagramSocket datagramSocket = null;
        try {
            // A port counts as free only if both a TCP and a UDP bind succeed. Both sockets are
            // closed in finally, even on success.
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);
            datagramSocket = new DatagramSocket(port);
            datagramSocket.setReuseAddress(true);
            return true;
        } catch (IOException e) {

        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {}
            }
        }

        return false;
    }

    /**
     * Returns all the available ports between the specified ranges.
     *
     * @param startPort the first port to scan
     * @param endPort   the last port to scan
     */
    public static Set<Integer> getAvailablePorts(int startPort, int endPort) {
        if (startPort < MIN_PORT || endPort > MAX_PORT || startPort > endPort) {
            throw new IllegalArgumentException(
                    "Invalid port range: " + startPort + " ~ " + endPort);
        }

        Set<Integer> ports = new TreeSet<Integer>();
        for (int i = startPort; i <= endPort; i++) {
            ServerSocket s = null;
            try {
                // Unlike isPortFree, this test binds TCP only. The TreeSet returns the ports in
                // ascending order.
                s = new ServerSocket(i);
                ports.add(i);
            } catch (IOException e) {

            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {}
                }
            }
        }

        return ports;
    }
}
