/*
 * Defines a two-level protobuf message: SessionKeyResponse carries a required nested BaseResponse
 * (an int code plus a text message) and a required byte-string key. Each message class holds its
 * fields plus a bitField of presence bits, and caches its encoded size and its required-field
 * check. Each message is made through a paired builder that parses wire input, merges other
 * messages, and copies the presence bits into the result in buildPartial. Writing emits only
 * fields whose bit is set, followed by unknown fields. The outer class's static block builds the
 * descriptors and accessor tables that the messages and builders return for reflective access.
 */
package app.proto2;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

/**
 * Holds the message classes and the static descriptor state that their descriptor and
 * accessor-table methods return.
 */
public final class SessionKeyProto {

    // region ProtobufClass

    public static final class SessionKeyResponse extends GeneratedMessage implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Shared empty message with bitField 0, so no field counts as present. mergeFrom returns
         * early when handed this exact instance, and the static block below gives it non-null
         * field values.
         */
        public static final SessionKeyResponse defaultInstance = new SessionKeyResponse();
        // bit 1: baseResponse set, bit 2: aesSessionKey set
        public int bitField;
        // field 1, required
        public BaseResponse baseResponse;
        // field 2, required
        public ByteString aesSessionKey;
        /**
         * Cache of isInitialized: -1 means not yet checked, 0 means false, 1 means true. It is
         * never reset, so the message's fields must not change after the first check.
         */
        public byte memoizedIsInitialized = -1;
        /**
         * Cache of getSerializedSize; -1 means not yet computed, and it is never reset either.
         */
        public int memoizedSize = -1;

        static {
            // The no-argument constructor leaves these fields null; filling them here lets the
            // default instance hand out non-null values.
            defaultInstance.baseResponse = BaseResponse.defaultInstance;
            defaultInstance.aesSessionKey = ByteString.EMPTY;
        }

        public SessionKeyResponse(SessionKeyResponseBuilder builder) {
            super(builder);
        }

