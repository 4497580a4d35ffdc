package app.proto2;

import app.collect.c0_2;
import app.collect.i_2;
import app.collect.j_2;
import app.collect.m_2;
import app.collect.o_2;
import app.collect.s_2;
import app.collect.t_2;
import app.collect.v_2;
import app.collect.x_2;
import enums.EnumNumbers;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class ProtoDescriptors {
    public static a6.g_2.b_2 initRequestDescriptor;
    public static m_2.e_2 initRequestFieldTable;
    public static a6.g_2.b_2 baseResponseDescriptor;
    public static m_2.e_2 baseResponseFieldTable;
    public static a6.g_2.h_2 fileDescriptor;

    static {
        String[] descriptor = {"",
                ""};
        a6.g_2.h_2.a_2 assigner = new a6.g_2.h_2.a_2() {
            @Override
            public i_2 a(a6.g_2.h_2 root) {
                fileDescriptor = root;
                initRequestDescriptor = (a6.g_2.b_2) fileDescriptor.b().get(0);
                initRequestFieldTable = new m_2.e_2(initRequestDescriptor, new String[]{"BaseResponse", "UserIdHigh", "", "ChalleangeAnswer", "InitScence", "AutoSyncMaxDurationSecond", "UserNickName", "PlatformType", "Model", "", "Time", "TimeZone", "TimeString"}, InitRequest.class, InitRequest.Builder.class);
                baseResponseDescriptor = (a6.g_2.b_2) initRequestDescriptor.d().get(0);
                baseResponseFieldTable = new m_2.e_2(baseResponseDescriptor, new String[]{"ErrCode", "ErrMsg"}, InitRequest.BaseResponse.class, InitRequest.BaseResponse.Builder.class);
                return null;
            }
        };
        a6.g_2.h_2.e(descriptor, new a6.g_2.h_2[0], assigner);
    }

    public static final class InitRequest extends m_2 implements v_2 {
        private static final long serialVersionUID = 0L;
        public static final InitRequest defaultInstance = new InitRequest();
        public int bitField;
        public BaseResponse baseResponse;
        public int userIdHigh;
        public int clientFlags;
        public int challengeAnswer;
        // enum fields are kept as plain ints
        public int initScene;
        public int autoSyncMaxDurationSecond;
        public Object userNickName;
        public int platformType;
        public Object model;
        public Object deviceName;
        public int time;
        public int timeZone;
        public Object timeString;
        public byte memoizedIsInitialized = -1;
        public int memoizedSerializedSize = -1;

        static {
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

        private InitRequest(Builder builder) {
            super(builder);
        }

        public InitRequest() {
        }

        @Override
        public int c() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField & 0x1) == 1)
                size += a6.e_2.h(1, this.baseResponse);
            if ((this.bitField & 0x2) == 2)
                size += a6.e_2.m(2, this.userIdHigh);
            if ((this.bitField & 0x4) == 4)
                size += a6.e_2.m(3, this.clientFlags);
            if ((this.bitField & 0x8) == 8)
                size += a6.e_2.m(4, this.challengeAnswer);
            if ((this.bitField & 0x10) == 16)
                size += a6.e_2.d(5, EnumNumbers.initSceneNumber(this.initScene));
            if ((this.bitField & 0x20) == 32)
                size += a6.e_2.m(6, this.autoSyncMaxDurationSecond);
            if ((this.bitField & 0x40) == 64) {
                a6.c_2 b1;
                Object ref = this.userNickName;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.userNickName = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                size += a6.e_2.b(11, b1);
            }
            if ((this.bitField & 0x80) == 128)
                size += a6.e_2.d(12, EnumNumbers.platformTypeNumber(this.platformType));
            if ((this.bitField & 0x100) == 256) {
                a6.c_2 b1;
                Object ref = this.model;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.model = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                size += a6.e_2.b(13, b1);
            }
            if ((this.bitField & 0x200) == 512) {
                a6.c_2 b1;
                Object ref = this.deviceName;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.deviceName = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                size += a6.e_2.b(14, b1);
            }
            if ((this.bitField & 0x400) == 1024)
                size += a6.e_2.e(15, this.time);
            if ((this.bitField & 0x800) == 2048)
                size += a6.e_2.e(16, this.timeZone);
            if ((this.bitField & 0x1000) == 4096) {
                a6.c_2 b1;
                Object ref = this.timeString;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.timeString = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                size += a6.e_2.b(17, b1);
            }
            size += b.c();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public s_2 d() {
            return defaultInstance;
        }

        @Override
        public t_2.a_2 e() {
            Builder builder = new Builder();
            builder.mergeFrom(this);
            return builder;
        }

        @Override
        public s_2.a_2 g() {
            return new Builder();
        }

        @Override
        public final boolean i() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1)
                return isInitialized == 1;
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
            if (!this.baseResponse.i()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public m_2.e_2 m() {
            return ProtoDescriptors.initRequestFieldTable;
        }

        @Override
        public void q(a6.e_2 output) throws IOException {
            c();
            if ((this.bitField & 0x1) == 1)
                output.u(1, this.baseResponse);
            if ((this.bitField & 0x2) == 2)
                output.D(2, this.userIdHigh);
            if ((this.bitField & 0x4) == 4)
                output.D(3, this.clientFlags);
            if ((this.bitField & 0x8) == 8)
                output.D(4, this.challengeAnswer);
            if ((this.bitField & 0x10) == 16)
                output.q(5, EnumNumbers.initSceneNumber(this.initScene));
            if ((this.bitField & 0x20) == 32)
                output.D(6, this.autoSyncMaxDurationSecond);
            if ((this.bitField & 0x40) == 64) {
                a6.c_2 b1;
                Object ref = this.userNickName;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.userNickName = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                output.o(11, b1);
            }
            if ((this.bitField & 0x80) == 128)
                output.q(12, EnumNumbers.platformTypeNumber(this.platformType));
            if ((this.bitField & 0x100) == 256) {
                a6.c_2 b1;
                Object ref = this.model;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.model = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                output.o(13, b1);
            }
            if ((this.bitField & 0x200) == 512) {
                a6.c_2 b1;
                Object ref = this.deviceName;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.deviceName = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                output.o(14, b1);
            }
            if ((this.bitField & 0x400) == 1024)
                output.s(15, this.time);
            if ((this.bitField & 0x800) == 2048)
                output.s(16, this.timeZone);
            if ((this.bitField & 0x1000) == 4096) {
                a6.c_2 b1;
                Object ref = this.timeString;
                if (ref instanceof String) {
                    b1 = a6.c_2.b((String) ref);
                    this.timeString = b1;
                } else {
                    b1 = (a6.c_2) ref;
                }
                output.o(17, b1);
            }
            b.q(output);
        }

        @Override
        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static final class Builder extends m_2.a_2 implements v_2 {
            public int bitField;
            public x_2<BaseResponse, BaseResponse.Builder, Object> baseResponseBuilder;
            public int userIdHigh;
            public int clientFlags;
            public int challengeAnswer;
            public int autoSyncMaxDurationSecond;
            public int time;
            public int timeZone;
            public BaseResponse baseResponse = BaseResponse.defaultInstance;
            public int initScene = 1;
            public Object userNickName = "";
            public int platformType = 1;
            public Object model = "";
            public Object deviceName = "";
            public Object timeString = "";

            public Builder() {
                super(null);
                // touches the default instance so the message class is initialized
                InitRequest defaults = InitRequest.defaultInstance;
            }

            @Override
            public m_2.e_2 D() {
                return ProtoDescriptors.initRequestFieldTable;
            }

            @Override
            public InitRequest V() {
                InitRequest result = new InitRequest(this);
                int from_bitField = this.bitField;
                int to_bitField = (from_bitField & 0x1) == 1 ? 1 : 0;
                x_2<BaseResponse, BaseResponse.Builder, Object> fieldBuilder = this.baseResponseBuilder;
                if (fieldBuilder == null) {
                    result.baseResponse = this.baseResponse;
                } else {
                    result.baseResponse = fieldBuilder.b();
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
                result.bitField = to_bitField;
                F();
                return result;
            }

            @Override
            public Builder clone() {
                Builder builder = new Builder();
                builder.mergeFrom(V());
                return builder;
            }

            public Builder mergeFrom(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                c0_2.b_2 unknownFields = c0_2.j(c);
                while (true) {
                    int tag = input.o();
                    switch (tag) {
                        case 0:
                            c = unknownFields.T();
                            H();
                            H();
                            return this;
                        case 10: {
                            BaseResponse defaults = BaseResponse.defaultInstance;
                            BaseResponse.Builder subBuilder = new BaseResponse.Builder();
                            if ((this.bitField & 0x1) == 1) {
                                x_2<BaseResponse, BaseResponse.Builder, Object> fieldBuilder = this.baseResponseBuilder;
                                subBuilder.mergeFrom(fieldBuilder == null ? this.baseResponse : fieldBuilder.c());
                            }
                            input.h(subBuilder, extensionRegistry);
                            BaseResponse parsed = subBuilder.V();
                            x_2<BaseResponse, BaseResponse.Builder, Object> fieldBuilder = this.baseResponseBuilder;
                            if (fieldBuilder == null) {
                                this.baseResponse = parsed;
                                H();
                            } else {
                                fieldBuilder.e(parsed);
                            }
                            this.bitField |= 0x1;
                            continue;
                        }
                        case 16:
                            this.bitField |= 0x2;
                            this.userIdHigh = input.m();
                            continue;
                        case 24:
                            this.bitField |= 0x4;
                            this.clientFlags = input.m();
                            continue;
                        case 32:
                            this.bitField |= 0x8;
                            this.challengeAnswer = input.m();
                            continue;
                        case 40: {
                            int rawValue = input.m();
                            int value = 0;
                            if (rawValue == 1) {
                                value = 1;
                            } else if (rawValue == 2) {
                                value = 2;
                            }
                            // unknown values are kept as unknown fields
                            if (value == 0) {
                                unknownFields.A(5, rawValue);
                                continue;
                            }
                            this.bitField |= 0x10;
                            this.initScene = value;
                            continue;
                        }
                        case 48:
                            this.bitField |= 0x20;
                            this.autoSyncMaxDurationSecond = input.m();
                            continue;
                        case 90:
                            this.bitField |= 0x40;
                            this.userNickName = input.f();
                            continue;
                        case 96: {
                            int rawValue = input.m();
                            // known platform types are 1..7
                            int value = (rawValue >= 1 && rawValue <= 7) ? rawValue : 0;
                            if (value == 0) {
                                unknownFields.A(12, rawValue);
                                continue;
                            }
                            this.bitField |= 0x80;
                            this.platformType = value;
                            continue;
                        }
                        case 106:
                            this.bitField |= 0x100;
                            this.model = input.f();
                            continue;
                        case 114:
                            this.bitField |= 0x200;
                            this.deviceName = input.f();
                            continue;
                        case 120:
                            this.bitField |= 0x400;
                            this.time = input.m();
                            continue;
                        case 128:
                            this.bitField |= 0x800;
                            this.timeZone = input.m();
                            continue;
                        case 138:
                            this.bitField |= 0x1000;
                            this.timeString = input.f();
                            continue;
                        default:
                            if (!unknownFields.v(tag, input)) {
                                c = unknownFields.T();
                                H();
                                H();
                                return this;
                            }
                            continue;
                    }
                }
            }

            public Builder mergeFrom(InitRequest other) {
                if (other == InitRequest.defaultInstance)
                    return this;
                if ((other.bitField & 0x1) == 1) {
                    BaseResponse value = other.baseResponse;
                    x_2<BaseResponse, BaseResponse.Builder, Object> fieldBuilder = this.baseResponseBuilder;
                    if (fieldBuilder == null) {
                        BaseResponse current;
                        if ((this.bitField & 0x1) == 1 && (current = this.baseResponse) != BaseResponse.defaultInstance) {
                            BaseResponse.Builder merged = new BaseResponse.Builder();
                            merged.mergeFrom(current);
                            merged.mergeFrom(value);
                            this.baseResponse = merged.V();
                        } else {
                            this.baseResponse = value;
                        }
                        H();
                    } else {
                        fieldBuilder.d(value);
                    }
                    this.bitField |= 0x1;
                }
                if ((other.bitField & 0x2) == 2) {
                    this.bitField |= 0x2;
                    this.userIdHigh = other.userIdHigh;
                    H();
                }
                if ((other.bitField & 0x4) == 4) {
                    this.bitField |= 0x4;
                    this.clientFlags = other.clientFlags;
                    H();
                }
                if ((other.bitField & 0x8) == 8) {
                    this.bitField |= 0x8;
                    this.challengeAnswer = other.challengeAnswer;
                    H();
                }
                if ((other.bitField & 0x10) == 16) {
                    int value = other.initScene;
                    EnumNumbers.requireNonZero(value);
                    this.bitField |= 0x10;
                    this.initScene = value;
                    H();
                }
                if ((other.bitField & 0x20) == 32) {
                    this.bitField |= 0x20;
                    this.autoSyncMaxDurationSecond = other.autoSyncMaxDurationSecond;
                    H();
                }
                if ((other.bitField & 0x40) == 64) {
                    Object ref = other.userNickName;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        a6.c_2 bs = (a6.c_2) ref;
                        s = bs.c();
                        if (o_2.a(bs))
                            other.userNickName = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x40;
                    this.userNickName = s;
                    H();
                }
                if ((other.bitField & 0x80) == 128) {
                    int value = other.platformType;
                    EnumNumbers.requireNonZero(value);
                    this.bitField |= 0x80;
                    this.platformType = value;
                    H();
                }
                if ((other.bitField & 0x100) == 256) {
                    Object ref = other.model;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        a6.c_2 bs = (a6.c_2) ref;
                        s = bs.c();
                        if (o_2.a(bs))
                            other.model = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x100;
                    this.model = s;
                    H();
                }
                if ((other.bitField & 0x200) == 512) {
                    Object ref = other.deviceName;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        a6.c_2 bs = (a6.c_2) ref;
                        s = bs.c();
                        if (o_2.a(bs))
                            other.deviceName = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x200;
                    this.deviceName = s;
                    H();
                }
                if ((other.bitField & 0x400) == 1024) {
                    this.bitField |= 0x400;
                    this.time = other.time;
                    H();
                }
                if ((other.bitField & 0x800) == 2048) {
                    this.bitField |= 0x800;
                    this.timeZone = other.timeZone;
                    H();
                }
                if ((other.bitField & 0x1000) == 4096) {
                    Object ref = other.timeString;
                    String s;
                    if (ref instanceof String) {
                        s = (String) ref;
                    } else {
                        a6.c_2 bs = (a6.c_2) ref;
                        s = bs.c();
                        if (o_2.a(bs))
                            other.timeString = s;
                    }
                    Objects.requireNonNull(s);
                    this.bitField |= 0x1000;
                    this.timeString = s;
                    H();
                }
                E(other.b);
                return this;
            }

            @Override
            public a6.g_2.b_2 S() {
                InitRequest defaults = InitRequest.defaultInstance;
                return ProtoDescriptors.initRequestDescriptor;
            }

            @Override
            public s_2 T() {
                InitRequest result = V();
                if (!result.i())
                    throw a6.a_2.a_3.A(result);
                return result;
            }

            @Override
            public t_2.a_2 W(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                mergeFrom(input, extensionRegistry);
                return this;
            }

            @Override
            public s_2.a_2 f0(s_2 other) {
                if (other instanceof InitRequest) {
                    mergeFrom((InitRequest) other);
                } else {
                    super.u(other);
                }
                return this;
            }

            @Override
            public a6.a_2.a_3 t_4(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                mergeFrom(input, extensionRegistry);
                return this;
            }
        }

        public static final class BaseResponse extends m_2 implements v_2 {
            private static final long serialVersionUID = 0L;
            public static final BaseResponse defaultInstance = new BaseResponse();
            public int bitField;
            public int errCode;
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
            public int c() {
                int size = this.memoizedSerializedSize;
                if (size != -1)
                    return size;
                size = 0;
                if ((this.bitField & 0x1) == 1)
                    size += a6.e_2.e(1, this.errCode);
                if ((this.bitField & 0x2) == 2) {
                    a6.c_2 b1;
                    Object ref = this.errMsg;
                    if (ref instanceof String) {
                        b1 = a6.c_2.b((String) ref);
                        this.errMsg = b1;
                    } else {
                        b1 = (a6.c_2) ref;
                    }
                    size += a6.e_2.b(2, b1);
                }
                size += b.c();
                this.memoizedSerializedSize = size;
                return size;
            }

            @Override
            public s_2 d() {
                return defaultInstance;
            }

            @Override
            public t_2.a_2 e() {
                Builder builder = new Builder();
                builder.mergeFrom(this);
                return builder;
            }

            @Override
            public s_2.a_2 g() {
                return new Builder();
            }

            @Override
            public final boolean i() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized != -1)
                    return isInitialized == 1;
                if ((this.bitField & 0x1) != 1) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public m_2.e_2 m() {
                return ProtoDescriptors.baseResponseFieldTable;
            }

            @Override
            public void q(a6.e_2 output) throws IOException {
                c();
                if ((this.bitField & 0x1) == 1)
                    output.s(1, this.errCode);
                if ((this.bitField & 0x2) == 2) {
                    a6.c_2 b1;
                    Object ref = this.errMsg;
                    if (ref instanceof String) {
                        b1 = a6.c_2.b((String) ref);
                        this.errMsg = b1;
                    } else {
                        b1 = (a6.c_2) ref;
                    }
                    output.o(2, b1);
                }
                b.q(output);
            }

            @Override
            public Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            public static final class Builder extends m_2.a_2 implements v_2 {
                public int bitField;
                public int errCode;
                public Object errMsg = "";

                public Builder() {
                    super(null);
                    // touches the default instance so the message class is initialized
                    BaseResponse defaults = BaseResponse.defaultInstance;
                }

                @Override
                public m_2.e_2 D() {
                    return ProtoDescriptors.baseResponseFieldTable;
                }

                @Override
                public BaseResponse V() {
                    BaseResponse result = new BaseResponse(this);
                    int from_bitField = this.bitField;
                    int to_bitField = (from_bitField & 0x1) == 1 ? 1 : 0;
                    result.errCode = this.errCode;
                    if ((from_bitField & 0x2) == 2)
                        to_bitField |= 0x2;
                    result.errMsg = this.errMsg;
                    result.bitField = to_bitField;
                    F();
                    return result;
                }

                @Override
                public Builder clone() {
                    Builder builder = new Builder();
                    builder.mergeFrom(V());
                    return builder;
                }

                public Builder mergeFrom(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    c0_2.b_2 unknownFields = c0_2.j(c);
                    while (true) {
                        int tag = input.o();
                        if (tag == 0)
                            break;
                        if (tag == 8) {
                            this.bitField |= 0x1;
                            this.errCode = input.m();
                        } else if (tag == 18) {
                            this.bitField |= 0x2;
                            this.errMsg = input.f();
                        } else if (!J(input, unknownFields, extensionRegistry, tag)) {
                            c = unknownFields.T();
                            H();
                            H();
                            return this;
                        }
                    }
                    c = unknownFields.T();
                    H();
                    H();
                    return this;
                }

                public Builder mergeFrom(BaseResponse other) {
                    if (other == BaseResponse.defaultInstance)
                        return this;
                    if ((other.bitField & 0x1) == 1) {
                        this.bitField |= 0x1;
                        this.errCode = other.errCode;
                        H();
                    }
                    if ((other.bitField & 0x2) == 2) {
                        Object ref = other.errMsg;
                        String s;
                        if (ref instanceof String) {
                            s = (String) ref;
                        } else {
                            a6.c_2 bs = (a6.c_2) ref;
                            s = bs.c();
                            if (o_2.a(bs))
                                other.errMsg = s;
                        }
                        Objects.requireNonNull(s);
                        this.bitField |= 0x2;
                        this.errMsg = s;
                        H();
                    }
                    E(other.b);
                    return this;
                }

                @Override
                public a6.g_2.b_2 S() {
                    BaseResponse defaults = BaseResponse.defaultInstance;
                    return ProtoDescriptors.baseResponseDescriptor;
                }

                @Override
                public s_2 T() {
                    BaseResponse result = V();
                    if (!result.i())
                        throw a6.a_2.a_3.A(result);
                    return result;
                }

                @Override
                public t_2.a_2 W(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    mergeFrom(input, extensionRegistry);
                    return this;
                }

                @Override
                public s_2.a_2 f0(s_2 other) {
                    if (other instanceof BaseResponse) {
                        mergeFrom((BaseResponse) other);
                    } else {
                        super.u(other);
                    }
                    return this;
                }

                @Override
                public a6.a_2.a_3 t_4(a6.d_2 input, j_2 extensionRegistry) throws IOException {
                    mergeFrom(input, extensionRegistry);
                    return this;
                }
            }
        }
    }
}
