package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** What a notify shows: title, text, image, the sender's photo, whether it lights the red dot, and whether it adds or deletes. */
public final class NotifyContent extends WireMessage {

    public enum NotifyAction {
        ADD, DELETE;

        static NotifyAction forNumber(int number) {
            NotifyAction[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private String title = "";
    private String content = "";
    private String img = "";
    private String textDisplay = "";
    private String fromHeadPhoto = "";
    private boolean showRedDot = false;
    private NotifyAction notifyAction = NotifyAction.values()[0];

    public static Builder newBuilder() {
        return new Builder();
    }

    public static NotifyContent parseFrom(byte[] data) throws IOException {
        return readFrom(new NotifyContent(), data);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTextDisplay() {
        return textDisplay;
    }

    public String getFromHeadPhoto() {
        return fromHeadPhoto;
    }

    public boolean getShowRedDot() {
        return showRedDot;
    }

    public NotifyAction getNotifyAction() {
        return notifyAction;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, title);
        writeString(out, 2, content);
        writeString(out, 3, img);
        writeString(out, 4, textDisplay);
        writeString(out, 5, fromHeadPhoto);
        if (showRedDot) out.writeBool(6, true);
        if (notifyAction.ordinal() != 0) out.writeEnum(7, notifyAction.ordinal());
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
                img = in.readString();
                return true;
            case 4:
                textDisplay = in.readString();
                return true;
            case 5:
                fromHeadPhoto = in.readString();
                return true;
            case 6:
                showRedDot = in.readBool();
                return true;
            case 7:
                notifyAction = NotifyAction.forNumber(in.readEnum());
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final NotifyContent value = new NotifyContent();

        public Builder setTitle(String title) {
            value.title = title == null ? "" : title;
            return this;
        }

        public Builder setContent(String content) {
            value.content = content == null ? "" : content;
            return this;
        }

        public Builder setImg(String img) {
            value.img = img == null ? "" : img;
            return this;
        }

        public Builder setTextDisplay(String textDisplay) {
            value.textDisplay = textDisplay == null ? "" : textDisplay;
            return this;
        }

        public Builder setFromHeadPhoto(String fromHeadPhoto) {
            value.fromHeadPhoto = fromHeadPhoto == null ? "" : fromHeadPhoto;
            return this;
        }

        public Builder setShowRedDot(boolean showRedDot) {
            value.showRedDot = showRedDot;
            return this;
        }

        public Builder setNotifyAction(NotifyAction notifyAction) {
            value.notifyAction = notifyAction;
            return this;
        }

        public NotifyContent build() {
            return value.copy();
        }
    }
}
