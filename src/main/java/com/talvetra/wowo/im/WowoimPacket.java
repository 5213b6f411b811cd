package com.talvetra.wowo.im;

import unnamed.ImCommand;

/**
 * One packet on the IM socket. Header: kind, sequence (2 bytes), body length (2 bytes, big
 * endian); then the body. A keep-alive is the two bytes {0, PING} and is answered with {0, PONG}.
 */
public class WowoimPacket implements ImCommand {
    public static final int HEADER_SIZE = 5;
    public static final int MAX_BODY = 0xFFFF;
    /** The same values that PacketWriter's FLAG_ENCRYPTED and FLAG_PLAIN name. */
    public static final byte KIND_ENCRYPTED = 0x01;
    public static final byte KIND_DATA = 0x02;
    public static final byte KIND_AUTH = 0x03;
    public static final byte KIND_ACK = 0x04;
    public static final byte PING = 0x01;
    public static final byte PONG = 0x02;

    private byte kind = KIND_DATA;
    private int sequence;
    private byte[] body = new byte[0];
    SendTask task;

    public WowoimPacket() {
    }

    public WowoimPacket(byte kind, int sequence, byte[] body) {
        this.kind = kind;
        this.sequence = sequence;
        setBody(body);
    }

    public void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    public byte getKind() {
        return kind;
    }

    public int getSequence() {
        return sequence;
    }

    void setSequence(int sequence) {
        this.sequence = sequence & 0xFFFF;
    }

    @Override
    public byte[] getHeader(int length) {
        int size = length > 0 ? length : body.length;
        if (size > MAX_BODY) {
            throw new IllegalArgumentException("packet body too long: " + size);
        }
        return new byte[]{kind, (byte) (sequence >> 8), (byte) sequence, (byte) (size >> 8), (byte) size};
    }

    public byte[] toBytes() {
        byte[] header = getHeader(0);
        byte[] out = new byte[header.length + body.length];
        System.arraycopy(header, 0, out, 0, header.length);
        System.arraycopy(body, 0, out, header.length, body.length);
        return out;
    }

    /** Body length that a header read from the socket announces. */
    public static int bodyLength(byte[] header) {
        return ((header[3] & 0xFF) << 8) | (header[4] & 0xFF);
    }

    public static int sequence(byte[] header) {
        return ((header[1] & 0xFF) << 8) | (header[2] & 0xFF);
    }
}
