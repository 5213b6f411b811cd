package com.talvetra.wowo.im;

/**
 * Receives the data packets of an action registered with WowoimConnectionManager.
 */
public interface IMessageHandler {
    boolean matchReceive(WowoimPacket pkt);
}
