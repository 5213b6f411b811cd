package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A message the server sends on another's behalf: a notice, a link card or a status text. */
public final class ProxyMessage extends WireMessage {

    public enum ProxyType {
        NOTICE, Type1, Type2;

        static ProxyType forNumber(int number) {
            ProxyType[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private ProxyType proxyType = ProxyType.values()[0];
    private String content = "";
    private LinkContent linkContent;
    private StatusInfo statusInfo;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ProxyMessage parseFrom(byte[] data) throws IOException {
        return readFrom(new ProxyMessage(), data);
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public String getContent() {
        return content;
    }

    public LinkContent getLinkContent() {
        return linkContent;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (proxyType.ordinal() != 0) out.writeEnum(1, proxyType.ordinal());
        writeString(out, 2, content);
        writeNested(out, 3, linkContent);
        writeNested(out, 4, statusInfo);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                proxyType = ProxyType.forNumber(in.readEnum());
                return true;
            case 2:
                content = in.readString();
                return true;
            case 3:
                linkContent = readNested(new LinkContent(), in);
                return true;
            case 4:
                statusInfo = readNested(new StatusInfo(), in);
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final ProxyMessage value = new ProxyMessage();

        public Builder setProxyType(ProxyType proxyType) {
            value.proxyType = proxyType;
            return this;
        }

        public Builder setContent(String content) {
            value.content = content == null ? "" : content;
            return this;
        }

        public Builder setLinkContent(LinkContent linkContent) {
            value.linkContent = linkContent;
            return this;
        }

        public Builder setStatusInfo(StatusInfo statusInfo) {
            value.statusInfo = statusInfo;
            return this;
        }

        public ProxyMessage build() {
            return value.copy();
        }
    }
}