        public SessionKeyResponse() {
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            // Adds each present field's tag-plus-payload size, then the unknown fields. For
            // example, a 16-byte key adds 1 tag byte, 1 length byte and 16 data bytes, 18 in all.
            size = 0;
            if (((bitField & 1) == 1)) {
                size += CodedOutputStream
                        .computeMessageSize(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                size += CodedOutputStream
                        .computeBytesSize(2, aesSessionKey);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return SessionKeyResponse.defaultInstance;
        }

        @Override
        public Message.Builder toBuilder() {
            // Copies through mergeFrom, so the builder starts with the same presence bits and
            // values as this message.
            SessionKeyResponseBuilder builder = new SessionKeyResponseBuilder();
            builder.mergeFrom(this);
            return builder;
        }

        /**
         * The parent is not passed on; every builder here is created with a null parent.
         */
        @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
        @Override
        public Message.Builder newBuilderForType() {
            return new SessionKeyResponseBuilder();
        }

        @Override
        public final boolean isInitialized() {
            byte b = memoizedIsInitialized;
            if (b != -1) {
                return b == 1;
            }
            // Both fields are required. For example, a message with a valid baseResponse but no
            // key fails here, and 0 is cached.
            if ((bitField & 1) != 1) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ((bitField & 2) != 2) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Reached only when both bits are set; the nested check fails when the BaseResponse
            // never had errCode set.
            if (!baseResponse.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return SessionKeyProto.sessionKeyFieldTable;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Called first so memoizedSize is filled before bytes go out; the write order of field
            // 1, field 2, then unknown fields matches the size sum.
            getSerializedSize();
            if (((bitField & 1) == 1)) {
                output.writeMessage(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                output.writeBytes(2, aesSessionKey);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public Object writeReplace() throws ObjectStreamException {
            // Java serialization is handed to the base class's replacement object.
            return super.writeReplace();
        }

        public static final class SessionKeyResponseBuilder extends GeneratedMessage.Builder<SessionKeyResponseBuilder> implements MessageOrBuilder {
            /**
             * Same bit meanings as the message's bitField: bit 1 for baseResponse, bit 2 for
             * aesSessionKey.
             */
            public int bitField;
            /**
             * Every path in this builder checks this first: when non-null it holds the current
             * BaseResponse and the plain baseResponse field is bypassed.
             */
            public SingleFieldBuilder<BaseResponse, BaseResponse.BaseResponseBuilder, MessageOrBuilder> baseResponseBuilder;
            public BaseResponse baseResponse = BaseResponse.defaultInstance;
            public ByteString aesSessionKey = ByteString.EMPTY;

            public SessionKeyResponseBuilder() {
                super(null);
                // reading the default instance forces class initialisation
                SessionKeyResponse defaults = SessionKeyResponse.defaultInstance;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return SessionKeyProto.sessionKeyFieldTable;
            }

            @Override
            public SessionKeyResponse buildPartial() {
                SessionKeyResponse result = new SessionKeyResponse(this);
                int from_bitField = bitField;
                int to_bitField = 0;
                // Only presence bits are copied conditionally; the values themselves are always
                // copied, so an unset field carries its default.
                if (((from_bitField & 1) == 1)) {
                    to_bitField |= 1;
                }
                if (baseResponseBuilder == null) {
                    result.baseResponse = baseResponse;
                } else {
                    result.baseResponse = baseResponseBuilder.build();
                }
                if (((from_bitField & 2) == 2)) {
                    to_bitField |= 2;
                }
                result.aesSessionKey = aesSessionKey;
                result.bitField = to_bitField;
                onBuilt();
                return result;
            }

            @Override
            public SessionKeyResponseBuilder clone() {
                // Goes through buildPartial, so a builder still missing required fields can be
                // cloned without an exception.
                return new SessionKeyResponseBuilder().mergeFrom(this.buildPartial());
            }

            @Override
            public SessionKeyResponseBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // Starts from the unknown fields already held, so repeated parses into one builder
                // accumulate them.
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder(getUnknownFields());
                while (true) {
                    // Each tag is the field number shifted left 3 bits, OR'd with the wire type; 0
                    // marks the end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            setUnknownFields(unknownFieldsBuilder.build());
                            onChanged();
                            onChanged();
                            return this;
                        // 10 = (1 << 3) | 2, field 1 length-delimited. If field 1 is already
                        // present, the new bytes are merged into the existing value, so a field
                        // repeated on the wire combines rather than replaces.
                        case 10: {
                            BaseResponse.BaseResponseBuilder subBuilder = new BaseResponse.BaseResponseBuilder();
                            if ((bitField & 1) == 1) {
                                subBuilder.mergeFrom(baseResponseBuilder == null ? baseResponse : baseResponseBuilder.getMessage());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            // buildPartial is used so a nested message lacking errCode does not
                            // throw during parsing; the required check waits for build.
                            BaseResponse builtSubMessage = subBuilder.buildPartial();
                            if (baseResponseBuilder == null) {
                                this.baseResponse = builtSubMessage;
                                onChanged();
                            } else {
                                baseResponseBuilder.setMessage(builtSubMessage);
                            }
                            bitField |= 1;
                            break;
                        }
                        // 18 = (2 << 3) | 2, field 2 length-delimited; a later occurrence
                        // overwrites an earlier key.
                        case 18: {
                            bitField |= 2;
                            aesSessionKey = input.readBytes();
                            break;
                        }
                        default: {
                            // Unrecognised tags are kept in unknownFieldsBuilder; when
                            // parseUnknownField returns false, parsing stops and the fields
                            // gathered so far are kept.
                            if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                setUnknownFields(unknownFieldsBuilder.build());
                                onChanged();
                                onChanged();
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public SessionKeyResponseBuilder mergeFrom(SessionKeyResponse other) {
                // Identity check only. Any other message still goes through the steps below, each
                // skipped when its bit is clear, and its unknown fields are merged.
                if (SessionKeyResponse.defaultInstance == other) {
                    return this;
                }
                if ((other.bitField & 1) == 1) {
                    BaseResponse value = other.baseResponse;
                    if (baseResponseBuilder == null) {
                        // Field-by-field merge. For example, this errCode 5 with no errMsg, merged
                        // with another errMsg "x" and no errCode, yields errCode 5 and errMsg "x".
                        // An unset or default value is simply replaced.
                        if (((bitField & 1) == 1) &&
                                baseResponse != BaseResponse.defaultInstance) {
                            BaseResponse.BaseResponseBuilder subBuilder = new BaseResponse.BaseResponseBuilder();
                            subBuilder.mergeFrom(baseResponse);
                            subBuilder.mergeFrom(value);
                            baseResponse = subBuilder.buildPartial();
                        } else {
                            baseResponse = value;
                        }
                        onChanged();
                    } else {
                        baseResponseBuilder.mergeFrom(value);
                    }
                    bitField |= 1;
                }
                // The key is replaced, not concatenated, so the other message's bytes win.
                if ((other.bitField & 2) == 2) {
                    ByteString value = other.aesSessionKey;
                    Objects.requireNonNull(value);
                    bitField |= 2;
                    aesSessionKey = value;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override public Message getDefaultInstanceForType() { return SessionKeyResponse.defaultInstance; }
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SessionKeyProto.sessionKeyDescriptor;
            }

            @Override
            public Message build() {
                // Throws when either required field is absent or the nested BaseResponse lacks
                // errCode; callers that need a partial result use buildPartial.
                SessionKeyResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public SessionKeyResponseBuilder mergeFrom(Message other) {
                // Same-type input uses the typed merge; other messages fall back to the base
                // class's descriptor-driven merge.
                if (other instanceof SessionKeyResponse) {
                    mergeFrom((SessionKeyResponse) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }
        }

        public static final class BaseResponse extends GeneratedMessage implements MessageOrBuilder {
            private static final long serialVersionUID = 0L;
            /**
             * Empty BaseResponse with no presence bits set; it stands in for an absent
             * baseResponse in the outer builder and message.
             */
            public static final BaseResponse defaultInstance = new BaseResponse();
            // bit 1: errCode set, bit 2: errMsg set
            public int bitField;
            // field 1, required
            public int errCode;
            // field 2, held as String or ByteString
            public Object errMsg;
            /**
             * Same caching scheme as the outer message: -1 unknown, 0 false, 1 true.
             */
            public byte memoizedIsInitialized = -1;
            public int memoizedSize = -1;

            static {
                defaultInstance.errCode = 0;
                // errMsg starts as a String; parsing later stores a ByteString, so both types must
                // be handled wherever it is read.
                defaultInstance.errMsg = "";
            }

            public BaseResponse(BaseResponseBuilder builder) {
                super(builder);
            }

            public BaseResponse() {
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                // int32 values are written as varints: codes 0 to 127 take 1 byte, while a
                // negative code is sign-extended and takes 10, each plus 1 tag byte.
                if (((bitField & 1) == 1)) {
                    size += CodedOutputStream
                            .computeInt32Size(1, errCode);
                }
                if (((bitField & 2) == 2)) {
                    // errMsg may be a String (from the builder) or a ByteString (from parsing). A
                    // String is encoded as UTF-8 once and stored back, so later size and write
                    // calls reuse the bytes. For example, "ok" becomes 2 bytes and costs 1 tag + 1
                    // length + 2 = 4.
                    Object ref = errMsg;
                    ByteString b;
                    if (ref instanceof String) {
                        b = ByteString.copyFromUtf8((String) ref);
                        errMsg = b;
                    } else {
                        b = (ByteString) ref;
                    }
                    size += CodedOutputStream
                            .computeBytesSize(2, b);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSize = size;
                return size;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return BaseResponse.defaultInstance;
            }

            @Override
            public Message.Builder toBuilder() {
                BaseResponseBuilder builder = new BaseResponseBuilder();
                builder.mergeFrom(this);
                return builder;
            }

            @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
            @Override
            public Message.Builder newBuilderForType() {
                return new BaseResponseBuilder();
            }

            @Override
            public final boolean isInitialized() {
                byte b = memoizedIsInitialized;
                if (b != -1) {
                    return b == 1;
                }
                // Only errCode is required; errMsg may be absent.
                if ((bitField & 1) != 1) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return SessionKeyProto.baseResponseFieldTable;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Besides filling memoizedSize, this turns a String errMsg into a ByteString
                // before the write below.
                getSerializedSize();
                if (((bitField & 1) == 1)) {
                    output.writeInt32(1, errCode);
                }
                if (((bitField & 2) == 2)) {
                    Object ref = errMsg;
                    ByteString b;
                    if (ref instanceof String) {
                        b = ByteString.copyFromUtf8((String) ref);
                        errMsg = b;
                    } else {
                        b = (ByteString) ref;
                    }
                    output.writeBytes(2, b);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            public static final class BaseResponseBuilder extends GeneratedMessage.Builder<BaseResponseBuilder> implements MessageOrBuilder {
                public int bitField;
                public int errCode;
                public Object errMsg = "";
                /**
                 * Each setter marks its presence bit and notifies change listeners, so
                 * buildPartial will report the field as present.
                 */
                public BaseResponseBuilder setErrCode(int value) { bitField |= 1; errCode = value; onChanged(); return this; }
                public BaseResponseBuilder setErrMsg(String value) { bitField |= 2; errMsg = value; onChanged(); return this; }

                public BaseResponseBuilder() {
                    super(null);
                    // reading the default instance forces class initialisation
                    BaseResponse defaults = BaseResponse.defaultInstance;
                }

                @Override
                public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return SessionKeyProto.baseResponseFieldTable;
                }

                @Override
                public BaseResponse buildPartial() {
                    BaseResponse result = new BaseResponse(this);
                    int from_bitField = bitField;
                    int to_bitField = 0;
                    if (((from_bitField & 1) == 1)) {
                        to_bitField |= 1;
                    }
                    result.errCode = errCode;
                    if (((from_bitField & 2) == 2)) {
                        to_bitField |= 2;
                    }
                    // errMsg is passed along as-is, String or ByteString, and the same object is
                    // shared by builder and message.
                    result.errMsg = errMsg;
                    result.bitField = to_bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public BaseResponseBuilder clone() {
                    return new BaseResponseBuilder().mergeFrom(this.buildPartial());
                }

                @Override
                public BaseResponseBuilder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder(getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                setUnknownFields(unknownFieldsBuilder.build());
                                onChanged();
                                onChanged();
                                return this;
                            // 8 = (1 << 3) | 0, field 1 as a varint.
                            case 8: {
                                bitField |= 1;
                                errCode = input.readInt32();
                                break;
                            }
                            case 18: {
                                bitField |= 2;
                                // Kept as raw bytes; decoding to a String is deferred until a
                                // String is needed.
                                errMsg = input.readBytes();
                                break;
                            }
                            default: {
                                if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                    setUnknownFields(unknownFieldsBuilder.build());
                                    onChanged();
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                        }
                    }
                }

                public BaseResponseBuilder mergeFrom(BaseResponse other) {
                    if (BaseResponse.defaultInstance == other) {
                        return this;
                    }
                    if ((other.bitField & 1) == 1) {
                        int value = other.errCode;
                        bitField |= 1;
                        errCode = value;
                        onChanged();
                    }
                    if ((other.bitField & 2) == 2) {
                        // A ByteString is decoded for the builder. The other message's field is
                        // replaced by that String only when the bytes are valid UTF-8, so invalid
                        // bytes keep their exact form in the message while the builder gets the
                        // decoding with replacement characters.
                        Object ref = other.errMsg;
                        String s;
                        if (ref instanceof String) {
                            s = (String) ref;
                        } else {
                            ByteString b = (ByteString) ref;
                            s = b.toStringUtf8();
                            if (Internal.isValidUtf8(b)) {
                                other.errMsg = s;
                            }
                        }
                        Objects.requireNonNull(s);
                        bitField |= 2;
                        errMsg = s;
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                @Override public Message getDefaultInstanceForType() { return BaseResponse.defaultInstance; }
                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return SessionKeyProto.baseResponseDescriptor;
                }

                @Override
                public Message build() {
                    // Throws when errCode was never set, the only required field here.
                    BaseResponse result = buildPartial();
                    if (!result.isInitialized()) {
                        throw AbstractMessage.Builder.newUninitializedMessageException(result);
                    }
                    return result;
                }

                @Override
                public BaseResponseBuilder mergeFrom(Message other) {
                    // Same-type input uses the typed merge; other messages go through the base
                    // class's reflective merge.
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

    // endregion

    // region Internal

    public static Descriptors.Descriptor sessionKeyDescriptor;
    public static GeneratedMessage.FieldAccessorTable
            sessionKeyFieldTable;
    public static Descriptors.Descriptor baseResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable
            baseResponseFieldTable;
    public static Descriptors.FileDescriptor fileDescriptor;

    static {
        String[] descriptorData = {
                ""
        };
        // Runs once the file descriptor is built and stores it, plus the derived message
        // descriptors and accessor tables, in the static fields above. Each table pairs a
        // descriptor with its message and builder classes.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        fileDescriptor = root;
                        // The outer message is taken as the first top-level type in the file.
                        sessionKeyDescriptor = (Descriptors.Descriptor) root.getMessageTypes().get(0);
                        sessionKeyFieldTable = new GeneratedMessage.FieldAccessorTable(
                                sessionKeyDescriptor,
                                new String[]{"BaseResponse", "AesSessionKey"},
                                SessionKeyResponse.class,
                                SessionKeyResponse.SessionKeyResponseBuilder.class);
                        // BaseResponse is taken as the first type nested inside that outer
                        // message.
                        baseResponseDescriptor = (Descriptors.Descriptor) sessionKeyDescriptor.getNestedTypes().get(0);
                        baseResponseFieldTable = new GeneratedMessage.FieldAccessorTable(
                                baseResponseDescriptor,
                                new String[]{"ErrCode", "ErrMsg"},
                                SessionKeyResponse.BaseResponse.class,
                                SessionKeyResponse.BaseResponse.BaseResponseBuilder.class);
                        // No extension registry is needed, so null is returned.
                        return null;
                    }
                };
        // Builds the file descriptor with no dependencies and passes it to the assigner above.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{},
                        assigner);
    }

    // endregion
}
