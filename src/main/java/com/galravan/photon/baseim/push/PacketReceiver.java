package com.galravan.photon.baseim.push;

/**
 * Takes the bytes of one packet of the kind it was registered for.
 */
public interface PacketReceiver {
    void onReceivePacket(byte[] data);
}
