package app.proto2;

import app.collect.c0_2;
import app.collect.i_2;
import app.collect.j_2;
import app.collect.m_2;
import app.collect.s_2;
import app.collect.t_2;
import app.collect.v_2;
import app.collect.x_2;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class RequestProto {
    public static a6.g_2.h_2 fileDescriptor;
    public static a6.g_2.b_2 requestDescriptor;
    public static m_2.e_2 requestFieldAccessors;
    public static a6.g_2.b_2 baseRequestDescriptor;
    public static m_2.e_2 baseRequestFieldAccessors;

    static {
        String[] descriptorData = {""};
        a6.g_2.h_2.a_2 assigner = new a6.g_2.h_2.a_2() {
            @Override
            public i_2 a(a6.g_2.h_2 fileDescriptor) {
                RequestProto.fileDescriptor = fileDescriptor;
                RequestProto.requestDescriptor = (a6.g_2.b_2) RequestProto.fileDescriptor.b().get(0);
                RequestProto.requestFieldAccessors = new m_2.e_2(RequestProto.requestDescriptor, new String[]{"BaseRequest", "RespFieldFilter", "Challenge"}, Request.class, Request.RequestBuilder.class);
                RequestProto.baseRequestDescriptor = (a6.g_2.b_2) RequestProto.requestDescriptor.d().get(0);
                RequestProto.baseRequestFieldAccessors = new m_2.e_2(RequestProto.baseRequestDescriptor, new String[]{}, Request.BaseRequest.class, Request.BaseRequest.BaseRequestBuilder.class);
                return null;
            }
        };

        a6.g_2.h_2.e(descriptorData, new a6.g_2.h_2[]{}, assigner);
    }

    // 仅用于区分构造函数的占位类型
    private static class Marker {
    }

    public static final class Request extends m_2 implements v_2 {
        public static final Request DEFAULT_INSTANCE = new Request();

        static {
            Objects.requireNonNull(DEFAULT_INSTANCE);
            DEFAULT_INSTANCE.baseRequest = BaseRequest.DEFAULT_INSTANCE;
            DEFAULT_INSTANCE.respFieldFilter = a6.c_2.c;
            DEFAULT_INSTANCE.challenge = a6.c_2.c;
        }

        private static final long serialVersionUID = 0L;
        public int bits;
        public BaseRequest baseRequest;
        public a6.c_2 respFieldFilter;
        public a6.c_2 challenge;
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
        public final boolean i() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            boolean hasBaseRequest = (bits & 1) == 1;
            if (!hasBaseRequest) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void q(a6.e_2 output) throws IOException {
            c();

            if ((bits & 1) == 1) {
                output.u(1, baseRequest);
            }

            if ((bits & 2) == 2) {
                output.o(2, respFieldFilter);
            }

            if ((bits & 4) == 4) {
                output.o(3, challenge);
            }

            b.q(output);
        }

        @Override
        public int c() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((bits & 1) == 1) {
                size += a6.e_2.h(1, baseRequest);
            }

            if ((bits & 2) == 2) {
                size += a6.e_2.b(2, respFieldFilter);
            }

            if ((bits & 4) == 4) {
                size += a6.e_2.b(3, challenge);
            }

            size += b.c();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public s_2 d() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public t_2.a_2 e() {
            RequestBuilder builder = new RequestBuilder();
            builder.mergeFrom(this);
            return builder;
        }

        @Override
        public s_2.a_2 g() {
            return new RequestBuilder();
        }

        @Override
        public m_2.e_2 m() {
            return requestFieldAccessors;
        }

        public static final class RequestBuilder extends m_2.a_2 implements v_2 {
            public int bits;
            public BaseRequest baseRequest;
            public a6.c_2 respFieldFilter;
            public a6.c_2 challenge;
            // 用于维护嵌套BaseRequest的字段构建器
            public x_2<BaseRequest, BaseRequest.BaseRequestBuilder, Object> baseRequestBuilder;

            public RequestBuilder() {
                super(null);  // 初始化父类构建器
                this.baseRequest = BaseRequest.DEFAULT_INSTANCE;
                this.respFieldFilter = a6.c_2.c;
                this.challenge = a6.c_2.c;
                Request defaultInstance = DEFAULT_INSTANCE;
            }

            @Override
            public m_2.e_2 D() {
                return requestFieldAccessors;
            }

            @Override
            public a6.g_2.b_2 S() {
                Request defaultInstance = DEFAULT_INSTANCE;
                return requestDescriptor;
            }

            @Override
            public Request V() {
                Request result = new Request(this, null);
                int from_bitField0_ = bits;
                int to_bitField0_ = 0;

                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // 处理BASE_REQUEST字段
                if (baseRequestBuilder == null) {
                    result.baseRequest = baseRequest;
                } else {
                    result.baseRequest = baseRequestBuilder.b();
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

                result.bits = to_bitField0_;
                F();

                return result;
            }

            @Override
            public s_2 T() {
                Request result = V();
                if (!result.i()) {
                    throw a6.a_2.a_3.A(result);
                }
                return result;
            }

            @Override
            public RequestBuilder clone() {
                RequestBuilder builder = new RequestBuilder();
                builder.mergeFrom(V());
                return builder;
            }

            @Override
            public t_2.a_2 W(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                mergeFrom(input, extensionRegistry);
                return this;
            }

            public RequestBuilder mergeFrom(Request other) {
                if (other == Request.DEFAULT_INSTANCE) return this;

                // 处理BASE_REQUEST字段
                if ((other.bits & 1) == 1) {
                    BaseRequest otherBaseRequest = other.baseRequest;
                    if (baseRequestBuilder == null) {
                        if ((bits & 1) == 1 && baseRequest != BaseRequest.DEFAULT_INSTANCE) {
                            BaseRequest.BaseRequestBuilder baseBuilder = new BaseRequest.BaseRequestBuilder();
                            baseBuilder.mergeFrom(baseRequest);
                            baseBuilder.mergeFrom(otherBaseRequest);
                            baseRequest = baseBuilder.V();
                        } else {
                            baseRequest = otherBaseRequest;
                        }
                        H();
                    } else {
                        baseRequestBuilder.d(otherBaseRequest);
                    }
                    bits |= 1;
                }

                // 处理RESP_FIELD_FILTER字段
                if ((other.bits & 2) == 2) {
                    a6.c_2 otherRespFieldFilter = other.respFieldFilter;
                    Objects.requireNonNull(otherRespFieldFilter);
                    bits |= 2;
                    respFieldFilter = otherRespFieldFilter;
                    H();
                }

                // 处理CHALLENGE字段
                if ((other.bits & 4) == 4) {
                    a6.c_2 otherChallenge = other.challenge;
                    Objects.requireNonNull(otherChallenge);
                    bits |= 4;
                    challenge = otherChallenge;
                    H();
                }

                E(other.b);
                return this;
            }

            public RequestBuilder mergeFrom(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                c0_2.b_2 unknownFields = c0_2.j(c);

                while (true) {
                    int tag = input.o();
                    switch (tag) {
                        case 0:
                            c = unknownFields.T();
                            H();
                            H();
                            return this;

                        case 10:  // BASE_REQUEST field
                            BaseRequest defaultBaseRequest = BaseRequest.DEFAULT_INSTANCE;
                            BaseRequest.BaseRequestBuilder subBuilder = new BaseRequest.BaseRequestBuilder();
                            if ((bits & 1) == 1) {
                                subBuilder.mergeFrom(baseRequestBuilder == null ? baseRequest : baseRequestBuilder.c());
                            }
                            input.h(subBuilder, extensionRegistry);

                            BaseRequest result = subBuilder.V();
                            if (baseRequestBuilder == null) {
                                baseRequest = result;
                                H();
                            } else {
                                baseRequestBuilder.e(result);
                            }
                            bits |= 1;
                            break;

                        case 18:  // RESP_FIELD_FILTER field
                            bits |= 2;
                            respFieldFilter = input.f();
                            break;

                        case 26:  // CHALLENGE field
                            bits |= 4;
                            challenge = input.f();
                            break;

                        default:
                            if (J(input, unknownFields, extensionRegistry, tag)) continue;
                            c = unknownFields.T();
                            H();
                            H();
                            return this;
                    }
                }
            }

            @Override
            public s_2.a_2 f0(s_2 other) {
                if (other instanceof Request) return mergeFrom((Request) other);
                u(other);
                return this;
            }

            @Override
            public a6.a_2.a_3 t_4(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }
        }

        public static final class BaseRequest extends m_2 implements v_2 {
            public static final BaseRequest DEFAULT_INSTANCE = new BaseRequest();
            private static final long serialVersionUID = 0L;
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
            public s_2 d() {
                return DEFAULT_INSTANCE;
            }

            // 转为builder
            @Override
            public t_2.a_2 e() {
                BaseRequestBuilder builder = new BaseRequestBuilder();
                builder.mergeFrom(this);
                return builder;
            }

            // 返回一个新的BaseRequestBuilder
            @Override
            public s_2.a_2 g() {
                return new BaseRequestBuilder();
            }

            @Override
            public final boolean i() {
                byte isInitialized = this.memoizedIsInitialized;// 如果isInitialized已经设置，直接返回
                if (isInitialized != -1) return isInitialized == 1;
                // 设置isInitialized为1
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void q(a6.e_2 output) throws IOException {
                this.c();

                this.b.q(output);
            }

            @Override
            public Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            // 返回字段访问表
            @Override
            public m_2.e_2 m() {
                return baseRequestFieldAccessors;
            }

            @Override
            public int c() {
                int size = this.memoizedSerializedSize;
                if (size != -1) return size;// 当作缓存

                size = this.b.c();

                this.memoizedSerializedSize = size;
                return size;
            }

            public static final class BaseRequestBuilder extends m_2.a_2 implements v_2 {

                public BaseRequestBuilder() {
                    super(null);
                    BaseRequest defaultInstance = BaseRequest.DEFAULT_INSTANCE;
                }

                @Override
                public m_2.e_2 D() {
                    return baseRequestFieldAccessors;
                }

                @Override
                public a6.g_2.b_2 S() {
                    BaseRequest defaultInstance = BaseRequest.DEFAULT_INSTANCE;
                    return baseRequestDescriptor;
                }

                @Override
                public BaseRequest V() {
                    BaseRequest result = new BaseRequest(this, null);
                    F();
                    return result;
                }

                @Override
                public s_2 T() {
                    BaseRequest result = V();
                    if (result.i()) {
                        return result;
                    }
                    throw a6.a_2.a_3.A(result);
                }


                @Override
                public BaseRequestBuilder clone() {
                    BaseRequestBuilder builder = new BaseRequestBuilder();
                    builder.mergeFrom(V());
                    return builder;
                }

                @Override
                public t_2.a_2 W(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    mergeFrom(input, extensionRegistry);
                    return this;
                }

                public BaseRequestBuilder mergeFrom(BaseRequest other) {
                    if (other == BaseRequest.DEFAULT_INSTANCE) return this;

                    E(other.b);
                    return this;
                }

                public BaseRequestBuilder mergeFrom(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    c0_2.b_2 mutable_unknownFields = c0_2.j(c);

                    while (true) {
                        int t = input.o();
                        switch (t) {
                            case 0:
                                c = mutable_unknownFields.T();
                                H();
                                H();
                                return this;
                            default:
                                if (J(input, mutable_unknownFields, extensionRegistry, t)) {
                                    break;
                                }

                                c = mutable_unknownFields.T();
                                H();
                                H();
                                return this;
                        }
                    }
                }

                @Override
                public s_2.a_2 f0(s_2 other) {
                    if (other instanceof BaseRequest) {
                        return mergeFrom((BaseRequest) other);
                    } else {
                        u(other);
                        return this;
                    }
                }

                @Override
                public a6.a_2.a_3 t_4(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    return mergeFrom(input, extensionRegistry);
                }
            }
        }
    }
}
