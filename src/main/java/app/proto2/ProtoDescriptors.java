/*
 * Defines two protobuf message types, an init request with a nested base response, and binds them
 * to descriptors built once in a static initializer. The static block builds the file descriptor
 * and stores the message descriptors and reflective field tables in public static fields, which
 * both messages and their builders read. Each message keeps its values in public fields plus a
 * bitField whose bits mark which fields are present, and serialization and required-field checks
 * look only at those bits. Builders collect values from wire bytes or from another message;
 * buildPartial copies them into a new message and build also enforces required fields. String
 * fields hold either a String or a ByteString and are converted lazily in each direction.
 */
package app.proto2;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import enums.EnumNumbers;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

/**
 * Holds descriptor objects whose static fields are filled when the class is first initialized,
 * which happens the first time a message's accessor table or a builder's descriptor getter reads
 * them.
 */
public final class ProtoDescriptors {
    /**
     * Descriptor of the first top-level message type in the file, which the accessor table below
     * binds to InitRequest.
     */
    public static Descriptors.Descriptor initRequestDescriptor;
    /**
     * Reflective get and set on InitRequest go through this table, which pairs each descriptor
     * field with the name at the same position in the array given in the static block.
     */
    public static GeneratedMessage.FieldAccessorTable initRequestFieldTable;
    /**
     * Descriptor and accessor table for BaseResponse, taken from the first nested type of the
     * InitRequest descriptor.
     */
    public static Descriptors.Descriptor baseResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable baseResponseFieldTable;
    /**
     * Root descriptor, assigned inside the assigner callback rather than from the return value of
     * internalBuildGeneratedFileFrom.
     */
    public static Descriptors.FileDescriptor fileDescriptor;

