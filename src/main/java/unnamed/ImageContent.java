package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** An image of a chat message: its uploaded id and size. */
public final class ImageContent extends WireMessage {

    private String imageId = "";
    private int width = 0;
    private int height = 0;
    private long fileSize = 0L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ImageContent parseFrom(byte[] data) throws IOException {
        return readFrom(new ImageContent(), data);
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

    public long getFileSize() {
        return fileSize;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, imageId);
        if (width != 0) out.writeInt32(2, width);
        if (height != 0) out.writeInt32(3, height);
        if (fileSize != 0L) out.writeInt64(4, fileSize);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                imageId = in.readString();
                return true;
            case 2:
                width = in.readInt32();
                return true;
            case 3:
                height = in.readInt32();
                return true;
            case 4:
                fileSize = in.readInt64();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final ImageContent value = new ImageContent();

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

        public Builder setFileSize(long fileSize) {
            value.fileSize = fileSize;
            return this;
        }

        public ImageContent build() {
            return value.copy();
        }
    }
}
