package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ids whose online status is asked. */
public final class FriendSearch extends WireMessage {

    private List<String> wowoxIdList = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static FriendSearch parseFrom(byte[] data) throws IOException {
        return readFrom(new FriendSearch(), data);
    }

    public List<String> getWowoxIdList() {
        return Collections.unmodifiableList(wowoxIdList);
    }

    public int getWowoxIdCount() {
        return wowoxIdList.size();
    }

    public String getWowoxId(int index) {
        return wowoxIdList.get(index);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        for (String item : wowoxIdList) {
            out.writeString(1, item);
        }
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                wowoxIdList.add(in.readString());
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final FriendSearch value = new FriendSearch();

        public Builder addWowoxId(String item) {
            value.wowoxIdList.add(item);
            return this;
        }

        public FriendSearch build() {
            FriendSearch copy = value.copy();
            copy.wowoxIdList = new ArrayList<>(value.wowoxIdList);
            return copy;
        }
    }
}
