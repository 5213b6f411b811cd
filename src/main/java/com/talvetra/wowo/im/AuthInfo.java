package com.talvetra.wowo.im;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * What the client authenticates with: its wowo id, device id, session id and client details. It
 * travels as the body of the auth packet, in the protobuf wire format.
 */
public class AuthInfo {
    private String wowoid = "";
    private String uid = "";
    private String sid = "";
    private String u = "";
    private int v;
    private String cflag = "";
    private int clientType;
    private int clientVersion;

    public String getWowoid() {
        return wowoid;
    }

    public void setWowoid(String wowoid) {
        this.wowoid = wowoid == null ? "" : wowoid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid == null ? "" : sid;
    }

    public void setU(String u) {
        this.u = u == null ? "" : u;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setCflag(String cflag) {
        this.cflag = cflag == null ? "" : cflag;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeString(1, wowoid);
            out.writeString(2, uid);
            out.writeString(3, sid);
            out.writeString(4, u);
            out.writeInt32(5, v);
            out.writeString(6, cflag);
            out.writeInt32(7, clientType);
            out.writeInt32(8, clientVersion);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AuthInfo parseFrom(byte[] data) throws IOException {
        AuthInfo info = new AuthInfo();
        CodedInputStream in = CodedInputStream.newInstance(data);
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag >>> 3) {
                case 1: info.wowoid = in.readString(); break;
                case 2: info.uid = in.readString(); break;
                case 3: info.sid = in.readString(); break;
                case 4: info.u = in.readString(); break;
                case 5: info.v = in.readInt32(); break;
                case 6: info.cflag = in.readString(); break;
                case 7: info.clientType = in.readInt32(); break;
                case 8: info.clientVersion = in.readInt32(); break;
                default: in.skipField(tag); break;
            }
        }
        return info;
    }
}
