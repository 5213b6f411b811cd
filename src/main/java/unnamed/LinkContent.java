package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A link card: title, text, description, image and its size, and the action it opens. */
public final class LinkContent extends WireMessage {

    private String title = "";
    private String content = "";
    private String desc = "";
    private String imageId = "";
    private int width = 0;
    private int height = 0;
    private String action = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static LinkContent parseFrom(byte[] data) throws IOException {
        return readFrom(new LinkContent(), data);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAction() {
        return action;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, title);
        writeString(out, 2, content);
        writeString(out, 3, desc);
        writeString(out, 4, imageId);
        if (width != 0) out.writeInt32(5, width);
        if (height != 0) out.writeInt32(6, height);
        writeString(out, 7, action);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                title = in.readString();
                return true;
            case 2:
                content = in.readString();
                return true;
            case 3:
                desc = in.readString();
                return true;
            case 4:
                imageId = in.readString();
                return true;
            case 5:
                width = in.readInt32();
                return true;
            case 6:
                height = in.readInt32();
                return true;
            case 7:
                action = in.readString();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final LinkContent value = new LinkContent();

        public Builder setTitle(String title) {
            value.title = title == null ? "" : title;
            return this;
        }

        public Builder setContent(String content) {
            value.content = content == null ? "" : content;
            return this;
        }

        public Builder setDesc(String desc) {
            value.desc = desc == null ? "" : desc;
            return this;
        }

        public Builder setImageId(String imageId) {
            value.imageId = imageId == null ? "" : imageId;
            return this;
        }

        public Builder setWidth(int width) {
            value.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            value.height = height;
            return this;
        }

        public Builder setAction(String action) {
            value.action = action == null ? "" : action;
            return this;
        }

        public LinkContent build() {
            return value.copy();
        }
    }
}
