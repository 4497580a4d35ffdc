/*
 * Defines the protobuf descriptors and the message and builder classes for a Request message that
 * holds an optional nested BaseRequest and two bytes fields. The static initializer builds the
 * file descriptor. Its assigner callback fills the shared public descriptor and accessor-table
 * fields, which every message and builder later returns for reflection. Request tracks whether
 * each of its three fields is present in an int bit mask (1, 2, 4), kept in both builders and
 * built messages; buildPartial copies it over, and writeTo and getSerializedSize handle only the
 * flagged fields. BaseRequest declares no fields of its own and carries only unknown fields.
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
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class RequestProto {
    /**
     * These static fields stay null until the assigner callback in the static block below runs
     * during class initialization; every accessor-table and descriptor getter in this file reads
     * them.
     */
    public static Descriptors.FileDescriptor fileDescriptor;
    public static Descriptors.Descriptor requestDescriptor;
    public static GeneratedMessage.FieldAccessorTable requestFieldAccessors;
    public static Descriptors.Descriptor baseRequestDescriptor;
    public static GeneratedMessage.FieldAccessorTable baseRequestFieldAccessors;

    static {
        String[] descriptorData = {""};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                RequestProto.fileDescriptor = fileDescriptor;
                // Top-level message type 0 is taken as Request and its nested type 0 as
                // BaseRequest. The accessor names are matched to descriptor fields in order, so
                // BaseRequest, RespFieldFilter and Challenge must stay in field-number order.
                RequestProto.requestDescriptor = (Descriptors.Descriptor) RequestProto.fileDescriptor.getMessageTypes().get(0);
                RequestProto.requestFieldAccessors = new GeneratedMessage.FieldAccessorTable(RequestProto.requestDescriptor, new String[]{"BaseRequest", "RespFieldFilter", "Challenge"}, Request.class, Request.RequestBuilder.class);
                RequestProto.baseRequestDescriptor = (Descriptors.Descriptor) RequestProto.requestDescriptor.getNestedTypes().get(0);
                RequestProto.baseRequestFieldAccessors = new GeneratedMessage.FieldAccessorTable(RequestProto.baseRequestDescriptor, new String[]{}, Request.BaseRequest.class, Request.BaseRequest.BaseRequestBuilder.class);
                // Returning null tells the descriptor builder that there are no extensions to
                // register for this file.
                return null;
            }
        };

        // Passes no dependency files, so the descriptor must not import other proto files.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{}, assigner);
    }

    // 仅用于区分构造函数的占位类型
    private static class Marker {
    }

    public static final class Request extends GeneratedMessage implements MessageOrBuilder {
        /**
         * The no-arg constructor leaves the field references null; the static block below fills
         * them with the per-field defaults so the shared default instance never exposes nulls.
         */
        public static final Request DEFAULT_INSTANCE = new Request();

        static {
            Objects.requireNonNull(DEFAULT_INSTANCE);
            // Reading BaseRequest.DEFAULT_INSTANCE here initializes the nested class first, so the
            // nested default already exists when it is stored.
            DEFAULT_INSTANCE.baseRequest = BaseRequest.DEFAULT_INSTANCE;
            DEFAULT_INSTANCE.respFieldFilter = ByteString.EMPTY;
            DEFAULT_INSTANCE.challenge = ByteString.EMPTY;
        }

        private static final long serialVersionUID = 0L;
        /**
         * Presence mask: 1 marks baseRequest, 2 marks respFieldFilter and 4 marks challenge;
         * serialization writes a field only when its bit is set.
         */
        public int bits;
        public BaseRequest baseRequest;
        public ByteString respFieldFilter;
        public ByteString challenge;
        /**
         * Tri-state cache: -1 means not yet computed, 0 means not initialized and 1 means
         * initialized.
         */
        public byte memoizedIsInitialized = (byte) -1;
        public int memoizedSerializedSize = -1;

        public Request() {
        }

        public Request(RequestBuilder protoBuilder, Marker marker) {
            super(protoBuilder);
        }

        // 用于序列化的writeReplace方法
        @Override
        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // The only requirement checked is that baseRequest is present. For example, bits = 6
            // (both bytes fields set, no base request) stores 0 and returns false, and later calls
            // return the cached answer.
            boolean hasBaseRequest = (bits & 1) == 1;
            if (!hasBaseRequest) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computing the size first fills the memoized sizes, including the nested message's,
            // before any bytes are written.
            getSerializedSize();

            // Fields are written in ascending field-number order (1, 2, 3), and any unknown fields
            // kept from parsing are appended last.
            if ((bits & 1) == 1) {
                output.writeMessage(1, baseRequest);
            }

            if ((bits & 2) == 2) {
                output.writeBytes(2, respFieldFilter);
            }

            if ((bits & 4) == 4) {
                output.writeBytes(3, challenge);
            }

            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: with only bit 2 set and a 5-byte respFieldFilter, computeBytesSize gives 1
            // tag byte + 1 length byte + 5 data bytes = 7, and the unknown fields' size is added
            // to that.
            size = 0;
            if ((bits & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(1, baseRequest);
            }

            if ((bits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, respFieldFilter);
            }

            if ((bits & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, challenge);
            }

            size += getUnknownFields().getSerializedSize();
            // The cached size is never reset, so the message's fields must not change after the
            // first call.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Message.Builder toBuilder() {
            // Copies this message through mergeFrom(Request). On DEFAULT_INSTANCE that merge
            // returns at once, leaving a builder that holds only defaults.
            RequestBuilder builder = new RequestBuilder();
            builder.mergeFrom(this);
            return builder;
        }

        @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
        @Override
        public Message.Builder newBuilderForType() {
            return new RequestBuilder();
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return requestFieldAccessors;
        }

        public static final class RequestBuilder extends GeneratedMessage.Builder<RequestBuilder> implements MessageOrBuilder {
            /**
             * Presence mask with the same bit layout as Request.bits; buildPartial copies it bit
             * for bit into the built message.
             */
            public int bits;
            public BaseRequest baseRequest;
            public ByteString respFieldFilter;
            public ByteString challenge;
            // 用于维护嵌套BaseRequest的字段构建器
            public SingleFieldBuilder<BaseRequest, BaseRequest.BaseRequestBuilder, MessageOrBuilder> baseRequestBuilder;

            public RequestBuilder() {
                super(null);  // 初始化父类构建器
                // Starting from the defaults means buildPartial can copy every field
                // unconditionally without producing nulls.
                this.baseRequest = BaseRequest.DEFAULT_INSTANCE;
                this.respFieldFilter = ByteString.EMPTY;
                this.challenge = ByteString.EMPTY;
                Request defaultInstance = DEFAULT_INSTANCE;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return requestFieldAccessors;
            }

            @Override public Message getDefaultInstanceForType() { return Request.DEFAULT_INSTANCE; }
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                Request defaultInstance = DEFAULT_INSTANCE;
                return requestDescriptor;
            }

            /**
             * Builds a message without checking required fields. Values are copied even when their
             * presence bit is clear, so unset fields carry the builder's defaults. For example,
             * bits = 5 gives result.bits = 5 and respFieldFilter = ByteString.EMPTY.
             */
            @Override
            public Request buildPartial() {
                Request result = new Request(this, null);
                int from_bitField0_ = bits;
                int to_bitField0_ = 0;

                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // 处理BASE_REQUEST字段
                if (baseRequestBuilder == null) {
                    // With no field builder attached, the plain reference is shared. When one is
                    // attached, its build() result takes priority over the baseRequest reference.
                    result.baseRequest = baseRequest;
                } else {
                    result.baseRequest = baseRequestBuilder.build();
                }

                // 处理RESP_FIELD_FILTER字段
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.respFieldFilter = respFieldFilter;

                // 处理CHALLENGE字段
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.challenge = challenge;

                // Presence bits are set only after all values are copied, so the result's mask
                // matches exactly the fields the builder marked.
                result.bits = to_bitField0_;
                onBuilt();

                return result;
            }

            /**
             * Throws the library's uninitialized-message exception when bit 1 (baseRequest) is
             * clear, because Request.isInitialized requires that field.
             */
            @Override
            public Message build() {
                Request result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RequestBuilder clone() {
                // Cloning goes through a partial snapshot, so the copy gets its own mask and
                // references but no attached field builder; the ByteString values can be shared
                // because ByteString is immutable.
                RequestBuilder builder = new RequestBuilder();
                builder.mergeFrom(buildPartial());
                return builder;
            }

            public RequestBuilder mergeFrom(Request other) {
                // This is an identity check, so only the shared default instance is skipped; an
                // equal but separate empty message still goes through the field checks below.
                if (other == Request.DEFAULT_INSTANCE) return this;

                // 处理BASE_REQUEST字段
                if ((other.bits & 1) == 1) {
                    BaseRequest otherBaseRequest = other.baseRequest;
                    if (baseRequestBuilder == null) {
                        // Merges field by field only when this builder already holds a non-default
                        // base request; otherwise the incoming one simply replaces the reference.
                        if ((bits & 1) == 1 && baseRequest != BaseRequest.DEFAULT_INSTANCE) {
                            BaseRequest.BaseRequestBuilder baseBuilder = new BaseRequest.BaseRequestBuilder();
                            baseBuilder.mergeFrom(baseRequest);
                            baseBuilder.mergeFrom(otherBaseRequest);
                            baseRequest = baseBuilder.buildPartial();
                        } else {
                            baseRequest = otherBaseRequest;
                        }
                        onChanged();
                    } else {
                        baseRequestBuilder.mergeFrom(otherBaseRequest);
                    }
                    bits |= 1;
                }

                // 处理RESP_FIELD_FILTER字段
                if ((other.bits & 2) == 2) {
                    ByteString otherRespFieldFilter = other.respFieldFilter;
                    // A set presence bit paired with a null value throws NullPointerException
                    // here, before any builder state changes.
                    Objects.requireNonNull(otherRespFieldFilter);
                    bits |= 2;
                    // Bytes fields are overwritten, not concatenated, so the last merged value
                    // wins.
                    respFieldFilter = otherRespFieldFilter;
                    onChanged();
                }

                // 处理CHALLENGE字段
                if ((other.bits & 4) == 4) {
                    ByteString otherChallenge = other.challenge;
                    Objects.requireNonNull(otherChallenge);
                    bits |= 4;
                    challenge = otherChallenge;
                    onChanged();
                }

                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public RequestBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // Starts from the builder's current unknown fields so that ones gathered by
                // earlier merges are kept alongside newly parsed ones.
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());

                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 marks the end of the input, so the gathered unknown fields are
                        // stored and the builder is returned.
                        case 0:
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            onChanged();
                            return this;

                        // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2.
                        case 10:  // BASE_REQUEST field
                            BaseRequest defaultBaseRequest = BaseRequest.DEFAULT_INSTANCE;
                            BaseRequest.BaseRequestBuilder subBuilder = new BaseRequest.BaseRequestBuilder();
                            if ((bits & 1) == 1) {
                                subBuilder.mergeFrom(baseRequestBuilder == null ? baseRequest : baseRequestBuilder.getMessage());
                            }
                            input.readMessage(subBuilder, extensionRegistry);

                            // The parsed value goes back through the same path that holds the
                            // field now: either the plain reference or the attached field builder.
                            BaseRequest result = subBuilder.buildPartial();
                            if (baseRequestBuilder == null) {
                                baseRequest = result;
                                onChanged();
                            } else {
                                baseRequestBuilder.setMessage(result);
                            }
                            bits |= 1;
                            break;

                        case 18:  // RESP_FIELD_FILTER field
                            // Tags 18 and 26 are fields 2 and 3 with wire type 2, computed as (2
                            // << 3) | 2 and (3 << 3) | 2; a repeated occurrence replaces the
                            // earlier bytes.
                            bits |= 2;
                            respFieldFilter = input.readBytes();
                            break;

                        case 26:  // CHALLENGE field
                            bits |= 4;
                            challenge = input.readBytes();
                            break;

                        default:
                            // parseUnknownField keeps an unrecognized tag and returns true. When
                            // it returns false, for example on an end-group tag, parsing stops
                            // with what has been read so far.
                            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) continue;
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            onChanged();
                            return this;
                    }
                }
            }

            @Override
            public RequestBuilder mergeFrom(Message other) {
                // A Request merges through the typed path above; any other message falls back to
                // the library's reflection-based merge, which uses the accessor table.
                if (other instanceof Request) return mergeFrom((Request) other);
                super.mergeFrom(other);
                return this;
            }

        }

        /**
         * A message type with no declared fields: its serialized form, size and merges consist
         * only of unknown fields.
         */
        public static final class BaseRequest extends GeneratedMessage implements MessageOrBuilder {
            public static final BaseRequest DEFAULT_INSTANCE = new BaseRequest();
            private static final long serialVersionUID = 0L;
            /**
             * Same -1/0/1 caching scheme as Request. Since there are no required fields, the value
             * is always set to 1.
             */
            public byte memoizedIsInitialized = -1;
            public int memoizedSerializedSize = -1;

            public BaseRequest() {
            }

            public BaseRequest(BaseRequestBuilder builder, Marker marker) {
                super(builder);
            }

            static {
                Objects.requireNonNull(DEFAULT_INSTANCE);
            }

            // 返回Default实例
            @Override
            public Message getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            // 转为builder
            @Override
            public Message.Builder toBuilder() {
                BaseRequestBuilder builder = new BaseRequestBuilder();
                builder.mergeFrom(this);
                return builder;
            }

            // 返回一个新的BaseRequestBuilder
            @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
            @Override
            public Message.Builder newBuilderForType() {
                return new BaseRequestBuilder();
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;// 如果isInitialized已经设置，直接返回
                if (isInitialized != -1) return isInitialized == 1;
                // 设置isInitialized为1
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Fills the size cache before writing, matching the write order Request uses.
                this.getSerializedSize();

                getUnknownFields().writeTo(output);
            }

            @Override
            public Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            // 返回字段访问表
            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return baseRequestFieldAccessors;
            }

            @Override
            public int getSerializedSize() {
                int size = this.memoizedSerializedSize;
                if (size != -1) return size;// 当作缓存

                // The size is only the unknown fields' size, so a message with no unknown fields
                // serializes to 0 bytes.
                size = getUnknownFields().getSerializedSize();

                this.memoizedSerializedSize = size;
                return size;
            }

            public static final class BaseRequestBuilder extends GeneratedMessage.Builder<BaseRequestBuilder> implements MessageOrBuilder {

                public BaseRequestBuilder() {
                    super(null);
                    BaseRequest defaultInstance = BaseRequest.DEFAULT_INSTANCE;
                }

                @Override
                public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return baseRequestFieldAccessors;
                }

                @Override public Message getDefaultInstanceForType() { return BaseRequest.DEFAULT_INSTANCE; }
                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    BaseRequest defaultInstance = BaseRequest.DEFAULT_INSTANCE;
                    return baseRequestDescriptor;
                }

                @Override
                public BaseRequest buildPartial() {
                    BaseRequest result = new BaseRequest(this, null);
                    onBuilt();
                    return result;
                }

                @Override
                public Message build() {
                    BaseRequest result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw newUninitializedMessageException(result);
                }


                @Override
                public BaseRequestBuilder clone() {
                    BaseRequestBuilder builder = new BaseRequestBuilder();
                    builder.mergeFrom(buildPartial());
                    return builder;
                }

                public BaseRequestBuilder mergeFrom(BaseRequest other) {
                    // This is an identity check against the shared default. Because there are no
                    // declared fields, merging only adds the other message's unknown fields.
                    if (other == BaseRequest.DEFAULT_INSTANCE) return this;

                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                public BaseRequestBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    UnknownFieldSet.Builder mutable_unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());

                    while (true) {
                        int t = input.readTag();
                        switch (t) {
                            case 0:
                                setUnknownFields(mutable_unknownFields.build());
                                onChanged();
                                onChanged();
                                return this;
                            default:
                                // break leaves only the switch, so the while loop reads the next
                                // tag, just as continue does in Request's parser.
                                if (parseUnknownField(input, mutable_unknownFields, extensionRegistry, t)) {
                                    break;
                                }

                                setUnknownFields(mutable_unknownFields.build());
                                onChanged();
                                onChanged();
                                return this;
                        }
                    }
                }

                @Override
                public BaseRequestBuilder mergeFrom(Message other) {
                    // A BaseRequest merges through the typed overload; any other message type goes
                    // to the library's reflection-based merge.
                    if (other instanceof BaseRequest) {
                        return mergeFrom((BaseRequest) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

            }
        }
    }
}
