/*
 * Defines two protobuf messages: DataResponse, which carries an optional nested BaseResponse as
 * field 1 and raw bytes as field 2, and BaseResponse, which carries an int32 code as field 1 and a
 * text message as field 2. Each message records which fields are present as bits in bitField (1
 * for field 1, 2 for field 2), and writes only those fields, followed by any unknown fields kept
 * from parsing. Each builder fills its fields by merging another message or by parsing a
 * CodedInputStream, and buildPartial copies those values and bits into a new message. The outer
 * static initializer builds the file descriptor, and descriptorAssigner stores the descriptors and
 * accessor tables in the static fields that the reflective methods return.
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

public final class ResponseProtos {
    /**
     * These five statics stay null until descriptorAssigner runs during this class's static
     * initialization; the reflective methods of both messages and builders read them.
     */
    public static Descriptors.Descriptor dataResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable dataResponseFieldAccessorTable;
    public static Descriptors.Descriptor baseResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable baseResponseFieldAccessorTable;
    public static Descriptors.FileDescriptor fileDescriptor;

    /**
     * A message produced by DataResponseBuilder.buildPartial; it counts as initialized only when
     * its BaseResponse is present and that nested message has its code set.
     */
    public static final class DataResponse extends
            GeneratedMessage
            implements MessageOrBuilder {
        private DataResponse(DataResponseBuilder builder)  {
            super(builder);
        }

        public DataResponse() {
        }

        @Override
        public final boolean isInitialized() {
            // The cached flag is -1 before the first check, then 0 or 1, so later calls return the
            // stored answer without checking again.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            // Field 1 is required, so a message with only data set (bitField 2, and 2 & 1 = 0)
            // reports false.
            if ((bitField & 1) != 1) {
                memoizedIsInitialized = 0;
                return false;
            }
            // A present nested message must pass its own check, which requires its errCode bit.
            if (!baseResponse.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the size before any bytes are written, so the cached value is
            // ready for callers that need it.
            getSerializedSize();
            if (((bitField & 1) == 1)) {
                // Field 1 as a length-delimited message goes out under tag 10 (1 << 3 | 2), the
                // tag the parser's case 10 reads back.
                output.writeMessage(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                // Field 2 as bytes uses tag 18 (2 << 3 | 2).
                output.writeBytes(2, data);
            }
            // Unknown fields gathered while parsing are written again after the known ones, so a
            // parse and write keeps them.
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 marks a size not yet computed; the first getSerializedSize call stores the total
         * here.
         */
        public int memoizedSize = -1;
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
              return size;
            }

            // Example: a nested message with errCode 5 is 2 bytes, so field 1 costs 1 tag + 1
            // length + 2 = 4; 3 bytes of data cost 1 + 1 + 3 = 5; the total is 9 plus any unknown
            // fields.
            size = 0;
            if (((bitField & 1) == 1)) {
                size += CodedOutputStream
                        .computeMessageSize(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                size += CodedOutputStream
                        .computeBytesSize(2, data);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @Override
        public Object writeReplace()
                throws ObjectStreamException {
            // Delegates to the protobuf base class, which supplies the object used in place of
            // this message during Java serialization.
            return super.writeReplace();
        }

        @Override public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            // Reflective field access goes through this table, which stays null until the outer
            // class has finished static initialization.
            return ResponseProtos.dataResponseFieldAccessorTable;
        }


        /**
         * Because mergeFrom returns early for the default instance, calling toBuilder on
         * defaultInstance gives an empty builder.
         */
        @Override
        public Message.Builder toBuilder() {
            DataResponseBuilder builder = new DataResponseBuilder();
            builder.mergeFrom(this);
            return builder;
        }
        /**
         * The parent argument is not used; the result matches newBuilderForType() with no parent
         * attached.
         */
        @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
        @Override
        public Message.Builder newBuilderForType() { return new DataResponseBuilder(); }

        /**
         * Mutable builder for DataResponse; while baseResponseBuilder_ is null, the nested value
         * lives directly in baseResponse, and bitField records which fields have been set.
         */
        public static final class DataResponseBuilder extends
                GeneratedMessage.Builder<DataResponseBuilder> implements MessageOrBuilder {

            @Override public Message getDefaultInstanceForType() { return DataResponse.defaultInstance; }
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                // Makes sure the default instance is initialized.
                DataResponse defaultMessage = DataResponse.defaultInstance;
                // Returns null if the outer class has not yet assigned its descriptors.
                return ResponseProtos.dataResponseDescriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ResponseProtos.dataResponseFieldAccessorTable;
            }

            /**
             * Only fields present in other are taken; fields missing from other leave this builder
             * unchanged, and the unknown fields of both are combined.
             */
            public DataResponseBuilder mergeFrom(DataResponse other) {
                if (other == DataResponse.defaultInstance) return this;
                if ((other.bitField & 1) == 1) {
                    BaseResponse value = other.baseResponse;
                    if (baseResponseBuilder_ == null) {
                        // A nested message already set here and not the shared default is merged
                        // field by field: if this one has errCode 1 and errMsg "a" and other has
                        // only errCode 2, the result has errCode 2 and errMsg "a".
                        if (((bitField & 1) == 1) &&
                                baseResponse != BaseResponse.defaultInstance) {
                            baseResponse =
                                    new BaseResponse.BaseResponseBuilder().mergeFrom(baseResponse).mergeFrom(value).buildPartial();
                        } else {
                            // With nothing to merge into, the other message's nested instance is
                            // shared as it is.
                            baseResponse = value;
                        }
                        onChanged();
                    } else {
                        baseResponseBuilder_.mergeFrom(value);
                    }
                    bitField |= 1;
                }
                if ((other.bitField & 2) == 2) {
                    ByteString value = other.data;
                    // A null data value throws NullPointerException before bit 2 or the field
                    // changes.
                    Objects.requireNonNull(value);
                    bitField |= 2;
                    data = value;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * A DataResponse goes to the typed merge; any other Message goes to the base class's
             * reflective merge, which relies on the descriptors above.
             */
            @Override
            public DataResponseBuilder mergeFrom(Message other) {
                if (other instanceof DataResponse) {
                    return mergeFrom((DataResponse)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Reads tags until the input ends (tag 0) or parseUnknownField reports an end-group
             * tag. Unrecognized fields are added to a set that starts from the builder's current
             * unknown fields, so earlier ones are kept.
             */
            public DataResponseBuilder mergeFrom(
                    CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the input, which ends the message.
                        case 0:
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            onChanged();
                            return this;
                        // Writing default before the numbered cases does not change matching: tags
                        // 10 and 18 still reach their own cases, and only other tags come here.
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                setUnknownFields(unknownFields.build());
                                onChanged();
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        // When field 1 appears more than once, each occurrence merges into the
                        // value read so far instead of replacing it, because the sub-builder
                        // starts from the current nested message whenever bit 1 is already set.
                        case 10: {
                            // Makes sure the default instance is initialized.
                            BaseResponse defaultBaseResponse = BaseResponse.defaultInstance;
                            BaseResponse.BaseResponseBuilder subBuilder = new BaseResponse.BaseResponseBuilder();
                            if ((bitField & 1) == 1) {
                                subBuilder.mergeFrom(baseResponseBuilder_ == null ? baseResponse : baseResponseBuilder_.getMessage());
                            }
                            // Reads a length prefix and parses that many bytes into the
                            // sub-builder; its required field is not checked, since buildPartial
                            // follows.
                            input.readMessage(subBuilder, extensionRegistry);
                            BaseResponse value = subBuilder.buildPartial();
                            if (baseResponseBuilder_ == null) {
                                baseResponse = value;
                                onChanged();
                            } else {
                                baseResponseBuilder_.setMessage(value);
                            }
                            bitField |= 1;
                            break;
                        }
                        // When field 2 repeats, each read overwrites the last, so the final
                        // occurrence wins.
                        case 18: {
                            bitField |= 2;
                            data = input.readBytes();
                            break;
                        }
                    }
                }
            }

            @Override
            public DataResponseBuilder clone() {
                // Snapshots the current state, including unknown fields, into a message and merges
                // it into a fresh builder; buildPartial never returns the default instance, so the
                // merge always copies.
                return new DataResponseBuilder().mergeFrom(buildPartial());
            }

            /**
             * Copies values whether or not their bits are set, so unset fields carry the builder
             * defaults (the BaseResponse default instance and ByteString.EMPTY) with their bits
             * cleared; required fields are not checked here.
             */
            @Override
            public DataResponse buildPartial() {
                DataResponse result = new DataResponse(this);
                int from_bitField = bitField;
                int to_bitField = 0;
                if (((from_bitField & 1) == 1)) {
                    to_bitField |= 1;
                }
                if (baseResponseBuilder_ == null) {
                    result.baseResponse = baseResponse;
                } else {
                    result.baseResponse = baseResponseBuilder_.build();
                }
                if (((from_bitField & 2) == 2)) {
                    to_bitField |= 2;
                }
                result.data = data;
                result.bitField = to_bitField;
                onBuilt();
                return result;
            }

            /**
             * Throws UninitializedMessageException when field 1 is missing or the nested message
             * lacks its code; buildPartial has already run, so onBuilt has been called either way.
             */
            @Override
            public Message build() {
                DataResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Bit 1 means baseResponse is set, bit 2 means data is set; parsing and merging only
             * ever add bits.
             */
            public int bitField;

            public DataResponseBuilder() {
                // Passing null creates a builder with no parent to notify of changes.
                super(null);
                // Makes sure the default instance is initialized.
                DataResponse defaultMessage = DataResponse.defaultInstance;
            }

            /**
             * Starts at the shared default so buildPartial never gives a message a null nested
             * field.
             */
            public BaseResponse baseResponse = BaseResponse.defaultInstance;
            public SingleFieldBuilder<BaseResponse, BaseResponse.BaseResponseBuilder, MessageOrBuilder>
                    baseResponseBuilder_;

            public ByteString data = ByteString.EMPTY;


        }

        /**
         * Message for a result code and text. errMsg holds either a String or a ByteString,
         * depending on whether the value was last merged, parsed or serialized.
         */
        public final static class BaseResponse extends
                GeneratedMessage implements MessageOrBuilder {
            private BaseResponse(BaseResponseBuilder builder)  {
                super(builder);
            }

            public BaseResponse() {
            }

            public int bitField;
            public int errCode;

            /**
             * Parsing stores raw bytes here; serializing replaces a String with its UTF-8 bytes; a
             * typed merge from this message may replace valid UTF-8 bytes with the decoded String.
             */
            public Object errMsg;

            /**
             * -1 means not yet checked; 0 and 1 store the cached result.
             */
            public byte memoizedIsInitialized = -1;

            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) {
                    return isInitialized == 1;
                }

                // Field 1, the code, is the only required field; the default instance has bitField
                // 0 and so reports false.
                if ((bitField & 1) != 1) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                getSerializedSize();
                if (((bitField & 1) == 1)) {
                    // int32 is written as a varint, and a negative code is sign-extended to 10
                    // bytes, so errCode -1 takes 11 bytes with its tag.
                    output.writeInt32(1, errCode);
                }

                // A String message is encoded once and stored back as bytes, so later writes and
                // size computations reuse the encoding.
                if (((bitField & 2) == 2)) {
                    Object ref = errMsg;
                    ByteString bytes;
                    if (ref instanceof String) {
                        bytes = ByteString.copyFromUtf8((String) ref);
                        errMsg = bytes;
                    } else {
                        bytes = (ByteString) ref;
                    }
                    output.writeBytes(2, bytes);
                }

                getUnknownFields().writeTo(output);
            }

            public int memoizedSize = -1;

            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (((bitField & 1) == 1)) {
                    size += CodedOutputStream
                            .computeInt32Size(1, errCode);
                }
                // Does the same conversion as writeTo, so a write that follows this call finds
                // bytes already in errMsg.
                if (((bitField & 2) == 2)) {
                    Object ref = errMsg;
                    ByteString bytes;
                    if (ref instanceof String) {
                        bytes = ByteString.copyFromUtf8((String) ref);
                        errMsg = bytes;
                    } else {
                        bytes = (ByteString) ref;
                    }
                    // Example: errCode 5 costs 2 bytes and errMsg "ok" costs 1 tag + 1 length + 2
                    // = 4, for a total of 6 plus unknown fields.
                    size += CodedOutputStream
                            .computeBytesSize(2, bytes);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSize = size;
                return size;
            }

            private static final long serialVersionUID = 0L;

            @Override
            public Object writeReplace()
                    throws ObjectStreamException {
                // Delegates to the protobuf base class for the object that replaces this message
                // during Java serialization.
                return super.writeReplace();
            }

            @Override public Message getDefaultInstanceForType() {
                return defaultInstance;
            }
            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                // This table is null until the outer class's static initializer has run
                // descriptorAssigner.
                return ResponseProtos.baseResponseFieldAccessorTable;
            }

            @Override
            public Message.Builder toBuilder() {
                // The default instance gives back an empty builder, because the typed merge
                // ignores it.
                BaseResponseBuilder builder = new BaseResponseBuilder();
                builder.mergeFrom(this);
                return builder;
            }
            @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
            /**
             * The parent argument of the overload above is not used.
             */
            @Override
            public Message.Builder newBuilderForType() { return new BaseResponseBuilder(); }

            /**
             * Mutable builder for BaseResponse; fields are set only by merging or parsing, and
             * bitField records which were set.
             */
            public final static class BaseResponseBuilder extends
                    GeneratedMessage.Builder<BaseResponseBuilder> implements MessageOrBuilder {

                @Override public Message getDefaultInstanceForType() { return BaseResponse.defaultInstance; }
                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    // Makes sure the default instance is initialized.
                    BaseResponse defaultMessage = BaseResponse.defaultInstance;
                    return ResponseProtos.baseResponseDescriptor;
                }

                @Override
                public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ResponseProtos.baseResponseFieldAccessorTable;
                }

                /**
                 * Takes only the fields present in other. errMsg always arrives here as a String:
                 * bytes are decoded as UTF-8, and when they are valid, other keeps the decoded
                 * String in place of its bytes.
                 */
                public BaseResponseBuilder mergeFrom(BaseResponse other) {
                    if (other == BaseResponse.defaultInstance) return this;
                    if ((other.bitField & 1) == 1) {
                        int value = other.errCode;
                        bitField |= 1;
                        errCode = value;
                        onChanged();
                    }
                    if ((other.bitField & 2) == 2) {
                        Object ref = other.errMsg;
                        String value;
                        if (ref instanceof String) {
                            value = (String) ref;
                        } else {
                            ByteString bytes = (ByteString) ref;
                            // Malformed UTF-8 is still decoded, with replacement characters, but
                            // other keeps its original bytes because the validity check fails.
                            value = bytes.toStringUtf8();
                            if (Internal.isValidUtf8(bytes)) {
                                other.errMsg = value;
                            }
                        }
                        Objects.requireNonNull(value);
                        bitField |= 2;
                        errMsg = value;
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                /**
                 * Tag 8 is field 1 as a varint and tag 18 is field 2 as length-delimited bytes.
                 * The message bytes are stored without any UTF-8 check, and a repeated field
                 * overwrites the earlier value.
                 */
                public BaseResponseBuilder mergeFrom(
                        CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFields =
                            UnknownFieldSet.newBuilder(getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                setUnknownFields(unknownFields.build());
                                onChanged();
                                onChanged();
                                return this;
                            // Other tags go to the unknown set; a false result marks an end-group
                            // tag and stops parsing.
                            default: {
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    setUnknownFields(unknownFields.build());
                                    onChanged();
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField |= 1;
                                errCode = input.readInt32();
                                break;
                            }
                            case 18: {
                                bitField |= 2;
                                errMsg = input.readBytes();
                                break;
                            }
                        }
                    }
                }

                @Override
                public BaseResponseBuilder mergeFrom(Message other) {
                    // Only a BaseResponse takes the typed path; other messages use the base
                    // class's reflective merge.
                    if (other instanceof BaseResponse)
                    {
                        return mergeFrom((BaseResponse) other);
                    } else
                    {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                @Override
                public BaseResponseBuilder clone() {
                    // Copies the current values, bits and unknown fields into a fresh builder by
                    // way of a built snapshot.
                    return new BaseResponseBuilder().mergeFrom(buildPartial());
                }

                @Override
                public BaseResponse buildPartial() {
                    // As in DataResponse, values are copied whether or not their bits are set, and
                    // bitField carries only the bits; errMsg may pass on as either a String or a
                    // ByteString.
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
                    result.errMsg = errMsg;
                    result.bitField = to_bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public Message build() {
                    // Fails with UninitializedMessageException when the code was never set.
                    BaseResponse result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                /**
                 * Bit 1 is the code and bit 2 is the message text.
                 */
                public int bitField;

                public BaseResponseBuilder() {
                    super(null);
                    // Makes sure the default instance is initialized.
                    BaseResponse defaultMessage = BaseResponse.defaultInstance;
                }

                public int errCode;

                /**
                 * Starts as an empty String so an unset message never reads as null.
                 */
                public Object errMsg = "";

            }

            /**
             * Shared empty instance with bitField 0; merges compare against it by identity and
             * skip it.
             */
            public static final BaseResponse defaultInstance = new BaseResponse();

            static {
                defaultInstance.errCode = 0;
                defaultInstance.errMsg = "";
            }

        }

        /**
         * Shared empty DataResponse; its bitField is 0, so isInitialized returns false and the
         * typed merge treats it as a no-op.
         */
        public static final DataResponse defaultInstance = new DataResponse();

        static {
            // Points at the nested default instance so reads of an unset field never see null.
            defaultInstance.baseResponse = BaseResponse.defaultInstance;
            defaultInstance.data = ByteString.EMPTY;
        }

        /**
         * Presence bits for the built message, copied from the builder by buildPartial.
         */
        public int bitField;

        /**
         * Set by buildPartial, which also fills it when bit 1 is clear.
         */
        public BaseResponse baseResponse;

        public ByteString data;

        /**
         * Cache for isInitialized, read before this declaration's position but assigned at
         * construction like any instance field.
         */
        public byte memoizedIsInitialized = -1;
    }

    /**
     * Called with the built FileDescriptor: the first message type is taken as DataResponse and
     * its first nested type as BaseResponse. Each table pairs its name array, in order, with that
     * type's fields and with the message and builder classes. Returning null registers no
     * extensions.
     */
    private static final Descriptors.FileDescriptor.InternalDescriptorAssigner descriptorAssigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                @Override
                public ExtensionRegistry assignDescriptors(
                        Descriptors.FileDescriptor root) {
                    fileDescriptor = root;
                    dataResponseDescriptor =
                            root.getMessageTypes().get(0);
                    dataResponseFieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            dataResponseDescriptor,
                            new String[] { "BaseResponse", "Data", },
                            DataResponse.class,
                            DataResponse.DataResponseBuilder.class);
                    baseResponseDescriptor =
                            dataResponseDescriptor.getNestedTypes().get(0);
                    baseResponseFieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            baseResponseDescriptor,
                            new String[] { "ErrCode", "ErrMsg", },
                            DataResponse.BaseResponse.class,
                            DataResponse.BaseResponse.BaseResponseBuilder.class);
                    return null;
                }
            };

    static {
        String[] descriptorData = {
                "",
        };
        // Builds the FileDescriptor from the serialized descriptor data with no dependencies, then
        // hands it to descriptorAssigner, which fills the static fields above.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, descriptorAssigner);
    }

}