    static {
        String[] descriptor = {"",
                ""};
        // The callback receives the built root and must fill every static field before any message
        // uses them; order matters because baseResponseDescriptor is looked up through
        // initRequestDescriptor.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                fileDescriptor = root;
                // Index 0 and the cast assume InitRequest is the first message type declared in
                // the file; the accessor table depends on that position.
                initRequestDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(0);
                // The name array is matched position by position with the descriptor's fields, so
                // adding or reordering a field means changing both together.
                initRequestFieldTable = new GeneratedMessage.FieldAccessorTable(initRequestDescriptor, new String[]{"BaseResponse", "UserIdHigh", "", "ChalleangeAnswer", "InitScence", "AutoSyncMaxDurationSecond", "UserNickName", "PlatformType", "Model", "", "Time", "TimeZone", "TimeString"}, InitRequest.class, InitRequest.Builder.class);
                // BaseResponse must be the first nested type inside InitRequest for this lookup to
                // find it.
                baseResponseDescriptor = (Descriptors.Descriptor) initRequestDescriptor.getNestedTypes().get(0);
                baseResponseFieldTable = new GeneratedMessage.FieldAccessorTable(baseResponseDescriptor, new String[]{"ErrCode", "ErrMsg"}, InitRequest.BaseResponse.class, InitRequest.BaseResponse.Builder.class);
                // Returning null tells the library that no extension registry has to be filled for
                // this file.
                return null;
            }
        };
        // An empty dependency array is passed, so the file descriptor cannot refer to types
        // declared in other files.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptor, new Descriptors.FileDescriptor[0], assigner);
    }

    /**
     * Message with thirteen fields, one of them a nested BaseResponse; presence is tracked by
     * bitField bits 0x1 through 0x1000 in field-number order.
     */
    public static final class InitRequest extends GeneratedMessage implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Shared instance with no presence bits set; Builder.mergeFrom returns early when handed
         * this exact object, and the builders read it to force class initialization.
         */
        public static final InitRequest defaultInstance = new InitRequest();
        /**
         * Presence bits: 0x1 baseResponse, 0x2 userIdHigh, 0x4 clientFlags, 0x8 challengeAnswer,
         * 0x10 initScene, 0x20 autoSyncMaxDurationSecond, 0x40 userNickName, 0x80 platformType,
         * 0x100 model, 0x200 deviceName, 0x400 time, 0x800 timeZone, 0x1000 timeString. A value
         * whose bit is clear is not serialized even if it differs from the default.
         */
        public int bitField;
        public BaseResponse baseResponse;
        public int userIdHigh;
        public int clientFlags;
        public int challengeAnswer;
        // enum fields are kept as plain ints
        public int initScene;
        public int autoSyncMaxDurationSecond;
        /**
         * Holds a String or a ByteString; getSerializedSize and writeTo replace a String with its
         * UTF-8 ByteString in place, and Builder.mergeFrom turns bytes back into a String. model,
         * deviceName and timeString work the same way.
         */
        public Object userNickName;
        public int platformType;
        public Object model;
        public Object deviceName;
        public int time;
        public int timeZone;
        public Object timeString;
        /**
         * Cache for isInitialized: -1 not yet computed, 0 missing a required field, 1 complete.
         */
        public byte memoizedIsInitialized = -1;
        /**
         * Cached byte size, -1 until getSerializedSize first runs; once set, getSerializedSize
         * returns it without looking at the fields again, so later changes to the public fields do
         * not change the reported size.
         */
        public int memoizedSerializedSize = -1;

        static {
            // Default values; initScene and platformType start at 1 rather than 0, matching the
            // builder's starting values, while bitField stays 0 so none of these values are ever
            // written for the default instance.
            defaultInstance.baseResponse = BaseResponse.defaultInstance;
            defaultInstance.userIdHigh = 0;
            defaultInstance.clientFlags = 0;
            defaultInstance.challengeAnswer = 0;
            defaultInstance.initScene = 1;
            defaultInstance.autoSyncMaxDurationSecond = 0;
            defaultInstance.userNickName = "";
            defaultInstance.platformType = 1;
            defaultInstance.model = "";
            defaultInstance.deviceName = "";
            defaultInstance.time = 0;
            defaultInstance.timeZone = 0;
            defaultInstance.timeString = "";
        }

        /**
         * Used by buildPartial; the superclass constructor takes the builder's unknown fields.
         */
        private InitRequest(Builder builder) {
            super(builder);
        }

        /**
         * Creates an empty message; the default instance is made this way, and its field values
         * come from the static block above.
         */
        public InitRequest() {
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            // The nested message costs a tag byte, a varint length prefix and its own serialized
            // size.
            if ((this.bitField & 0x1) == 1)
                size += CodedOutputStream.computeMessageSize(1, this.baseResponse);
            // Each present field costs its tag plus payload; e.g. userIdHigh 300 at field 2 takes
            // 1 tag byte plus 2 varint bytes, 3 in all.
            if ((this.bitField & 0x2) == 2)
                size += CodedOutputStream.computeUInt32Size(2, this.userIdHigh);
            if ((this.bitField & 0x4) == 4)
                size += CodedOutputStream.computeUInt32Size(3, this.clientFlags);
            if ((this.bitField & 0x8) == 8)
                size += CodedOutputStream.computeUInt32Size(4, this.challengeAnswer);
            // The wire number is the result of EnumNumbers.initSceneNumber applied to the stored
            // int, and writeTo makes the same call, so size and output agree.
            if ((this.bitField & 0x10) == 16)
                size += CodedOutputStream.computeEnumSize(5, EnumNumbers.initSceneNumber(this.initScene));
            if ((this.bitField & 0x20) == 32)
                size += CodedOutputStream.computeUInt32Size(6, this.autoSyncMaxDurationSecond);
            // The String is encoded once and the ByteString is stored back into the field, so
            // writeTo and later size queries reuse those bytes instead of encoding again. This
            // message's field numbers jump from 6 to 11.
            if ((this.bitField & 0x40) == 64) {
                ByteString b1;
                Object ref = this.userNickName;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.userNickName = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                size += CodedOutputStream.computeBytesSize(11, b1);
            }
            if ((this.bitField & 0x80) == 128)
                size += CodedOutputStream.computeEnumSize(12, EnumNumbers.platformTypeNumber(this.platformType));
            if ((this.bitField & 0x100) == 256) {
                ByteString b1;
                Object ref = this.model;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.model = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                size += CodedOutputStream.computeBytesSize(13, b1);
            }
            if ((this.bitField & 0x200) == 512) {
                ByteString b1;
                Object ref = this.deviceName;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.deviceName = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                size += CodedOutputStream.computeBytesSize(14, b1);
            }
            // time and timeZone use int32 encoding, so a negative value takes ten bytes on the
            // wire, unlike the uint32 fields above which take at most five.
            if ((this.bitField & 0x400) == 1024)
                size += CodedOutputStream.computeInt32Size(15, this.time);
            if ((this.bitField & 0x800) == 2048)
                size += CodedOutputStream.computeInt32Size(16, this.timeZone);
            if ((this.bitField & 0x1000) == 4096) {
                ByteString b1;
                Object ref = this.timeString;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.timeString = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                size += CodedOutputStream.computeBytesSize(17, b1);
            }
            // Unknown fields retained from parsing are counted too, since writeTo appends them.
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public Message.Builder toBuilder() {
            // The new builder receives only fields whose presence bits are set, plus the unknown
            // fields, through mergeFrom(InitRequest).
            Builder builder = new Builder();
            builder.mergeFrom(this);
            return builder;
        }

        /**
         * The parent is ignored, so a builder made this way has no enclosing builder to notify of
         * changes.
         */
        @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
        @Override
        public Message.Builder newBuilderForType() {
            return new Builder();
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            // Once 0 or 1 is cached, later calls return it without rechecking the bits.
            if (isInitialized != -1)
                return isInitialized == 1;
            // Required fields are baseResponse (0x1), userIdHigh (0x2) and clientFlags (0x4); e.g.
            // bitField 0x3 passes the first two checks, fails at clientFlags and caches 0.
            int bits = this.bitField;
            if ((bits & 0x1) != 1) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if ((bits & 0x2) != 2) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if ((bits & 0x4) != 4) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // The nested BaseResponse must itself be initialized, which means it carries errCode.
            if (!this.baseResponse.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoDescriptors.initRequestFieldTable;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computing the size first fills the memoized sizes and converts String fields to
            // ByteString, so the writes below reuse that work; the nested message's length prefix
            // comes from its own cached size.
            getSerializedSize();
            // Fields are written in ascending field-number order, each only when its presence bit
            // is set.
            if ((this.bitField & 0x1) == 1)
                output.writeMessage(1, this.baseResponse);
            if ((this.bitField & 0x2) == 2)
                output.writeUInt32(2, this.userIdHigh);
            if ((this.bitField & 0x4) == 4)
                output.writeUInt32(3, this.clientFlags);
            if ((this.bitField & 0x8) == 8)
                output.writeUInt32(4, this.challengeAnswer);
            if ((this.bitField & 0x10) == 16)
                output.writeEnum(5, EnumNumbers.initSceneNumber(this.initScene));
            if ((this.bitField & 0x20) == 32)
                output.writeUInt32(6, this.autoSyncMaxDurationSecond);
            if ((this.bitField & 0x40) == 64) {
                ByteString b1;
                Object ref = this.userNickName;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.userNickName = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                output.writeBytes(11, b1);
            }
            if ((this.bitField & 0x80) == 128)
                output.writeEnum(12, EnumNumbers.platformTypeNumber(this.platformType));
            if ((this.bitField & 0x100) == 256) {
                ByteString b1;
                Object ref = this.model;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.model = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                output.writeBytes(13, b1);
            }
            if ((this.bitField & 0x200) == 512) {
                ByteString b1;
                Object ref = this.deviceName;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.deviceName = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                output.writeBytes(14, b1);
            }
            if ((this.bitField & 0x400) == 1024)
                output.writeInt32(15, this.time);
            if ((this.bitField & 0x800) == 2048)
                output.writeInt32(16, this.timeZone);
            if ((this.bitField & 0x1000) == 4096) {
                ByteString b1;
                Object ref = this.timeString;
                if (ref instanceof String) {
                    b1 = ByteString.copyFromUtf8((String) ref);
                    this.timeString = b1;
                } else {
                    b1 = (ByteString) ref;
                }
                output.writeBytes(17, b1);
            }
            // Unknown fields retained from parsing are appended after every known field.
            getUnknownFields().writeTo(output);
        }

        @Override
        public Object writeReplace() throws ObjectStreamException {
            // Java serialization is routed through GeneratedMessage's replacement object, which
            // carries the message in protobuf form.
            return super.writeReplace();
        }

        /**
         * Mutable accumulator for InitRequest; it mirrors the message's fields and presence bits,
         * and buildPartial copies them into a fresh message.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements MessageOrBuilder {
            public int bitField;
            /**
             * When non-null, this nested builder takes the place of baseResponse as the source of
             * the nested message in buildPartial and receives parsed or merged values.
             */
            public SingleFieldBuilder<BaseResponse, BaseResponse.Builder, MessageOrBuilder> baseResponseBuilder;
            public int userIdHigh;
            public int clientFlags;
            public int challengeAnswer;
            public int autoSyncMaxDurationSecond;
            public int time;
            public int timeZone;
            /**
             * Starting values match the default instance, so a field whose bit is never set builds
             * to the same value the default instance holds.
             */
            public BaseResponse baseResponse = BaseResponse.defaultInstance;
            public int initScene = 1;
            public Object userNickName = "";
            public int platformType = 1;
            public Object model = "";
            public Object deviceName = "";
            public Object timeString = "";

            public Builder() {
                // No parent builder is given, so onChanged has nobody to notify.
                super(null);
                // touches the default instance so the message class is initialized
                InitRequest defaults = InitRequest.defaultInstance;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoDescriptors.initRequestFieldTable;
            }

            @Override
            public InitRequest buildPartial() {
                InitRequest result = new InitRequest(this);
                int from_bitField = this.bitField;
                // Presence bits are copied one by one into a new mask while every value is copied
                // regardless; e.g. a builder with bits 0x1 and 0x10 yields bitField 0x11, and its
                // other fields carry the builder's current values without being serialized.
                int to_bitField = (from_bitField & 0x1) == 1 ? 1 : 0;
                // The nested builder, when present, wins over the plain baseResponse field.
                SingleFieldBuilder<BaseResponse, BaseResponse.Builder, MessageOrBuilder> fieldBuilder = this.baseResponseBuilder;
                if (fieldBuilder == null) {
                    result.baseResponse = this.baseResponse;
                } else {
                    result.baseResponse = fieldBuilder.build();
                }
                if ((from_bitField & 0x2) == 2)
                    to_bitField |= 0x2;
                result.userIdHigh = this.userIdHigh;
                if ((from_bitField & 0x4) == 4)
                    to_bitField |= 0x4;
                result.clientFlags = this.clientFlags;
                if ((from_bitField & 0x8) == 8)
                    to_bitField |= 0x8;
                result.challengeAnswer = this.challengeAnswer;
                if ((from_bitField & 0x10) == 16)
                    to_bitField |= 0x10;
                result.initScene = this.initScene;
                if ((from_bitField & 0x20) == 32)
                    to_bitField |= 0x20;
                result.autoSyncMaxDurationSecond = this.autoSyncMaxDurationSecond;
                if ((from_bitField & 0x40) == 64)
                    to_bitField |= 0x40;
                result.userNickName = this.userNickName;
                if ((from_bitField & 0x80) == 128)
                    to_bitField |= 0x80;
                result.platformType = this.platformType;
                if ((from_bitField & 0x100) == 256)
                    to_bitField |= 0x100;
                result.model = this.model;
                if ((from_bitField & 0x200) == 512)
                    to_bitField |= 0x200;
                result.deviceName = this.deviceName;
                if ((from_bitField & 0x400) == 1024)
                    to_bitField |= 0x400;
                result.time = this.time;
                if ((from_bitField & 0x800) == 2048)
                    to_bitField |= 0x800;
                result.timeZone = this.timeZone;
                if ((from_bitField & 0x1000) == 4096)
                    to_bitField |= 0x1000;
                result.timeString = this.timeString;
                // The mask is assigned after all copies, so the result's presence matches the
                // builder's across these thirteen bits.
                result.bitField = to_bitField;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // The copy goes through buildPartial and mergeFrom, so only fields with presence
                // bits reach the new builder; a value set without its bit falls back to the
                // starting default.
                Builder builder = new Builder();
                builder.mergeFrom(buildPartial());
                return builder;
            }

            /**
             * Reads tags until end of input or an end-group tag; a scalar seen twice keeps the
             * last value, while a nested message seen twice is merged into the earlier one. Each
             * tag is the field number shifted left three bits plus the wire type, e.g. 90 = 11 <<
             * 3 | 2 for userNickName as length-delimited bytes.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // Starts from the builder's existing unknown fields so repeated merges accumulate
                // them.
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input is exhausted; the collected unknown fields are
                        // stored before returning.
                        case 0:
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            onChanged();
                            return this;
                        // Field 1 with wire type 2: when a nested value is already present, the
                        // new bytes are merged on top of it instead of replacing it.
                        case 10: {
                            BaseResponse defaults = BaseResponse.defaultInstance;
                            BaseResponse.Builder subBuilder = new BaseResponse.Builder();
                            if ((this.bitField & 0x1) == 1) {
                                SingleFieldBuilder<BaseResponse, BaseResponse.Builder, MessageOrBuilder> fieldBuilder = this.baseResponseBuilder;
                                subBuilder.mergeFrom(fieldBuilder == null ? this.baseResponse : fieldBuilder.getMessage());
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes into the sub-builder.
                            input.readMessage(subBuilder, extensionRegistry);
                            // buildPartial accepts a nested message that lacks errCode; the
                            // required check happens only in InitRequest's build.
                            BaseResponse parsed = subBuilder.buildPartial();
                            SingleFieldBuilder<BaseResponse, BaseResponse.Builder, MessageOrBuilder> fieldBuilder = this.baseResponseBuilder;
                            if (fieldBuilder == null) {
                                this.baseResponse = parsed;
                                onChanged();
                            } else {
                                fieldBuilder.setMessage(parsed);
                            }
                            // The bit is set only after parsing succeeds; if readMessage throws,
                            // the nested value and bit stay as they were.
                            this.bitField |= 0x1;
                            continue;
                        }
                        // Tags 16, 24, 32 and 48 are the varint fields 2, 3, 4 and 6.
                        case 16:
                            this.bitField |= 0x2;
                            this.userIdHigh = input.readUInt32();
                            continue;
                        case 24:
                            this.bitField |= 0x4;
                            this.clientFlags = input.readUInt32();
                            continue;
                        case 32:
                            this.bitField |= 0x8;
                            this.challengeAnswer = input.readUInt32();
                            continue;
                        case 40: {
                            // Only 1 and 2 are accepted; e.g. raw 3 leaves value at 0, so the 3 is
                            // stored as a varint under field 5 while initScene and bit 0x10 keep
                            // whatever they held before.
                            int rawValue = input.readEnum();
                            int value = 0;
                            if (rawValue == 1) {
                                value = 1;
                            } else if (rawValue == 2) {
                                value = 2;
                            }
                            // unknown values are kept as unknown fields
                            if (value == 0) {
                                unknownFields.mergeVarintField(5, rawValue);
                                continue;
                            }
                            this.bitField |= 0x10;
                            this.initScene = value;
                            continue;
                        }
                        case 48:
                            this.bitField |= 0x20;
                            this.autoSyncMaxDurationSecond = input.readUInt32();
                            continue;
                        // String fields are kept as raw ByteString here; conversion to String
                        // waits until mergeFrom(InitRequest) and does not happen at all if the
                        // bytes are only written back out.
                        case 90:
                            this.bitField |= 0x40;
                            this.userNickName = input.readBytes();
                            continue;
                        case 96: {
                            int rawValue = input.readEnum();
                            // known platform types are 1..7
                            int value = (rawValue >= 1 && rawValue <= 7) ? rawValue : 0;
                            // e.g. raw 9 is stored as an unknown varint under field 12, leaving
                            // platformType and bit 0x80 unchanged.
                            if (value == 0) {
                                unknownFields.mergeVarintField(12, rawValue);
                                continue;
                            }
                            this.bitField |= 0x80;
                            this.platformType = value;
                            continue;
                        }
                        case 106:
                            this.bitField |= 0x100;
                            this.model = input.readBytes();
                            continue;
                        case 114:
                            this.bitField |= 0x200;
                            this.deviceName = input.readBytes();
                            continue;
                        // Tags 120 and 128 are fields 15 and 16 as varints; tag 128 takes two
                        // bytes on the wire because it exceeds 127.
                        case 120:
                            this.bitField |= 0x400;
                            this.time = input.readInt32();
                            continue;
                        case 128:
                            this.bitField |= 0x800;
                            this.timeZone = input.readInt32();
                            continue;
                        // Tag 138 is field 17 with wire type 2.
                        case 138:
                            this.bitField |= 0x1000;
                            this.timeString = input.readBytes();
                            continue;
                        default:
                            // mergeFieldFrom returns false on an end-group tag, which ends this
                            // message when it is parsed as a group; any other unrecognized tag is
                            // kept and parsing goes on.
                            if (!unknownFields.mergeFieldFrom(tag, input)) {
                                setUnknownFields(unknownFields.build());
                                onChanged();
                                onChanged();
                                return this;
                            }
                            continue;
                    }
                }
            }

            /**
             * Copies only fields set in other and leaves the rest of this builder alone; scalars
             * and strings overwrite, the nested message merges.
             */
            public Builder mergeFrom(InitRequest other) {
                // Identity check against the default instance, which has no presence bits, so
                // merging it would set nothing.
                if (other == InitRequest.defaultInstance)
                    return this;
                if ((other.bitField & 0x1) == 1) {
                    BaseResponse value = other.baseResponse;
                    SingleFieldBuilder<BaseResponse, BaseResponse.Builder, MessageOrBuilder> fieldBuilder = this.baseResponseBuilder;
                    if (fieldBuilder == null) {
                        BaseResponse current;
                        // An existing non-default nested value is merged field by field with the
                        // incoming one; e.g. current errCode 5 plus incoming errMsg "x" gives a
                        // message with both. Otherwise the incoming message is taken as it is.
                        if ((this.bitField & 0x1) == 1 && (current = this.baseResponse) != BaseResponse.defaultInstance) {
                            BaseResponse.Builder merged = new BaseResponse.Builder();
                            merged.mergeFrom(current);
                            merged.mergeFrom(value);
                            this.baseResponse = merged.buildPartial();
                        } else {
                            this.baseResponse = value;
                        }
                        onChanged();
                    } else {
                        fieldBuilder.mergeFrom(value);
                    }
                    this.bitField |= 0x1;
                }
                if ((other.bitField & 0x2) == 2) {
                    this.bitField |= 0x2;
                    this.userIdHigh = other.userIdHigh;
                    onChanged();
                }
                if ((other.bitField & 0x4) == 4) {
                    this.bitField |= 0x4;
                    this.clientFlags = other.clientFlags;
                    onChanged();
                }
                if ((other.bitField & 0x8) == 8) {
                    this.bitField |= 0x8;
                    this.challengeAnswer = other.challengeAnswer;
                    onChanged();
                }
                if ((other.bitField & 0x10) == 16) {
                    int value = other.initScene;
                    // Unlike the stream path, no range filtering happens here; the stored int goes
                    // to EnumNumbers.requireNonZero and is then copied.
                    EnumNumbers.requireNonZero(value);
                    this.bitField |= 0x10;
                    this.initScene = value;
                    onChanged();
                }
                if ((other.bitField & 0x20) == 32) {
                    this.bitField |= 0x20;
                    this.autoSyncMaxDurationSecond = other.autoSyncMaxDurationSecond;
                    onChanged();
                }
                if ((other.bitField & 0x40) == 64) {
                    // Bytes are decoded to a String for this builder; when they are valid UTF-8,
                    // the decoded String is also cached back into other's field so later reads
                    // skip decoding.
                    Object ref = other.userNickName;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        ByteString bs = (ByteString) ref;
                        s = bs.toStringUtf8();
                        if (Internal.isValidUtf8(bs))
                            other.userNickName = s;
                    }
                    // Throws NullPointerException when the source field holds null, before the
                    // presence bit is set.
                    Objects.requireNonNull(s);
                    this.bitField |= 0x40;
                    this.userNickName = s;
                    onChanged();
                }
                if ((other.bitField & 0x80) == 128) {
                    int value = other.platformType;
                    EnumNumbers.requireNonZero(value);
                    this.bitField |= 0x80;
                    this.platformType = value;
                    onChanged();
                }
                if ((other.bitField & 0x100) == 256) {
                    Object ref = other.model;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        ByteString bs = (ByteString) ref;
                        s = bs.toStringUtf8();
                        if (Internal.isValidUtf8(bs))
                            other.model = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x100;
                    this.model = s;
                    onChanged();
                }
                if ((other.bitField & 0x200) == 512) {
                    Object ref = other.deviceName;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        ByteString bs = (ByteString) ref;
                        s = bs.toStringUtf8();
                        if (Internal.isValidUtf8(bs))
                            other.deviceName = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x200;
                    this.deviceName = s;
                    onChanged();
                }
                if ((other.bitField & 0x400) == 1024) {
                    this.bitField |= 0x400;
                    this.time = other.time;
                    onChanged();
                }
                if ((other.bitField & 0x800) == 2048) {
                    this.bitField |= 0x800;
                    this.timeZone = other.timeZone;
                    onChanged();
                }
                if ((other.bitField & 0x1000) == 4096) {
                    Object ref = other.timeString;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        ByteString bs = (ByteString) ref;
                        s = bs.toStringUtf8();
                        if (Internal.isValidUtf8(bs))
                            other.timeString = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x1000;
                    this.timeString = s;
                    onChanged();
                }
                // other's unknown fields are merged rather than replacing this builder's, so those
                // from both sides survive.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override public Message getDefaultInstanceForType() { return InitRequest.defaultInstance; }
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                InitRequest defaults = InitRequest.defaultInstance;
                return ProtoDescriptors.initRequestDescriptor;
            }

            @Override
            public Message build() {
                // Throws the library's uninitialized-message exception when baseResponse,
                // userIdHigh, clientFlags or the nested errCode is missing; buildPartial skips
                // that check.
                InitRequest result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Another InitRequest takes the bit-aware path above; any other message type falls
                // back to the superclass's descriptor-driven merge.
                if (other instanceof InitRequest) {
                    mergeFrom((InitRequest) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

        }

        /**
         * Nested message with errCode at field 1 (bit 0x1) and errMsg at field 2 (bit 0x2); only
         * errCode is needed for isInitialized, and caching and builders follow the outer message's
         * pattern.
         */
        public static final class BaseResponse extends GeneratedMessage implements MessageOrBuilder {
            private static final long serialVersionUID = 0L;
            /**
             * Used as the nested value of a fresh InitRequest builder and as the identity shortcut
             * in mergeFrom.
             */
            public static final BaseResponse defaultInstance = new BaseResponse();
            public int bitField;
            public int errCode;
            /**
             * Holds a String or a ByteString, converted lazily as in the outer message.
             */
            public Object errMsg;
            public byte memoizedIsInitialized = -1;
            public int memoizedSerializedSize = -1;

            static {
                defaultInstance.errCode = 0;
                defaultInstance.errMsg = "";
            }

            private BaseResponse(Builder builder) {
                super(builder);
            }

            public BaseResponse() {
            }

            @Override
            public int getSerializedSize() {
                // Same memoized computation as the outer message; e.g. errCode 5 and errMsg "ok"
                // give 2 bytes plus 4 bytes, 6 in all.
                int size = this.memoizedSerializedSize;
                if (size != -1)
                    return size;
                size = 0;
                if ((this.bitField & 0x1) == 1)
                    size += CodedOutputStream.computeInt32Size(1, this.errCode);
                if ((this.bitField & 0x2) == 2) {
                    ByteString b1;
                    Object ref = this.errMsg;
                    if (ref instanceof String) {
                        b1 = ByteString.copyFromUtf8((String) ref);
                        this.errMsg = b1;
                    } else {
                        b1 = (ByteString) ref;
                    }
                    size += CodedOutputStream.computeBytesSize(2, b1);
                }
                size += getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return defaultInstance;
            }

            @Override
            public Message.Builder toBuilder() {
                Builder builder = new Builder();
                builder.mergeFrom(this);
                return builder;
            }

            @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
            @Override
            public Message.Builder newBuilderForType() {
                return new Builder();
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized != -1)
                    return isInitialized == 1;
                // errCode is the one required field here.
                if ((this.bitField & 0x1) != 1) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoDescriptors.baseResponseFieldTable;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Fills the cache and converts errMsg to bytes before writing.
                getSerializedSize();
                if ((this.bitField & 0x1) == 1)
                    output.writeInt32(1, this.errCode);
                if ((this.bitField & 0x2) == 2) {
                    ByteString b1;
                    Object ref = this.errMsg;
                    if (ref instanceof String) {
                        b1 = ByteString.copyFromUtf8((String) ref);
                        this.errMsg = b1;
                    } else {
                        b1 = (ByteString) ref;
                    }
                    output.writeBytes(2, b1);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            public static final class Builder extends GeneratedMessage.Builder<Builder> implements MessageOrBuilder {
                public int bitField;
                public int errCode;
                public Object errMsg = "";
                /**
                 * Each setter sets its presence bit along with the value and reports the change
                 * through onChanged.
                 */
                public Builder setErrCode(int value) { bitField |= 1; errCode = value; onChanged(); return this; }
                public Builder setErrMsg(String value) { bitField |= 2; errMsg = value; onChanged(); return this; }

                public Builder() {
                    super(null);
                    // touches the default instance so the message class is initialized
                    BaseResponse defaults = BaseResponse.defaultInstance;
                }

                @Override
                public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ProtoDescriptors.baseResponseFieldTable;
                }

                @Override
                public BaseResponse buildPartial() {
                    BaseResponse result = new BaseResponse(this);
                    int from_bitField = this.bitField;
                    // Both presence bits are carried over while both values are copied
                    // unconditionally.
                    int to_bitField = (from_bitField & 0x1) == 1 ? 1 : 0;
                    result.errCode = this.errCode;
                    if ((from_bitField & 0x2) == 2)
                        to_bitField |= 0x2;
                    result.errMsg = this.errMsg;
                    result.bitField = to_bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder clone() {
                    Builder builder = new Builder();
                    builder.mergeFrom(buildPartial());
                    return builder;
                }

                /**
                 * Unlike the outer parser, unknown tags go through parseUnknownField, and tag 0
                 * leaves the loop through break before the same finishing steps.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0)
                            break;
                        // Tag 8 is field 1 as a varint, tag 18 is field 2 length-delimited.
                        if (tag == 8) {
                            this.bitField |= 0x1;
                            this.errCode = input.readInt32();
                        } else if (tag == 18) {
                            this.bitField |= 0x2;
                            this.errMsg = input.readBytes();
                        } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            onChanged();
                            return this;
                        }
                    }
                    setUnknownFields(unknownFields.build());
                    onChanged();
                    onChanged();
                    return this;
                }

                /**
                 * Copies only fields with presence bits in other; errMsg becomes a String here
                 * just as in the outer builder.
                 */
                public Builder mergeFrom(BaseResponse other) {
                    if (other == BaseResponse.defaultInstance)
                        return this;
                    if ((other.bitField & 0x1) == 1) {
                        this.bitField |= 0x1;
                        this.errCode = other.errCode;
                        onChanged();
                    }
                    if ((other.bitField & 0x2) == 2) {
                        Object ref = other.errMsg;
                        String s;
                        if (ref instanceof String) {
                            s = (String) ref;
                        } else {
                            ByteString bs = (ByteString) ref;
                            s = bs.toStringUtf8();
                            // Caches the decoded text back in other only for valid UTF-8, so
                            // invalid bytes keep their ByteString form there.
                            if (Internal.isValidUtf8(bs))
                                other.errMsg = s;
                        }
                        Objects.requireNonNull(s);
                        this.bitField |= 0x2;
                        this.errMsg = s;
                        onChanged();
                    }
                    // other's unknown fields are merged into this builder's rather than replacing
                    // them.
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                @Override public Message getDefaultInstanceForType() { return BaseResponse.defaultInstance; }
                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    BaseResponse defaults = BaseResponse.defaultInstance;
                    return ProtoDescriptors.baseResponseDescriptor;
                }

                @Override
                public Message build() {
                    // Fails when errCode was never set; an errMsg alone is not enough.
                    BaseResponse result = buildPartial();
                    if (!result.isInitialized())
                        throw newUninitializedMessageException(result);
                    return result;
                }

                @Override
                public Builder mergeFrom(Message other) {
                    // Another BaseResponse takes the bit-aware path; other message types use the
                    // superclass's descriptor-driven merge.
                    if (other instanceof BaseResponse) {
                        mergeFrom((BaseResponse) other);
                    } else {
                        super.mergeFrom(other);
                    }
                    return this;
                }

            }
        }
    }
}
