package app.proto2;

import app.collect.AbstractMessage;
import app.collect.ByteString;
import app.collect.CodedInputStream;
import app.collect.CodedOutputStream;
import app.collect.Descriptors;
import app.collect.ExtensionRegistry;
import app.collect.ExtensionRegistryLite;
import app.collect.GeneratedMessage;
import app.collect.Internal;
import app.collect.Message;
import app.collect.MessageLite;
import app.collect.MessageOrBuilder;
import app.collect.SingleFieldBuilder;
import app.collect.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class ResponseProtos {
    public static Descriptors.Descriptor dataResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable dataResponseFieldAccessorTable;
    public static Descriptors.Descriptor baseResponseDescriptor;
    public static GeneratedMessage.FieldAccessorTable baseResponseFieldAccessorTable;
    public static Descriptors.FileDescriptor fileDescriptor;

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
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if ((bitField & 1) != 1) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!baseResponse.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if (((bitField & 1) == 1)) {
                output.u(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                output.o(2, data);
            }
            b.q(output);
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
                        .h(1, baseResponse);
            }
            if (((bitField & 2) == 2)) {
                size += CodedOutputStream
                        .b(2, data);
            }
            size += b.c();
            memoizedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @Override
        public Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable m() {
            return ResponseProtos.dataResponseFieldAccessorTable;
        }


        @Override
        public MessageLite.Builder e() {
            DataResponseBuilder builder = new DataResponseBuilder();
            builder.mergeFrom(this);
            return builder;
        }
        @Override
        public Message.Builder g() { return new DataResponseBuilder(); }

        public static final class DataResponseBuilder extends
                GeneratedMessage.Builder implements MessageOrBuilder {

            @Override
            public Descriptors.Descriptor S() {
                // Makes sure the default instance is initialized.
                DataResponse defaultMessage = DataResponse.defaultInstance;
                return ResponseProtos.dataResponseDescriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable D() {
                return ResponseProtos.dataResponseFieldAccessorTable;
            }

            public DataResponseBuilder mergeFrom(DataResponse other) {
                if (other == DataResponse.defaultInstance) return this;
                if ((other.bitField & 1) == 1) {
                    BaseResponse value = other.baseResponse;
                    if (baseResponseBuilder_ == null) {
                        if (((bitField & 1) == 1) &&
                                baseResponse != BaseResponse.defaultInstance) {
                            baseResponse =
                                    new BaseResponse.BaseResponseBuilder().mergeFrom(baseResponse).mergeFrom(value).V();
                        } else {
                            baseResponse = value;
                        }
                        H();
                    } else {
                        baseResponseBuilder_.d(value);
                    }
                    bitField |= 1;
                }
                if ((other.bitField & 2) == 2) {
                    ByteString value = other.data;
                    Objects.requireNonNull(value);
                    bitField |= 2;
                    data = value;
                    H();
                }
                E(other.b);
                return this;
            }

            @Override
            public Message.Builder f0(Message other) {
                if (other instanceof DataResponse) {
                    return mergeFrom((DataResponse)other);
                } else {
                    super.u(other);
                    return this;
                }
            }

            public DataResponseBuilder mergeFrom(
                    CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.j(
                                this.c);
                while (true) {
                    int tag = input.o();
                    switch (tag) {
                        case 0:
                            this.c = unknownFields.T();
                            H();
                            H();
                            return this;
                        default: {
                            if (!J(input, unknownFields, extensionRegistry, tag)) {
                                this.c = unknownFields.T();
                                H();
                                H();
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            // Makes sure the default instance is initialized.
                            BaseResponse defaultBaseResponse = BaseResponse.defaultInstance;
                            BaseResponse.BaseResponseBuilder subBuilder = new BaseResponse.BaseResponseBuilder();
                            if ((bitField & 1) == 1) {
                                subBuilder.mergeFrom(baseResponseBuilder_ == null ? baseResponse : baseResponseBuilder_.c());
                            }
                            input.h(subBuilder, extensionRegistry);
                            BaseResponse value = subBuilder.V();
                            if (baseResponseBuilder_ == null) {
                                baseResponse = value;
                                H();
                            } else {
                                baseResponseBuilder_.e(value);
                            }
                            bitField |= 1;
                            break;
                        }
                        case 18: {
                            bitField |= 2;
                            data = input.f();
                            break;
                        }
                    }
                }
            }

            @Override
            public DataResponseBuilder clone() {
                return new DataResponseBuilder().mergeFrom(V());
            }

            @Override
            public MessageLite.Builder W(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public AbstractMessage.Builder t_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public DataResponse V() {
                DataResponse result = new DataResponse(this);
                int from_bitField = bitField;
                int to_bitField = 0;
                if (((from_bitField & 1) == 1)) {
                    to_bitField |= 1;
                }
                if (baseResponseBuilder_ == null) {
                    result.baseResponse = baseResponse;
                } else {
                    result.baseResponse = baseResponseBuilder_.b();
                }
                if (((from_bitField & 2) == 2)) {
                    to_bitField |= 2;
                }
                result.data = data;
                result.bitField = to_bitField;
                F();
                return result;
            }

            @Override
            public Message T() {
                DataResponse result = V();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.A(result);
                }
                return result;
            }

            public int bitField;

            public DataResponseBuilder() {
                super(null);
                // Makes sure the default instance is initialized.
                DataResponse defaultMessage = DataResponse.defaultInstance;
            }

            public BaseResponse baseResponse = BaseResponse.defaultInstance;
            public SingleFieldBuilder<BaseResponse, BaseResponse.BaseResponseBuilder, Object>
                    baseResponseBuilder_;

            public ByteString data = ByteString.c;


        }

        public final static class BaseResponse extends
                GeneratedMessage implements MessageOrBuilder {
            private BaseResponse(BaseResponseBuilder builder)  {
                super(builder);
            }

            public BaseResponse() {
            }

            public int bitField;
            public int errCode;

            public Object errMsg;

            public byte memoizedIsInitialized = -1;

            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) {
                    return isInitialized == 1;
                }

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
                    output.s(1, errCode);
                }

                if (((bitField & 2) == 2)) {
                    Object ref = errMsg;
                    ByteString bytes;
                    if (ref instanceof String) {
                        bytes = ByteString.b((String) ref);
                        errMsg = bytes;
                    } else {
                        bytes = (ByteString) ref;
                    }
                    output.o(2, bytes);
                }

                b.q(output);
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
                            .e(1, errCode);
                }
                if (((bitField & 2) == 2)) {
                    Object ref = errMsg;
                    ByteString bytes;
                    if (ref instanceof String) {
                        bytes = ByteString.b((String) ref);
                        errMsg = bytes;
                    } else {
                        bytes = (ByteString) ref;
                    }
                    size += CodedOutputStream
                            .b(2, bytes);
                }
                size += b.c();
                memoizedSize = size;
                return size;
            }

            private static final long serialVersionUID = 0L;

            @Override
            public Object writeReplace()
                    throws ObjectStreamException {
                return super.writeReplace();
            }

            @Override public Message getDefaultInstanceForType() {
                return defaultInstance;
            }
            @Override
            public GeneratedMessage.FieldAccessorTable m() {
                return ResponseProtos.baseResponseFieldAccessorTable;
            }

            @Override
            public MessageLite.Builder e() {
                BaseResponseBuilder builder = new BaseResponseBuilder();
                builder.mergeFrom(this);
                return builder;
            }
            @Override
            public Message.Builder g() { return new BaseResponseBuilder(); }

            public final static class BaseResponseBuilder extends
                    GeneratedMessage.Builder implements MessageOrBuilder {

                @Override
                public Descriptors.Descriptor S() {
                    // Makes sure the default instance is initialized.
                    BaseResponse defaultMessage = BaseResponse.defaultInstance;
                    return ResponseProtos.baseResponseDescriptor;
                }

                @Override
                public GeneratedMessage.FieldAccessorTable D() {
                    return ResponseProtos.baseResponseFieldAccessorTable;
                }

                public BaseResponseBuilder mergeFrom(BaseResponse other) {
                    if (other == BaseResponse.defaultInstance) return this;
                    if ((other.bitField & 1) == 1) {
                        int value = other.errCode;
                        bitField |= 1;
                        errCode = value;
                        H();
                    }
                    if ((other.bitField & 2) == 2) {
                        Object ref = other.errMsg;
                        String value;
                        if (ref instanceof String) {
                            value = (String) ref;
                        } else {
                            ByteString bytes = (ByteString) ref;
                            value = bytes.c();
                            if (Internal.a(bytes)) {
                                other.errMsg = value;
                            }
                        }
                        Objects.requireNonNull(value);
                        bitField |= 2;
                        errMsg = value;
                        H();
                    }
                    E(other.b);
                    return this;
                }

                public BaseResponseBuilder mergeFrom(
                        CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFields =
                            UnknownFieldSet.j(this.c);
                    while (true) {
                        int tag = input.o();
                        switch (tag) {
                            case 0:
                                this.c = unknownFields.T();
                                H();
                                H();
                                return this;
                            default: {
                                if (!J(input, unknownFields, extensionRegistry, tag)) {
                                    this.c = unknownFields.T();
                                    H();
                                    H();
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField |= 1;
                                errCode = input.m();
                                break;
                            }
                            case 18: {
                                bitField |= 2;
                                errMsg = input.f();
                                break;
                            }
                        }
                    }
                }

                @Override
                public AbstractMessage.Builder t_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return mergeFrom(input, extensionRegistry);
                }

                @Override
                public MessageLite.Builder W(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return mergeFrom(input, extensionRegistry);
                }

                @Override
                public Message.Builder f0(Message other) {
                    if (other instanceof BaseResponse)
                    {
                        return mergeFrom((BaseResponse) other);
                    } else
                    {
                        super.u(other);
                        return this;
                    }
                }

                @Override
                public BaseResponseBuilder clone() {
                    return new BaseResponseBuilder().mergeFrom(V());
                }

                @Override
                public BaseResponse V() {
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
                    F();
                    return result;
                }

                @Override
                public Message T() {
                    BaseResponse result = V();
                    if (!result.isInitialized()) {
                        throw AbstractMessage.Builder.A(result);
                    }
                    return result;
                }

                public int bitField;

                public BaseResponseBuilder() {
                    super(null);
                    // Makes sure the default instance is initialized.
                    BaseResponse defaultMessage = BaseResponse.defaultInstance;
                }

                public int errCode;

                public Object errMsg = "";

            }

            public static final BaseResponse defaultInstance = new BaseResponse();

            static {
                defaultInstance.errCode = 0;
                defaultInstance.errMsg = "";
            }

        }

        public static final DataResponse defaultInstance = new DataResponse();

        static {
            defaultInstance.baseResponse = BaseResponse.defaultInstance;
            defaultInstance.data = ByteString.c;
        }

        public int bitField;

        public BaseResponse baseResponse;

        public ByteString data;

        public byte memoizedIsInitialized = -1;
    }

    private static final Descriptors.FileDescriptor.InternalDescriptorAssigner descriptorAssigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                @Override
                public ExtensionRegistry a(
                        Descriptors.FileDescriptor root) {
                    fileDescriptor = root;
                    dataResponseDescriptor =
                            root.b().get(0);
                    dataResponseFieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            dataResponseDescriptor,
                            new String[] { "BaseResponse", "Data", },
                            DataResponse.class,
                            DataResponse.DataResponseBuilder.class);
                    baseResponseDescriptor =
                            dataResponseDescriptor.d().get(0);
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
        Descriptors.FileDescriptor
                .e(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, descriptorAssigner);
    }

}
