/*
 * Defines a compact binary control message, ControlPacket, together with the enums and nested
 * messages it carries. A packet has a type code, a timestamp, a sequence number, a token and a
 * name. It can also hold at most one payload: a keep-alive interval, an Options message, a role, a
 * ConnectionInfo message, an ack code, a hang-up reason or an Identity message. Built instances
 * are not changed afterwards. Callers change values through a Builder, which copies the instance
 * on first write and then calls the private setters. Bytes go out through writeTo and
 * getSerializedSize, which skip default-valued plain fields. Bytes come in through the static
 * parseFrom overloads, which fill a fresh instance in the MERGE_FROM_STREAM case of dynamicMethod.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer message whose payload members all share one Object slot, payload_, interpreted through
 * payloadCase_. Any payload setter therefore replaces whichever payload was set before, and the
 * getters return a zero or default value when a different member is current.
 */
public final class ControlPacket extends
        GeneratedMessageLite<ControlPacket, ControlPacket.Builder> implements
        ControlPacketOrBuilder {
    /**
     * Wire field numbers for the twelve fields. Each tag read in the parse loop is the field
     * number shifted left three bits, plus the wire type. For example, field 7, which is
     * length-delimited (wire type 2), gives tag 7 << 3 | 2 = 58.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    public static final int SEQUENCE_FIELD_NUMBER = 3;
    public static final int TOKEN_FIELD_NUMBER = 4;
    public static final int NAME_FIELD_NUMBER = 5;
    public static final int KEEPALIVEINTERVAL_FIELD_NUMBER = 6;
    public static final int APPLYRET_FIELD_NUMBER = 7;
    public static final int GIVENROLETYPE_FIELD_NUMBER = 8;
    public static final int INVITATIONPACKET_FIELD_NUMBER = 9;
    public static final int ACKTYPE_FIELD_NUMBER = 10;
    public static final int HANGUPTYPE_FIELD_NUMBER = 11;
    public static final int SWITCHPACKET_FIELD_NUMBER = 12;

    /**
     * Private, so new instances come only from dynamicMethod, the static default instance and
     * builders. token_ and name_ get their empty-string starting values from their declarations
     * further down.
     */
    private ControlPacket() {
    }

    /**
     * Packet kind carried in field 1. forNumber never produces UNRECOGNIZED(-1); getType
     * substitutes it when the stored number has no constant, while getTypeValue still returns the
     * raw number.
     */
    public enum MessageType
            implements Internal.EnumLite {
        UP_KEEP_ALIVE(0),
        DOWN_KEEP_ALIVE(1),
        UP_APPLY(2),
        DOWN_APPLY_RET(3),
        UP_INVITATION(4),
        DOWN_INVITATION(5),
        UP_ACK(6),
        DOWN_ACK(7),
        UP_AGREE(8),
        DOWN_AGREE(9),
        UP_HANG_UP(10),
        DOWN_HANG_UP(11),
        UP_SWITCH(12),
        DOWN_SWITCH(13),
        UNRECOGNIZED(-1);

        /**
         * Plain int copies of the enum numbers, usable as case labels when switching on a raw
         * value such as getTypeValue().
         */
        public static final int UP_KEEP_ALIVE_VALUE = 0;
        public static final int DOWN_KEEP_ALIVE_VALUE = 1;
        public static final int UP_APPLY_VALUE = 2;
        public static final int DOWN_APPLY_RET_VALUE = 3;
        public static final int UP_INVITATION_VALUE = 4;
        public static final int DOWN_INVITATION_VALUE = 5;
        public static final int UP_ACK_VALUE = 6;
        public static final int DOWN_ACK_VALUE = 7;
        public static final int UP_AGREE_VALUE = 8;
        public static final int DOWN_AGREE_VALUE = 9;
        public static final int UP_HANG_UP_VALUE = 10;
        public static final int DOWN_HANG_UP_VALUE = 11;
        public static final int UP_SWITCH_VALUE = 12;
        public static final int DOWN_SWITCH_VALUE = 13;

        /**
         * Returns the number passed to the constructor, including -1 for UNRECOGNIZED; setType
         * stores whatever this returns without further checks.
         */
        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static MessageType valueOf(int value) {
            // Performs the same lookup as forNumber, so an unknown number yields null here too.
            return forNumber(value);
        }

        /**
         * Maps a wire number to its constant with a plain switch. Any number outside 0 to 13,
         * including -1, returns null, so callers such as getType must handle null themselves.
         * Example: 10 gives UP_HANG_UP, and 14 gives null.
         */
        public static MessageType forNumber(int value) {
            switch (value) {
                case 0:
                    return UP_KEEP_ALIVE;
                case 1:
                    return DOWN_KEEP_ALIVE;
                case 2:
                    return UP_APPLY;
                case 3:
                    return DOWN_APPLY_RET;
                case 4:
                    return UP_INVITATION;
                case 5:
                    return DOWN_INVITATION;
                case 6:
                    return UP_ACK;
                case 7:
                    return DOWN_ACK;
                case 8:
                    return UP_AGREE;
                case 9:
                    return DOWN_AGREE;
                case 10:
                    return UP_HANG_UP;
                case 11:
                    return DOWN_HANG_UP;
                case 12:
                    return UP_SWITCH;
                case 13:
                    return DOWN_SWITCH;
                default:
                    return null;
            }
        }

        /**
         * Exposes the number-to-constant lookup as an EnumLiteMap, for code that resolves enum
         * numbers through the lite runtime interface instead of calling forNumber directly.
         */
        public static Internal.EnumLiteMap<MessageType> internalValueMap() {
            return internalValueMap;
        }

        /**
         * One shared map object that simply delegates to forNumber, so it returns null for unknown
         * numbers exactly as forNumber does.
         */
        private static final Internal.EnumLiteMap<
                MessageType> internalValueMap =
                new Internal.EnumLiteMap<MessageType>() {
                    @Override
                    public MessageType findValueByNumber(int number) {
                        return MessageType.forNumber(number);
                    }
                };

        /**
         * Wire number of this constant, fixed when the constant is created.
         */
        private final int value;

        private MessageType(int value) {
            this.value = value;
        }
    }

    /**
     * Role code shared by Identity, ConnectionInfo and the given-role payload. ANCHOR is number 0,
     * so it is the value writers leave out and the fallback that getGivenRoleType returns when no
     * role payload is set.
     */
    public enum Role
            implements Internal.EnumLite {
        ANCHOR(0),
        VIEWER(1),
        UNRECOGNIZED(-1);

        public static final int ANCHOR_VALUE = 0;
        public static final int VIEWER_VALUE = 1;

        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static Role valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Only 0 and 1 resolve. For example, 2 returns null, getRole then reports UNRECOGNIZED,
         * and getRoleValue still returns 2.
         */
        public static Role forNumber(int value) {
            switch (value) {
                case 0:
                    return ANCHOR;
                case 1:
                    return VIEWER;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<Role> internalValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                Role> internalValueMap =
                new Internal.EnumLiteMap<Role>() {
                    @Override
                    public Role findValueByNumber(int number) {
                        return Role.forNumber(number);
                    }
                };

        private final int value;

        private Role(int value) {
            this.value = value;
        }
    }

    /**
     * Acknowledgement code stored in payload case 10. RECV_INVITATION is number 0, which is why
     * getAckType returns it when the ack payload is absent.
     */
    public enum AckType
            implements Internal.EnumLite {
        RECV_INVITATION(0),
        RECV_INVITATION_AGREED(1),
        UNRECOGNIZED(-1);

        public static final int RECV_INVITATION_VALUE = 0;
        public static final int RECV_INVITATION_AGREED_VALUE = 1;

        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AckType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Resolves 0 and 1 only; every other number yields null, which the message getters turn
         * into UNRECOGNIZED.
         */
        public static AckType forNumber(int value) {
            switch (value) {
                case 0:
                    return RECV_INVITATION;
                case 1:
                    return RECV_INVITATION_AGREED;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AckType> internalValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                AckType> internalValueMap =
                new Internal.EnumLiteMap<AckType>() {
                    @Override
                    public AckType findValueByNumber(int number) {
                        return AckType.forNumber(number);
                    }
                };

        private final int value;

        private AckType(int value) {
            this.value = value;
        }
    }

    /**
     * Reason code stored in payload case 11, numbered 0 to 11. INVITATION_WAIT_TIMEOUT is 0 and is
     * also what getHangupType returns when no hang-up payload is set. An unset payload and an
     * explicit 0 therefore look identical through the enum getter, and only getPayloadCase tells
     * them apart.
     */
    public enum HangupReason
            implements Internal.EnumLite {
        INVITATION_WAIT_TIMEOUT(0),
        INVITATION_TURN_OFF(1),
        INVITATION_REJECT_BUSY(2),
        INVITATION_REJECT_DISAGREE(3),
        INVITATION_REJECT_WAIT_TIMEOUT(4),
        SWITCH_WAIT_TIMEOUT(5),
        SWITCH_TURN_OFF(6),
        SWITCH_REJECT_BUSY(7),
        SWITCH_REJECT_DISAGREE(8),
        SWITCH_REJECT_WAIT_TIMEOUT(9),
        COMMUNICATING_TURN_OFF(10),
        OFFLINE(11),
        UNRECOGNIZED(-1);

        public static final int INVITATION_WAIT_TIMEOUT_VALUE = 0;
        public static final int INVITATION_TURN_OFF_VALUE = 1;
        public static final int INVITATION_REJECT_BUSY_VALUE = 2;
        public static final int INVITATION_REJECT_DISAGREE_VALUE = 3;
        public static final int INVITATION_REJECT_WAIT_TIMEOUT_VALUE = 4;
        public static final int SWITCH_WAIT_TIMEOUT_VALUE = 5;
        public static final int SWITCH_TURN_OFF_VALUE = 6;
        public static final int SWITCH_REJECT_BUSY_VALUE = 7;
        public static final int SWITCH_REJECT_DISAGREE_VALUE = 8;
        public static final int SWITCH_REJECT_WAIT_TIMEOUT_VALUE = 9;
        public static final int COMMUNICATING_TURN_OFF_VALUE = 10;
        public static final int OFFLINE_VALUE = 11;

        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static HangupReason valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Direct switch over 0 to 11. For example, 9 gives SWITCH_REJECT_WAIT_TIMEOUT and 12 gives
         * null.
         */
        public static HangupReason forNumber(int value) {
            switch (value) {
                case 0:
                    return INVITATION_WAIT_TIMEOUT;
                case 1:
                    return INVITATION_TURN_OFF;
                case 2:
                    return INVITATION_REJECT_BUSY;
                case 3:
                    return INVITATION_REJECT_DISAGREE;
                case 4:
                    return INVITATION_REJECT_WAIT_TIMEOUT;
                case 5:
                    return SWITCH_WAIT_TIMEOUT;
                case 6:
                    return SWITCH_TURN_OFF;
                case 7:
                    return SWITCH_REJECT_BUSY;
                case 8:
                    return SWITCH_REJECT_DISAGREE;
                case 9:
                    return SWITCH_REJECT_WAIT_TIMEOUT;
                case 10:
                    return COMMUNICATING_TURN_OFF;
                case 11:
                    return OFFLINE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<HangupReason> internalValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                HangupReason> internalValueMap =
                new Internal.EnumLiteMap<HangupReason>() {
                    @Override
                    public HangupReason findValueByNumber(int number) {
                        return HangupReason.forNumber(number);
                    }
                };

        private final int value;

        private HangupReason(int value) {
            this.value = value;
        }
    }

    /**
     * Nested message with a role in field 1 and a name in field 2, carried as ControlPacket's
     * switch payload. After build it is changed only through a copy made by its Builder.
     */
    public static final class Identity extends
            GeneratedMessageLite<
                    Identity, Identity.Builder> implements
            IdentityOrBuilder {
        public static final int ROLE_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 2;
        /**
         * Raw role number kept as an int, so a number read from the wire with no Role constant is
         * preserved and written back unchanged.
         */
        private int role_;
        private String name_;

        /**
         * name_ has to start non-null because writeTo and getSerializedSize call isEmpty on it.
         * Every setter rejects null and parsing stores only decoded strings, so it stays non-null.
         */
        private Identity() {
            name_ = "";
        }

        @Override
        public int getRoleValue() {
            return role_;
        }

        /**
         * Converts the stored number with Role.forNumber and turns a null result into
         * UNRECOGNIZED, so callers never receive null from this getter.
         */
        @Override
        public Role getRole() {
            Role result = Role.forNumber(role_);
            return result == null ? Role.UNRECOGNIZED : result;
        }

        /**
         * Stores any int without checking it against Role, so numbers with no constant can be set
         * and are serialized as given.
         */
        private void setRoleValue(int value) {
            role_ = value;
        }

        /**
         * Rejects null before reading the number. Passing UNRECOGNIZED stores -1, because its
         * getNumber returns -1.
         */
        private void setRole(Role value) {
            if (value == null) {
                throw new NullPointerException();
            }

            role_ = value.getNumber();
        }

        /**
         * Resets to 0, the ANCHOR number, which writeTo then omits from the output.
         */
        private void clearRole() {

            role_ = 0;
        }

        @Override
        public String getName() {
            return name_;
        }

        /**
         * Encodes the stored string to UTF-8 afresh on every call; nothing is cached between
         * calls.
         */
        @Override
        public ByteString
        getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Copies the default instance's name, which is the empty string assigned by the private
         * constructor, so the field is omitted when written.
         */
        private void clearName() {

            name_ = getDefaultInstance().getName();
        }

        /**
         * Rejects null. checkByteStringIsUtf8 then throws for bytes that are not valid UTF-8
         * before anything is stored, so a failed call leaves the old name in place.
         */
        private void setNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();

        }

        /**
         * Writes only fields that differ from their defaults, in field-number order. A role of 0
         * (ANCHOR) and an empty name produce no bytes, so a default Identity serializes to zero
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (role_ != Role.ANCHOR.getNumber()) {
                output.writeEnum(1, role_);
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
        }

        /**
         * Must count exactly the fields writeTo emits, or length prefixes written by an enclosing
         * message will be wrong. The result is cached in memoizedSerializedSize, where -1 means
         * not yet computed. Example: role VIEWER and name "ab" give 2 bytes for the enum (tag plus
         * value 1) and 4 for the string (tag, length, two characters), 6 in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (role_ != Role.ANCHOR.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(1, role_);
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload passes DEFAULT_INSTANCE to the inherited
         * static helper. The helper creates a new mutable Identity, fills it through the
         * MERGE_FROM_STREAM case of dynamicMethod, and reports malformed input as
         * InvalidProtocolBufferException.
         */
        public static Identity parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Identity parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Identity parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Identity parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Identity parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Identity parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length first, then exactly that many bytes as one message, so several
         * Identity messages can be read back to back from one stream.
         */
        public static Identity parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Identity parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Identity parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Identity parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared default instance, so every field begins at 0 or the empty string
         * until set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Starts from the default and then copies the prototype's non-default fields through
         * mergeFrom, which runs the VISIT case with the merge visitor.
         */
        public static Builder newBuilder(Identity prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Holds a working Identity in instance. Each mutator calls copyOnWrite before delegating
         * to the private setter of the same name, so a message already returned by build, or the
         * shared default, is not modified.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Identity, Builder> implements
                IdentityOrBuilder {
            /**
             * Begins by referring to the shared default instance; copyOnWrite replaces it with a
             * private mutable copy on the first change.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getRoleValue() {
                return instance.getRoleValue();
            }

            /**
             * Accepts any int, including numbers that have no Role constant; getRole on the result
             * then reports UNRECOGNIZED.
             */
            public Builder setRoleValue(int value) {
                copyOnWrite();
                instance.setRoleValue(value);
                return this;
            }

            @Override
            public Role getRole() {
                return instance.getRole();
            }

            /**
             * A null value makes the instance setter throw NullPointerException. copyOnWrite has
             * already run by then, but the role is left unchanged.
             */
            public Builder setRole(Role value) {
                copyOnWrite();
                instance.setRole(value);
                return this;
            }

            public Builder clearRole() {
                copyOnWrite();
                instance.clearRole();
                return this;
            }

            @Override
            public String getName() {
                return instance.getName();
            }

            @Override
            public ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }
        }

        /**
         * Single dispatch point the lite runtime calls for creation, builders, merge and equality
         * visits, stream parsing and parser lookup. Each case returns when it finishes, except
         * MERGE_FROM_STREAM, which falls through to the default-instance case after a successful
         * parse.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Identity();
                }
                // A non-null answer reports the message as initialized. No field here is required,
                // so this case returns non-null every time.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing needs freezing, because the fields hold only an int and an immutable
                // String.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines this message with other, field by field. The boolean arguments tell the
                // visitor whether each side holds a non-default value, so the merge visitor keeps
                // this side's value when other's is the default. Example: merging role 1 into role
                // 0 gives 1, and merging role 0 into role 1 keeps 1.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Identity other = (Identity) arg1;
                    role_ = visitor.visitInt(role_ != 0, role_,
                            other.role_ != 0, other.role_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    return this;
                }
                // Reads tags until the input ends or an end-group tag appears, assigning each
                // known field as it arrives. A field that occurs twice therefore ends with the
                // last value read.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of the input, which the case below uses
                            // to stop the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 as a varint (1 << 3 | 0). The raw number is
                                // stored even when Role has no constant for it.
                                case 8: {

                                    role_ = input.readEnum();
                                    break;
                                }
                                // Tag 18 is field 2 as a length-delimited string (2 << 3 | 2).
                                // readStringRequireUtf8 throws on invalid UTF-8, which aborts the
                                // whole parse.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
                                    break;
                                }
                                // Fields with unknown tags are skipped and dropped, not kept.
                                // skipField returns false only for an end-group tag, which also
                                // ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the parse error, with the partly filled message attached, in a
                        // RuntimeException because dynamicMethod cannot declare checked
                        // exceptions. The runtime's parse helpers unwrap it back into an
                        // InvalidProtocolBufferException for the caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are converted to InvalidProtocolBufferException with
                        // the same message, so callers see a single exception type for any parse
                        // failure.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // Also where a successful parse ends up. The parsed data lives in this
                    // instance, filled in place; the returned default instance only satisfies the
                    // method's return type.
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser lazily with double-checked locking. PARSER is volatile, and
                // the second read inside the class lock stops two racing threads from each
                // installing their own parser.
                case GET_PARSER: {
                    Parser<Identity> parser = PARSER;
                    if (parser == null) {
                        synchronized (Identity.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Identity>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                // Requests not handled above throw UnsupportedOperationException instead of
                // returning a value.
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared instance with every field at its default. It is the starting point of every
         * builder and parse, and it is what getSwitchPacket returns when the switch payload is not
         * set.
         */
        private static final Identity DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Identity();
            // Marks the shared instance immutable, so builders that start from it copy before
            // writing instead of altering the object every caller sees.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Identity getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Filled on first use by the GET_PARSER case; it is volatile so that other threads see the
         * fully constructed parser.
         */
        private static volatile Parser<Identity> PARSER;

        /**
         * Goes through getParserForType, which reaches the GET_PARSER case and its lazy creation.
         */
        public static Parser<Identity> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    /**
     * Read-only view implemented by both Options and its Builder, so code that only reads values
     * can accept either one.
     */
    public interface OptionsOrBuilder extends
            MessageLiteOrBuilder {

        boolean getEnabled();
        int getLevel();
        String getTitle();
        ByteString
        getTitleBytes();
        int getWidth();
        int getHeight();
    }

    /**
     * Nested message with an enabled flag, level, title, width and height in fields 1 to 5,
     * carried as ControlPacket's apply-result payload. It follows the same immutable-instance and
     * copy-on-write Builder pattern as Identity.
     */
    public static final class Options extends
            GeneratedMessageLite<
                    Options, Options.Builder> implements
            OptionsOrBuilder {
        public static final int ENABLED_FIELD_NUMBER = 1;
        public static final int LEVEL_FIELD_NUMBER = 2;
        public static final int TITLE_FIELD_NUMBER = 3;
        public static final int WIDTH_FIELD_NUMBER = 4;
        public static final int HEIGHT_FIELD_NUMBER = 5;
        private boolean enabled_;
        private int level_;
        private String title_;
        private int width_;
        private int height_;

        /**
         * title_ starts as the empty string because writeTo and getSerializedSize call isEmpty on
         * it. Every setter rejects null, so it stays non-null afterwards.
         */
        private Options() {
            title_ = "";
        }

        @Override
        public boolean getEnabled() {
            return enabled_;
        }

        /**
         * Storing false makes the flag equal to its default, so it is then left out of the
         * serialized bytes.
         */
        private void setEnabled(boolean value) {

            enabled_ = value;
        }

        private void clearEnabled() {

            enabled_ = false;
        }

        @Override
        public int getLevel() {
            return level_;
        }

        private void setLevel(int value) {

            level_ = value;
        }

        private void clearLevel() {

            level_ = 0;
        }

        @Override
        public String getTitle() {
            return title_;
        }

        @Override
        public ByteString
        getTitleBytes() {
            return ByteString.copyFromUtf8(title_);
        }

        private void setTitle(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }

        /**
         * Copies the default instance's empty title, so the field is omitted when written.
         */
        private void clearTitle() {

            title_ = getDefaultInstance().getTitle();
        }

        /**
         * Rejects null, and checkByteStringIsUtf8 throws for invalid UTF-8 before the title is
         * replaced, so a failed call keeps the previous title.
         */
        private void setTitleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            title_ = value.toStringUtf8();

        }

        @Override
        public int getWidth() {
            return width_;
        }

        private void setWidth(int value) {

            width_ = value;
        }

        private void clearWidth() {

            width_ = 0;
        }

        @Override
        public int getHeight() {
            return height_;
        }

        private void setHeight(int value) {

            height_ = value;
        }

        private void clearHeight() {

            height_ = 0;
        }

        /**
         * Emits each of the five fields only when it is not false, 0 or empty. Negative level,
         * width or height values take ten bytes each, because int32 values are sign-extended to 64
         * bits in the varint encoding.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (enabled_) {
                output.writeBool(1, enabled_);
            }
            if (level_ != 0) {
                output.writeInt32(2, level_);
            }
            if (!title_.isEmpty()) {
                output.writeString(3, getTitle());
            }
            if (width_ != 0) {
                output.writeInt32(4, width_);
            }
            if (height_ != 0) {
                output.writeInt32(5, height_);
            }
        }

        /**
         * Mirrors writeTo field by field and caches the total in memoizedSerializedSize. Example:
         * enabled true and width 300 give 2 bytes for the bool, plus 3 for width (tag and a
         * two-byte varint for 300), 5 in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (enabled_) {
                size += CodedOutputStream
                        .computeBoolSize(1, enabled_);
            }
            if (level_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, level_);
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getTitle());
            }
            if (width_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, width_);
            }
            if (height_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, height_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * These overloads all delegate to the inherited static helpers with DEFAULT_INSTANCE,
         * which create a new Options and fill it through MERGE_FROM_STREAM.
         */
        public static Options parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Options parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Options parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Options parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Options parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Options parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint length prefix before the message bytes, the form that writeDelimitedTo
         * produces.
         */
        public static Options parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Options parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Options parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Options parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared default instance, so all five fields begin at false, 0 or the
         * empty string.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Seeds a fresh builder with the prototype's non-default values through mergeFrom and the
         * merge visitor.
         */
        public static Builder newBuilder(Options prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutators call copyOnWrite before each change, so an Options returned by an earlier build
         * call keeps its values while this builder goes on changing.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Options, Builder> implements
                OptionsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean getEnabled() {
                return instance.getEnabled();
            }

            /**
             * Setting false is allowed and simply returns the flag to its default; there is no
             * separate presence bit for it.
             */
            public Builder setEnabled(boolean value) {
                copyOnWrite();
                instance.setEnabled(value);
                return this;
            }

            public Builder clearEnabled() {
                copyOnWrite();
                instance.clearEnabled();
                return this;
            }

            @Override
            public int getLevel() {
                return instance.getLevel();
            }

            public Builder setLevel(int value) {
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }

            public Builder clearLevel() {
                copyOnWrite();
                instance.clearLevel();
                return this;
            }

            @Override
            public String getTitle() {
                return instance.getTitle();
            }

            @Override
            public ByteString
            getTitleBytes() {
                return instance.getTitleBytes();
            }

            /**
             * Null is rejected by the instance setter with NullPointerException; the title keeps
             * its previous value.
             */
            public Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }

            public Builder setTitleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTitleBytes(value);
                return this;
            }

            @Override
            public int getWidth() {
                return instance.getWidth();
            }

            public Builder setWidth(int value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            @Override
            public int getHeight() {
                return instance.getHeight();
            }

            public Builder setHeight(int value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }
        }

        /**
         * Same dispatch scheme as in Identity. Only VISIT and MERGE_FROM_STREAM differ, because
         * they must handle the five Options fields.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Options();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // enabled_ is passed as its own presence flag, so a merge can turn false into true
                // but never true into false. The int fields are taken from other only when they
                // are non-zero there.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Options other = (Options) arg1;
                    enabled_ = visitor.visitBoolean(
                            enabled_, enabled_,
                            other.enabled_, other.enabled_);
                    level_ = visitor.visitInt(level_ != 0, level_,
                            other.level_ != 0, other.level_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    width_ = visitor.visitInt(width_ != 0, width_,
                            other.width_ != 0, other.width_);
                    height_ = visitor.visitInt(height_ != 0, height_,
                            other.height_ != 0, other.height_);
                    return this;
                }
                // Reads until the input ends or an end-group tag appears. A repeated field keeps
                // its last value, and unknown fields are skipped.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tags follow field << 3 | wire type. 8, 16, 32 and 40 are the
                                // varint fields 1, 2, 4 and 5, and 26 is the length-delimited
                                // title in field 3.
                                case 8: {

                                    enabled_ = input.readBool();
                                    break;
                                }
                                case 16: {

                                    level_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    // readStringRequireUtf8 rejects invalid UTF-8 with an
                                    // exception that ends the parse, so title_ only ever receives
                                    // valid text.
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                case 32: {

                                    width_ = input.readInt32();
                                    break;
                                }
                                case 40: {

                                    height_ = input.readInt32();
                                    break;
                                }
                                // skipField consumes an unknown field of any wire type. It returns
                                // false only on an end-group tag, which stops reading.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Carries the checked parse error out of dynamicMethod inside a
                        // RuntimeException, with the partial message attached for the caller to
                        // inspect.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates one parser per class under the class lock; later calls find
                // PARSER already set and skip locking.
                case GET_PARSER: {
                    Parser<Options> parser = PARSER;
                    if (parser == null) {
                        synchronized (Options.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Options>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Returned by getApplyRet whenever the payload holds another member, and compared by
         * reference in mergeApplyRet to decide between merging and replacing.
         */
        private static final Options DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Options();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Options getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Options> PARSER;

        public static Parser<Options> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }



    /**
     * Nested message with role, index, label, slots and capacity in fields 1 to 5, carried as
     * ControlPacket's invitation payload. Its layout and behaviour match Options, except that
     * field 1 is a Role stored as a raw int.
     */
    public static final class ConnectionInfo extends
            GeneratedMessageLite<
                    ConnectionInfo, ConnectionInfo.Builder> implements
            ConnectionInfoOrBuilder {
        public static final int ROLE_FIELD_NUMBER = 1;
        public static final int INDEX_FIELD_NUMBER = 2;
        public static final int LABEL_FIELD_NUMBER = 3;
        public static final int SLOTS_FIELD_NUMBER = 4;
        public static final int CAPACITY_FIELD_NUMBER = 5;
        /**
         * Raw Role number, preserved even when it has no Role constant.
         */
        private int role_;
        private int index_;
        private String label_;
        private int slots_;
        private int capacity_;

        /**
         * label_ must start non-null for the isEmpty checks in writeTo and getSerializedSize.
         */
        private ConnectionInfo() {
            label_ = "";
        }

        @Override
        public int getRoleValue() {
            return role_;
        }

        /**
         * Unknown numbers become UNRECOGNIZED here, while getRoleValue still reports the stored
         * number.
         */
        @Override
        public Role getRole() {
            Role result = Role.forNumber(role_);
            return result == null ? Role.UNRECOGNIZED : result;
        }

        /**
         * No range check, so any int can be stored and is written back as a varint.
         */
        private void setRoleValue(int value) {
            role_ = value;
        }

        /**
         * Null is rejected before the number is read, so the stored role stays unchanged on
         * failure.
         */
        private void setRole(Role value) {
            if (value == null) {
                throw new NullPointerException();
            }

            role_ = value.getNumber();
        }

        private void clearRole() {

            role_ = 0;
        }

        @Override
        public int getIndex() {
            return index_;
        }

        private void setIndex(int value) {

            index_ = value;
        }

        private void clearIndex() {

            index_ = 0;
        }

        @Override
        public String getLabel() {
            return label_;
        }

        @Override
        public ByteString
        getLabelBytes() {
            return ByteString.copyFromUtf8(label_);
        }

        private void setLabel(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            label_ = value;
        }

        /**
         * Resets to the default instance's empty label, which writeTo omits.
         */
        private void clearLabel() {

            label_ = getDefaultInstance().getLabel();
        }

        /**
         * Validates that the bytes are UTF-8 before storing them, so label_ only ever holds
         * decodable text.
         */
        private void setLabelBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            label_ = value.toStringUtf8();

        }

        @Override
        public int getSlots() {
            return slots_;
        }

        private void setSlots(int value) {

            slots_ = value;
        }

        private void clearSlots() {

            slots_ = 0;
        }

        @Override
        public int getCapacity() {
            return capacity_;
        }

        private void setCapacity(int value) {

            capacity_ = value;
        }

        private void clearCapacity() {

            capacity_ = 0;
        }

        /**
         * Role is compared with ANCHOR's number, 0, so ANCHOR is never written and a reader gets
         * it back as the default.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (role_ != Role.ANCHOR.getNumber()) {
                output.writeEnum(1, role_);
            }
            if (index_ != 0) {
                output.writeInt32(2, index_);
            }
            if (!label_.isEmpty()) {
                output.writeString(3, getLabel());
            }
            if (slots_ != 0) {
                output.writeInt32(4, slots_);
            }
            if (capacity_ != 0) {
                output.writeInt32(5, capacity_);
            }
        }

        /**
         * Counts the same fields writeTo emits and caches the result. Example: index 5 and label
         * "room" give 2 bytes for the index and 6 for the label (tag, length, four characters), 8
         * in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (role_ != Role.ANCHOR.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(1, role_);
            }
            if (index_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, index_);
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getLabel());
            }
            if (slots_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, slots_);
            }
            if (capacity_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, capacity_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * All overloads hand DEFAULT_INSTANCE to the inherited helper, which builds a new
         * ConnectionInfo from the input through MERGE_FROM_STREAM.
         */
        public static ConnectionInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ConnectionInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ConnectionInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ConnectionInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ConnectionInfo parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ConnectionInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ConnectionInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ConnectionInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ConnectionInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ConnectionInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * A builder started here begins with every field at its default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ConnectionInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Copy-on-write builder: each mutator copies the working instance before its first change
         * and then calls the private setter.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ConnectionInfo, Builder> implements
                ConnectionInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getRoleValue() {
                return instance.getRoleValue();
            }

            /**
             * Lets a caller store a role number that has no Role constant, for example one
             * received from a peer.
             */
            public Builder setRoleValue(int value) {
                copyOnWrite();
                instance.setRoleValue(value);
                return this;
            }

            @Override
            public Role getRole() {
                return instance.getRole();
            }

            public Builder setRole(Role value) {
                copyOnWrite();
                instance.setRole(value);
                return this;
            }

            public Builder clearRole() {
                copyOnWrite();
                instance.clearRole();
                return this;
            }

            @Override
            public int getIndex() {
                return instance.getIndex();
            }

            public Builder setIndex(int value) {
                copyOnWrite();
                instance.setIndex(value);
                return this;
            }

            public Builder clearIndex() {
                copyOnWrite();
                instance.clearIndex();
                return this;
            }

            @Override
            public String getLabel() {
                return instance.getLabel();
            }

            @Override
            public ByteString
            getLabelBytes() {
                return instance.getLabelBytes();
            }

            /**
             * The instance setter throws NullPointerException for null; the label is left as it
             * was.
             */
            public Builder setLabel(
                    String value) {
                copyOnWrite();
                instance.setLabel(value);
                return this;
            }

            public Builder clearLabel() {
                copyOnWrite();
                instance.clearLabel();
                return this;
            }

            public Builder setLabelBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setLabelBytes(value);
                return this;
            }

            @Override
            public int getSlots() {
                return instance.getSlots();
            }

            public Builder setSlots(int value) {
                copyOnWrite();
                instance.setSlots(value);
                return this;
            }

            public Builder clearSlots() {
                copyOnWrite();
                instance.clearSlots();
                return this;
            }

            @Override
            public int getCapacity() {
                return instance.getCapacity();
            }

            public Builder setCapacity(int value) {
                copyOnWrite();
                instance.setCapacity(value);
                return this;
            }

            public Builder clearCapacity() {
                copyOnWrite();
                instance.clearCapacity();
                return this;
            }
        }

        /**
         * Same dispatch scheme as in Options, applied to the five ConnectionInfo fields.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConnectionInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each int field counts as present when non-zero and the label when non-empty, so
                // a merge overwrites only with other's non-default values.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConnectionInfo other = (ConnectionInfo) arg1;
                    role_ = visitor.visitInt(role_ != 0, role_,
                            other.role_ != 0, other.role_);
                    index_ = visitor.visitInt(index_ != 0, index_,
                            other.index_ != 0, other.index_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_,
                            !other.label_.isEmpty(), other.label_);
                    slots_ = visitor.visitInt(slots_ != 0, slots_,
                            other.slots_ != 0, other.slots_);
                    capacity_ = visitor.visitInt(capacity_ != 0, capacity_,
                            other.capacity_ != 0, other.capacity_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 stores the role number as read, without mapping it through
                                // Role.
                                case 8: {

                                    role_ = input.readEnum();
                                    break;
                                }
                                case 16: {

                                    index_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    // A label that is not valid UTF-8 raises an exception and ends
                                    // the parse.
                                    String s = input.readStringRequireUtf8();

                                    label_ = s;
                                    break;
                                }
                                case 32: {

                                    slots_ = input.readInt32();
                                    break;
                                }
                                case 40: {

                                    capacity_ = input.readInt32();
                                    break;
                                }
                                // Unknown fields are discarded; an end-group tag makes skipField
                                // return false and stops the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Double-checked lazy creation: the volatile read outside the lock avoids locking
                // once PARSER is set.
                case GET_PARSER: {
                    Parser<ConnectionInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (ConnectionInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ConnectionInfo>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Returned by getInvitationPacket when no invitation payload is set, and compared by
         * reference in mergeInvitationPacket.
         */
        private static final ConnectionInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new ConnectionInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ConnectionInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ConnectionInfo> PARSER;

        public static Parser<ConnectionInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    /**
     * Read-only accessors shared by Identity and its Builder.
     */
    public interface IdentityOrBuilder extends
            MessageLiteOrBuilder {

        int getRoleValue();
        Role getRole();
        String getName();
        ByteString
        getNameBytes();
    }
    /**
     * Read-only accessors shared by ConnectionInfo and its Builder.
     */
    public interface ConnectionInfoOrBuilder extends
            MessageLiteOrBuilder {

        int getRoleValue();
        Role getRole();
        int getIndex();
        String getLabel();
        ByteString
        getLabelBytes();
        int getSlots();
        int getCapacity();
    }

    /**
     * Returns the raw stored number, which may have no MessageType constant.
     */
    @Override
    public int getTypeValue() {
        return type_;
    }

    /**
     * Maps through forNumber and replaces null with UNRECOGNIZED. Example: a stored 20 gives
     * UNRECOGNIZED here, while getTypeValue returns 20.
     */
    @Override
    public MessageType getType() {
        MessageType result = MessageType.forNumber(type_);
        return result == null ? MessageType.UNRECOGNIZED : result;
    }

    /**
     * Stores any int without validation, so packets with unknown type numbers can be built and
     * forwarded unchanged.
     */
    private void setTypeValue(int value) {
        type_ = value;
    }

    /**
     * Rejects null. UNRECOGNIZED would be stored as -1, the number its getNumber returns.
     */
    private void setType(MessageType value) {
        if (value == null) {
            throw new NullPointerException();
        }

        type_ = value.getNumber();
    }

    /**
     * 0 is UP_KEEP_ALIVE, the type value that writeTo leaves out of the output.
     */
    private void clearType() {

        type_ = 0;
    }

    @Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * Any long is accepted. A value of 0 is the default and is not written; negative values take
     * ten bytes on the wire.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    @Override
    public int getSequence() {
        return sequence_;
    }

    private void setSequence(int value) {

        sequence_ = value;
    }

    private void clearSequence() {

        sequence_ = 0;
    }

    @Override
    public String getToken() {
        return token_;
    }

    /**
     * Re-encodes the token to UTF-8 on each call rather than keeping the bytes.
     */
    @Override
    public ByteString
    getTokenBytes() {
        return ByteString.copyFromUtf8(token_);
    }

    private void setToken(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        token_ = value;
    }

    /**
     * Resets to the default instance's empty token, so the field is omitted when written.
     */
    private void clearToken() {

        token_ = getDefaultInstance().getToken();
    }

    /**
     * Checks that the bytes are valid UTF-8 before converting them, and throws without touching
     * token_ if they are not.
     */
    private void setTokenBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        token_ = value.toStringUtf8();

    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public ByteString
    getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }

    /**
     * Null is rejected; an empty string is accepted and makes the field equal to its default.
     */
    private void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }

    private void clearName() {

        name_ = getDefaultInstance().getName();
    }

    private void setNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();

    }

    /**
     * Reads the shared slot only when it holds case 6, where it contains a boxed Integer. In every
     * other case, including no payload, it returns 0, so an unset interval and an explicit 0 look
     * the same here and only getPayloadCase tells them apart.
     */
    @Override
    public int getKeepAliveInterval() {
        if (payloadCase_ == 6) {
            return (Integer) payload_;
        }
        return 0;
    }

    /**
     * Switches the payload to case 6 and boxes the value, replacing any other payload member.
     * Setting 0 still marks the case as set, and writeTo then writes it.
     */
    private void setKeepAliveInterval(int value) {
        payloadCase_ = 6;
        payload_ = value;
    }

    /**
     * Clears only when this member is the current case, so calling it while another payload is set
     * leaves that payload alone.
     */
    private void clearKeepAliveInterval() {
        if (payloadCase_ == 6) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns Options' default instance, never null, when the payload holds another member or
     * nothing.
     */
    @Override
    public Options getApplyRet() {
        if (payloadCase_ == 7) {
            return (Options) payload_;
        }
        return Options.getDefaultInstance();
    }

    /**
     * Rejects null, stores the given message itself in the payload slot, and switches the case to
     * 7, replacing any earlier payload.
     */
    private void setApplyRet(Options value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payload_ = value;

        payloadCase_ = 7;
    }

    /**
     * Calls build on the given builder and stores the result. This overload has no null check of
     * its own, so a null builder raises NullPointerException at the build call.
     */
    private void setApplyRet(
            Options.Builder builderForValue) {
        payload_ = builderForValue.build();
        payloadCase_ = 7;

    }

    /**
     * If case 7 already holds an Options other than the default instance, it merges value into a
     * copy of that message, and value's non-default fields win. Otherwise value replaces the slot
     * outright. The check compares references, so a separately built Options equal to the default
     * still takes the merge path. Example: existing level 3 merged with width 10 gives level 3 and
     * width 10.
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeApplyRet(Options value) {
        if (payloadCase_ == 7 &&
                payload_ != Options.getDefaultInstance()) {
            payload_ = Options.newBuilder((Options) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        // The case is set last because the branch above reads the previous case to choose between
        // merging and replacing.
        payloadCase_ = 7;

    }

    private void clearApplyRet() {
        if (payloadCase_ == 7) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns the raw role number only when case 8 is set; otherwise it returns 0.
     */
    @Override
    public int getGivenRoleTypeValue() {
        if (payloadCase_ == 8) {
            return (Integer) payload_;
        }
        return 0;
    }

    /**
     * Outside case 8 it returns ANCHOR, the number-0 role, so an unset role payload cannot be told
     * apart from ANCHOR without getPayloadCase.
     */
    @Override
    public Role getGivenRoleType() {
        if (payloadCase_ == 8) {
            Role result = Role.forNumber((Integer) payload_);
            return result == null ? Role.UNRECOGNIZED : result;
        }
        return Role.ANCHOR;
    }

    /**
     * Any int is accepted and boxed into the shared slot, replacing any other payload member.
     */
    private void setGivenRoleTypeValue(int value) {
        payloadCase_ = 8;
        payload_ = value;
    }

    /**
     * Stores the enum's number, not the enum itself, so all int-valued payload cases share the
     * boxed-Integer layout that writeTo casts back.
     */
    private void setGivenRoleType(Role value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase_ = 8;
        payload_ = value.getNumber();
    }

    private void clearGivenRoleType() {
        if (payloadCase_ == 8) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns ConnectionInfo's default instance when the payload holds another member or nothing.
     */
    @Override
    public ConnectionInfo getInvitationPacket() {
        if (payloadCase_ == 9) {
            return (ConnectionInfo) payload_;
        }
        return ConnectionInfo.getDefaultInstance();
    }

    private void setInvitationPacket(ConnectionInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payload_ = value;

        payloadCase_ = 9;
    }

    /**
     * Builds the given builder and stores the result as the invitation payload; a null builder
     * fails at the build call.
     */
    private void setInvitationPacket(
            ConnectionInfo.Builder builderForValue) {
        payload_ = builderForValue.build();
        payloadCase_ = 9;

    }

    /**
     * Merges into an existing non-default invitation, with value's non-default fields taking
     * precedence; otherwise value simply becomes the payload. Either way the case ends as 9.
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeInvitationPacket(ConnectionInfo value) {
        if (payloadCase_ == 9 &&
                payload_ != ConnectionInfo.getDefaultInstance()) {
            payload_ = ConnectionInfo.newBuilder((ConnectionInfo) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 9;

    }

    private void clearInvitationPacket() {
        if (payloadCase_ == 9) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns the raw ack number for case 10 and 0 otherwise.
     */
    @Override
    public int getAckTypeValue() {
        if (payloadCase_ == 10) {
            return (Integer) payload_;
        }
        return 0;
    }

    /**
     * Returns RECV_INVITATION (number 0) when the ack payload is absent, and UNRECOGNIZED for
     * stored numbers with no constant.
     */
    @Override
    public AckType getAckType() {
        if (payloadCase_ == 10) {
            AckType result = AckType.forNumber((Integer) payload_);
            return result == null ? AckType.UNRECOGNIZED : result;
        }
        return AckType.RECV_INVITATION;
    }

    private void setAckTypeValue(int value) {
        payloadCase_ = 10;
        payload_ = value;
    }

    /**
     * Rejects null, then stores the enum's number as a boxed Integer in the shared slot under case
     * 10.
     */
    private void setAckType(AckType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase_ = 10;
        payload_ = value.getNumber();
    }

    private void clearAckType() {
        if (payloadCase_ == 10) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns the raw hang-up number for case 11 and 0 otherwise.
     */
    @Override
    public int getHangupTypeValue() {
        if (payloadCase_ == 11) {
            return (Integer) payload_;
        }
        return 0;
    }

    /**
     * Falls back to INVITATION_WAIT_TIMEOUT, the number-0 reason, when no hang-up payload is set;
     * unknown stored numbers give UNRECOGNIZED.
     */
    @Override
    public HangupReason getHangupType() {
        if (payloadCase_ == 11) {
            HangupReason result = HangupReason.forNumber((Integer) payload_);
            return result == null ? HangupReason.UNRECOGNIZED : result;
        }
        return HangupReason.INVITATION_WAIT_TIMEOUT;
    }

    private void setHangupTypeValue(int value) {
        payloadCase_ = 11;
        payload_ = value;
    }

    /**
     * Stores the reason's number under case 11, replacing any other payload member.
     */
    private void setHangupType(HangupReason value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase_ = 11;
        payload_ = value.getNumber();
    }

    private void clearHangupType() {
        if (payloadCase_ == 11) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Returns Identity's default instance when the switch payload is not the current member.
     */
    @Override
    public Identity getSwitchPacket() {
        if (payloadCase_ == 12) {
            return (Identity) payload_;
        }
        return Identity.getDefaultInstance();
    }

    /**
     * Rejects null, then makes value the payload and switches the case to 12.
     */
    private void setSwitchPacket(Identity value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payload_ = value;

        payloadCase_ = 12;
    }

    private void setSwitchPacket(
            Identity.Builder builderForValue) {
        payload_ = builderForValue.build();
        payloadCase_ = 12;

    }

    /**
     * Merges into an existing non-default Identity, or replaces the slot when case 12 is unset or
     * holds the default instance by reference.
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeSwitchPacket(Identity value) {
        if (payloadCase_ == 12 &&
                payload_ != Identity.getDefaultInstance()) {
            payload_ = Identity.newBuilder((Identity) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 12;

    }

    private void clearSwitchPacket() {
        if (payloadCase_ == 12) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    /**
     * Writes the five plain fields when they are non-default, then at most one payload field,
     * since payloadCase_ can match only one of the tests. A payload is written whenever its case
     * is set, even when its value is 0 or a default message, so the receiver learns which member
     * was chosen.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (type_ != MessageType.UP_KEEP_ALIVE.getNumber()) {
            output.writeEnum(1, type_);
        }
        if (timestamp_ != 0L) {
            output.writeInt64(2, timestamp_);
        }
        if (sequence_ != 0) {
            output.writeInt32(3, sequence_);
        }
        if (!token_.isEmpty()) {
            output.writeString(4, getToken());
        }
        if (!name_.isEmpty()) {
            output.writeString(5, getName());
        }
        // The boxed Integer is unboxed and written as an int32 varint under field 6.
        if (payloadCase_ == 6) {
            output.writeInt32(
                    6, (int)((Integer) payload_));
        }
        if (payloadCase_ == 7) {
            // writeMessage writes the tag, the nested message's serialized size as a varint and
            // then its bytes. That length comes from the nested getSerializedSize, so the two must
            // agree.
            output.writeMessage(7, (Options) payload_);
        }
        if (payloadCase_ == 8) {
            // Enum payloads are written from the stored raw number, so unknown role, ack or
            // hang-up numbers go out unchanged.
            output.writeEnum(8, ((Integer) payload_));
        }
        if (payloadCase_ == 9) {
            output.writeMessage(9, (ConnectionInfo) payload_);
        }
        if (payloadCase_ == 10) {
            output.writeEnum(10, ((Integer) payload_));
        }
        if (payloadCase_ == 11) {
            output.writeEnum(11, ((Integer) payload_));
        }
        if (payloadCase_ == 12) {
            output.writeMessage(12, (Identity) payload_);
        }
    }

    /**
     * Must match writeTo field for field, including the payload rules. Example: type UP_APPLY (2),
     * sequence 7 and keep-alive interval 0 give 2 + 2 + 2 = 6 bytes, because a set interval of 0
     * is still counted as its tag plus a one-byte varint.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (type_ != MessageType.UP_KEEP_ALIVE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (timestamp_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, timestamp_);
        }
        if (sequence_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, sequence_);
        }
        if (!token_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, getToken());
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, getName());
        }
        if (payloadCase_ == 6) {
            size += CodedOutputStream
                    .computeInt32Size(
                            6, (int)((Integer) payload_));
        }
        // computeMessageSize adds the tag and the length prefix to the nested message's own size,
        // which that message computes and caches itself.
        if (payloadCase_ == 7) {
            size += CodedOutputStream
                    .computeMessageSize(7, (Options) payload_);
        }
        if (payloadCase_ == 8) {
            size += CodedOutputStream
                    .computeEnumSize(8, ((Integer) payload_));
        }
        if (payloadCase_ == 9) {
            size += CodedOutputStream
                    .computeMessageSize(9, (ConnectionInfo) payload_);
        }
        if (payloadCase_ == 10) {
            size += CodedOutputStream
                    .computeEnumSize(10, ((Integer) payload_));
        }
        if (payloadCase_ == 11) {
            size += CodedOutputStream
                    .computeEnumSize(11, ((Integer) payload_));
        }
        if (payloadCase_ == 12) {
            size += CodedOutputStream
                    .computeMessageSize(12, (Identity) payload_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each overload fills a new ControlPacket from the input through MERGE_FROM_STREAM and throws
     * InvalidProtocolBufferException for malformed data.
     */
    public static ControlPacket parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ControlPacket parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ControlPacket parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ControlPacket parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ControlPacket parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ControlPacket parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length before the message, so one stream can carry a sequence of packets
     * written with writeDelimitedTo.
     */
    public static ControlPacket parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ControlPacket parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ControlPacket parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ControlPacket parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * A builder made here starts with no payload and every plain field at its default.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype into a fresh builder through the merge visitor, including its payload
     * case.
     */
    public static Builder newBuilder(ControlPacket prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mirrors every setter of the outer message. Each mutator calls copyOnWrite first, so packets
     * already produced by build keep their values.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ControlPacket, Builder> implements
            ControlPacketOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        @Override
        public PayloadCase getPayloadCase() {
            return instance.getPayloadCase();
        }

        /**
         * Drops whichever payload member is set in one call, leaving getPayloadCase at
         * PACKET_NOT_SET.
         */
        public Builder clearPayload() {
            copyOnWrite();
            instance.clearPayload();
            return this;
        }

        @Override
        public int getTypeValue() {
            return instance.getTypeValue();
        }

        /**
         * Allows type numbers that MessageType does not define; getType then reports UNRECOGNIZED
         * for them.
         */
        public Builder setTypeValue(int value) {
            copyOnWrite();
            instance.setTypeValue(value);
            return this;
        }

        @Override
        public MessageType getType() {
            return instance.getType();
        }

        public Builder setType(MessageType value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }

        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        @Override
        public int getSequence() {
            return instance.getSequence();
        }

        public Builder setSequence(int value) {
            copyOnWrite();
            instance.setSequence(value);
            return this;
        }

        public Builder clearSequence() {
            copyOnWrite();
            instance.clearSequence();
            return this;
        }

        @Override
        public String getToken() {
            return instance.getToken();
        }

        @Override
        public ByteString
        getTokenBytes() {
            return instance.getTokenBytes();
        }

        public Builder setToken(
                String value) {
            copyOnWrite();
            instance.setToken(value);
            return this;
        }

        public Builder clearToken() {
            copyOnWrite();
            instance.clearToken();
            return this;
        }

        public Builder setTokenBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTokenBytes(value);
            return this;
        }

        @Override
        public String getName() {
            return instance.getName();
        }

        @Override
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }

        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }

        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        @Override
        public int getKeepAliveInterval() {
            return instance.getKeepAliveInterval();
        }

        /**
         * Selecting the interval discards any other payload already on the builder, such as an
         * earlier apply result.
         */
        public Builder setKeepAliveInterval(int value) {
            copyOnWrite();
            instance.setKeepAliveInterval(value);
            return this;
        }

        public Builder clearKeepAliveInterval() {
            copyOnWrite();
            instance.clearKeepAliveInterval();
            return this;
        }

        @Override
        public Options getApplyRet() {
            return instance.getApplyRet();
        }

        public Builder setApplyRet(Options value) {
            copyOnWrite();
            instance.setApplyRet(value);
            return this;
        }

        public Builder setApplyRet(
                Options.Builder builderForValue) {
            copyOnWrite();
            instance.setApplyRet(builderForValue);
            return this;
        }

        /**
         * Combines value with an existing apply result instead of replacing it, as described at
         * the instance method.
         */
        public Builder mergeApplyRet(Options value) {
            copyOnWrite();
            instance.mergeApplyRet(value);
            return this;
        }

        public Builder clearApplyRet() {
            copyOnWrite();
            instance.clearApplyRet();
            return this;
        }

        @Override
        public int getGivenRoleTypeValue() {
            return instance.getGivenRoleTypeValue();
        }

        /**
         * Stores the raw number as the role payload; a number with no Role constant reads back as
         * UNRECOGNIZED through getGivenRoleType.
         */
        public Builder setGivenRoleTypeValue(int value) {
            copyOnWrite();
            instance.setGivenRoleTypeValue(value);
            return this;
        }

        @Override
        public Role getGivenRoleType() {
            return instance.getGivenRoleType();
        }

        public Builder setGivenRoleType(Role value) {
            copyOnWrite();
            instance.setGivenRoleType(value);
            return this;
        }

        public Builder clearGivenRoleType() {
            copyOnWrite();
            instance.clearGivenRoleType();
            return this;
        }

        @Override
        public ConnectionInfo getInvitationPacket() {
            return instance.getInvitationPacket();
        }

        public Builder setInvitationPacket(ConnectionInfo value) {
            copyOnWrite();
            instance.setInvitationPacket(value);
            return this;
        }

        public Builder setInvitationPacket(
                ConnectionInfo.Builder builderForValue) {
            copyOnWrite();
            instance.setInvitationPacket(builderForValue);
            return this;
        }

        /**
         * Merges into an existing invitation payload, or installs value when case 9 is not set.
         */
        public Builder mergeInvitationPacket(ConnectionInfo value) {
            copyOnWrite();
            instance.mergeInvitationPacket(value);
            return this;
        }

        public Builder clearInvitationPacket() {
            copyOnWrite();
            instance.clearInvitationPacket();
            return this;
        }

        @Override
        public int getAckTypeValue() {
            return instance.getAckTypeValue();
        }

        public Builder setAckTypeValue(int value) {
            copyOnWrite();
            instance.setAckTypeValue(value);
            return this;
        }

        @Override
        public AckType getAckType() {
            return instance.getAckType();
        }

        public Builder setAckType(AckType value) {
            copyOnWrite();
            instance.setAckType(value);
            return this;
        }

        public Builder clearAckType() {
            copyOnWrite();
            instance.clearAckType();
            return this;
        }

        @Override
        public int getHangupTypeValue() {
            return instance.getHangupTypeValue();
        }

        /**
         * Accepts any int as the hang-up payload, replacing any other payload member.
         */
        public Builder setHangupTypeValue(int value) {
            copyOnWrite();
            instance.setHangupTypeValue(value);
            return this;
        }

        @Override
        public HangupReason getHangupType() {
            return instance.getHangupType();
        }

        public Builder setHangupType(HangupReason value) {
            copyOnWrite();
            instance.setHangupType(value);
            return this;
        }

        public Builder clearHangupType() {
            copyOnWrite();
            instance.clearHangupType();
            return this;
        }

        @Override
        public Identity getSwitchPacket() {
            return instance.getSwitchPacket();
        }

        public Builder setSwitchPacket(Identity value) {
            copyOnWrite();
            instance.setSwitchPacket(value);
            return this;
        }

        public Builder setSwitchPacket(
                Identity.Builder builderForValue) {
            copyOnWrite();
            instance.setSwitchPacket(builderForValue);
            return this;
        }

        /**
         * Merges into an existing switch payload, or installs value when case 12 is not set.
         */
        public Builder mergeSwitchPacket(Identity value) {
            copyOnWrite();
            instance.mergeSwitchPacket(value);
            return this;
        }

        public Builder clearSwitchPacket() {
            copyOnWrite();
            instance.clearSwitchPacket();
            return this;
        }
    }
    /**
     * Names the payload member currently held. Each number equals that member's field number, and
     * PACKET_NOT_SET is 0, matching payloadCase_ after a clear.
     */
    public enum PayloadCase
            implements Internal.EnumLite {
        KEEPALIVEINTERVAL(6),
        APPLYRET(7),
        GIVENROLETYPE(8),
        INVITATIONPACKET(9),
        ACKTYPE(10),
        HANGUPTYPE(11),
        SWITCHPACKET(12),
        PACKET_NOT_SET(0);
        private final int value;
        private PayloadCase(int value) {
            this.value = value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PayloadCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number other than 0 and 6 to 12. payloadCase_ is only ever assigned
         * those values here, so getPayloadCase does not return null.
         */
        public static PayloadCase forNumber(int value) {
            switch (value) {
                case 6: return KEEPALIVEINTERVAL;
                case 7: return APPLYRET;
                case 8: return GIVENROLETYPE;
                case 9: return INVITATIONPACKET;
                case 10: return ACKTYPE;
                case 11: return HANGUPTYPE;
                case 12: return SWITCHPACKET;
                case 0: return PACKET_NOT_SET;
                default: return null;
            }
        }
        /**
         * Returns the field number of the member, or 0 for PACKET_NOT_SET.
         */
        @Override
        public int getNumber() {
            return this.value;
        }
    }

    // Field number of the oneof member currently held in payload_, 0 when none is set.
    private int payloadCase_ = 0;
    /**
     * Holds the payload member's value: a boxed Integer for cases 6, 8, 10 and 11, an Options,
     * ConnectionInfo or Identity for cases 7, 9 and 12, and null when the case is 0. The getters
     * cast according to payloadCase_, so the two fields must always be changed together.
     */
    private Object payload_;

    /**
     * Converts the stored case number to its enum; a packet with no payload reports
     * PACKET_NOT_SET.
     */
    @Override
    public PayloadCase
    getPayloadCase() {
        return PayloadCase.forNumber(
                payloadCase_);
    }

    /**
     * Resets both the case and the slot together, keeping the invariant that case 0 goes with a
     * null slot.
     */
    private void clearPayload() {
        payloadCase_ = 0;
        payload_ = null;
    }

    /**
     * Raw MessageType number. The plain fields below start at 0 or the empty string, and the
     * strings stay non-null because every setter rejects null.
     */
    private int type_;
    private long timestamp_;
    private int sequence_;
    private String token_ = "";
    private String name_ = "";

    /**
     * Same dispatch scheme as in the nested messages. The VISIT and MERGE_FROM_STREAM cases also
     * maintain the payload pair, payloadCase_ and payload_.
     */
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ControlPacket();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Plain fields are combined as in the nested messages: a value counts as present when
            // it is non-zero or non-empty, and merging takes other's present values.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ControlPacket other = (ControlPacket) arg1;
                type_ = visitor.visitInt(type_ != 0, type_,
                        other.type_ != 0, other.type_);
                timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                        other.timestamp_ != 0L, other.timestamp_);
                sequence_ = visitor.visitInt(sequence_ != 0, sequence_,
                        other.sequence_ != 0, other.sequence_);
                token_ = visitor.visitString(!token_.isEmpty(), token_,
                        !other.token_.isEmpty(), other.token_);
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                // The payload is visited according to other's case only. For a merge, the merge
                // visitor takes other's value for int members. For a message member already held
                // here in the same case, it combines the two messages instead.
                switch (other.getPayloadCase()) {
                    case KEEPALIVEINTERVAL: {
                        payload_ = visitor.visitOneofInt(
                                payloadCase_ == 6, payload_, other.payload_);
                        break;
                    }
                    case APPLYRET: {
                        payload_ = visitor.visitOneofMessage(
                                payloadCase_ == 7, payload_, other.payload_);
                        break;
                    }
                    case GIVENROLETYPE: {
                        payload_ = visitor.visitOneofInt(
                                payloadCase_ == 8, payload_, other.payload_);
                        break;
                    }
                    case INVITATIONPACKET: {
                        payload_ = visitor.visitOneofMessage(
                                payloadCase_ == 9, payload_, other.payload_);
                        break;
                    }
                    case ACKTYPE: {
                        payload_ = visitor.visitOneofInt(
                                payloadCase_ == 10, payload_, other.payload_);
                        break;
                    }
                    case HANGUPTYPE: {
                        payload_ = visitor.visitOneofInt(
                                payloadCase_ == 11, payload_, other.payload_);
                        break;
                    }
                    case SWITCHPACKET: {
                        payload_ = visitor.visitOneofMessage(
                                payloadCase_ == 12, payload_, other.payload_);
                        break;
                    }
                    // visitOneofNotSet lets an equality visitor report a difference when only this
                    // side has a payload. A merge leaves this side's payload unchanged.
                    case PACKET_NOT_SET: {
                        visitor.visitOneofNotSet(payloadCase_ != 0);
                        break;
                    }
                    default:
                        break;
                }
                // payloadCase_ is copied only during a merge and only when other has a payload, so
                // merging a packet without one keeps this packet's payload. Example: this holds
                // case 6 and other holds case 9, so the slot now holds other's ConnectionInfo and
                // the case becomes 9.
                if (visitor == MergeFromVisitor.INSTANCE
                        && other.payloadCase_ != 0) {
                    payloadCase_ = other.payloadCase_;
                }
                return this;
            }
            // Reads tags until the input ends or an end-group tag appears. A later payload tag for
            // a different member replaces the earlier one, so the last payload in the input
            // decides the case.
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 as a varint; the type number is stored raw, without
                            // mapping it to MessageType.
                            case 8: {
                                int rawValue = input.readEnum();

                                type_ = rawValue;
                                break;
                            }
                            // Tags 16 and 24 are fields 2 and 3 as varints, read as a 64-bit
                            // timestamp and a 32-bit sequence number.
                            case 16: {

                                timestamp_ = input.readInt64();
                                break;
                            }
                            case 24: {

                                sequence_ = input.readInt32();
                                break;
                            }
                            // Tags 34 and 42 are the length-delimited token and name in fields 4
                            // and 5. Invalid UTF-8 in either ends the parse with an exception.
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                token_ = s;
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            // Tag 48 is field 6 as a varint; the case is set before the boxed
                            // value is stored in the shared slot.
                            case 48: {

                                payloadCase_ = 6;
                                payload_ = input.readInt32();
                                break;
                            }
                            // Tag 58 is field 7, length-delimited. If case 7 already holds an
                            // Options, the new one is merged into a builder of the old one, so
                            // fields spread over repeated occurrences combine. Otherwise the new
                            // message replaces whatever payload was there.
                            case 58: {
                                Options.Builder subBuilder = null;
                                if (payloadCase_ == 7) {
                                    subBuilder = ((Options) payload_).toBuilder();
                                }
                                payload_ =
                                        input.readMessage(Options.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Options) payload_);
                                    payload_ = subBuilder.buildPartial();
                                }
                                payloadCase_ = 7;
                                break;
                            }
                            // Tags 64, 80 and 88 carry the role, ack and hang-up payloads as
                            // varints. The raw number is kept even when no enum constant matches
                            // it.
                            case 64: {
                                int rawValue = input.readEnum();
                                payloadCase_ = 8;
                                payload_ = rawValue;
                                break;
                            }
                            // Tag 74 is field 9 (9 << 3 | 2). A second invitation in the same
                            // input is merged into the first rather than replacing it.
                            case 74: {
                                ConnectionInfo.Builder subBuilder = null;
                                if (payloadCase_ == 9) {
                                    subBuilder = ((ConnectionInfo) payload_).toBuilder();
                                }
                                payload_ =
                                        input.readMessage(ConnectionInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ConnectionInfo) payload_);
                                    payload_ = subBuilder.buildPartial();
                                }
                                payloadCase_ = 9;
                                break;
                            }
                            case 80: {
                                int rawValue = input.readEnum();
                                payloadCase_ = 10;
                                payload_ = rawValue;
                                break;
                            }
                            case 88: {
                                int rawValue = input.readEnum();
                                payloadCase_ = 11;
                                payload_ = rawValue;
                                break;
                            }
                            // Tag 98 is field 12 (12 << 3 | 2), handled like the other message
                            // payloads: merged with an existing Identity in case 12, otherwise
                            // replacing the slot.
                            case 98: {
                                Identity.Builder subBuilder = null;
                                if (payloadCase_ == 12) {
                                    subBuilder = ((Identity) payload_).toBuilder();
                                }
                                payload_ =
                                        input.readMessage(Identity.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Identity) payload_);
                                    payload_ = subBuilder.buildPartial();
                                }
                                payloadCase_ = 12;
                                break;
                            }
                            // Unknown tags are skipped and their data dropped; skipField returns
                            // false only for an end-group tag, which ends the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the checked parse error with the partly filled packet attached, so the
                    // runtime's parse helpers can rethrow it as InvalidProtocolBufferException.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Creates the shared parser on first request under the class lock and reuses it on
            // later calls.
            case GET_PARSER: {
                Parser<ControlPacket> parser = PARSER;
                if (parser == null) {
                    synchronized (ControlPacket.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ControlPacket>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Shared all-default packet, with no payload, that seeds builders and parsing and is returned
     * by getDefaultInstance.
     */
    private static final ControlPacket DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ControlPacket();
        // Marks the shared instance immutable, so builders started from it copy before their first
        // write instead of changing it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ControlPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ControlPacket> PARSER;

    /**
     * Reaches the GET_PARSER case through getParserForType, so the parser is created on first use.
     */
    public static Parser<ControlPacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
