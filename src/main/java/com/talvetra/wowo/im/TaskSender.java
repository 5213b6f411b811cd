package com.talvetra.wowo.im;

/**
 * What a SendTask writes its packets to.
 */
public interface TaskSender {
    void sendPacketAsync(WowoimPacket packet);
}
