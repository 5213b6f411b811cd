package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A change to the user's social state that the server sets: its event type and the part that goes with it. */
public final class SocialUpdate extends WireMessage {

    public enum EventType {
        BUBBLE_RESET, FEED_UNREAD, FRIEND_ACT, FRIEND_REQ, FRIEND_STATUS, SCENE, DELETE_FRIEND;

        static EventType forNumber(int number) {
            EventType[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private EventType eventType = EventType.values()[0];
    private FeedUnread feedUnread;
    private FriendStatusSet friendStatusSet;
    private DeleteFriendSet deleteFriendSet;
    private SceneSet sceneSet;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static SocialUpdate parseFrom(byte[] data) throws IOException {
        return readFrom(new SocialUpdate(), data);
    }

    public EventType getEventType() {
        return eventType;
    }

    public FeedUnread getFeedUnread() {
        return feedUnread;
    }

    public FriendStatusSet getFriendStatusSet() {
        return friendStatusSet;
    }

    public DeleteFriendSet getDeleteFriendSet() {
        return deleteFriendSet;
    }

    public SceneSet getSceneSet() {
        return sceneSet;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (eventType.ordinal() != 0) out.writeEnum(1, eventType.ordinal());
        writeNested(out, 2, feedUnread);
        writeNested(out, 3, friendStatusSet);
        writeNested(out, 4, deleteFriendSet);
        writeNested(out, 5, sceneSet);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                eventType = EventType.forNumber(in.readEnum());
                return true;
            case 2:
                feedUnread = readNested(new FeedUnread(), in);
                return true;
            case 3:
                friendStatusSet = readNested(new FriendStatusSet(), in);
                return true;
            case 4:
                deleteFriendSet = readNested(new DeleteFriendSet(), in);
                return true;
            case 5:
                sceneSet = readNested(new SceneSet(), in);
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final SocialUpdate value = new SocialUpdate();

        public Builder setEventType(EventType eventType) {
            value.eventType = eventType;
            return this;
        }

        public Builder setFeedUnread(FeedUnread feedUnread) {
            value.feedUnread = feedUnread;
            return this;
        }

        public Builder setFriendStatusSet(FriendStatusSet friendStatusSet) {
            value.friendStatusSet = friendStatusSet;
            return this;
        }

        public Builder setDeleteFriendSet(DeleteFriendSet deleteFriendSet) {
            value.deleteFriendSet = deleteFriendSet;
            return this;
        }

        public Builder setSceneSet(SceneSet sceneSet) {
            value.sceneSet = sceneSet;
            return this;
        }

        public SocialUpdate build() {
            return value.copy();
        }
    }
}
