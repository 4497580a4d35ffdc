package app.proto2;

import app.collect.AbstractMessage;
import app.collect.ByteString;
import app.collect.CodedInputStream;
import app.collect.CodedOutputStream;
import app.collect.Descriptors.Descriptor;
import app.collect.Descriptors.FileDescriptor;
import app.collect.ExtensionRegistry;
import app.collect.ExtensionRegistryLite;
import app.collect.GeneratedMessage;
import app.collect.Message;
import app.collect.MessageLite;
import app.collect.MessageOrBuilder;
import app.collect.SingleFieldBuilder;
import app.collect.UnknownFieldSet;
import app.types.TypeValues;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class BasePushProto {
  public static Descriptor pushDescriptor;
  public static GeneratedMessage.FieldAccessorTable pushAccessorTable;
  public static Descriptor dataDescriptor;
  public static GeneratedMessage.FieldAccessorTable dataAccessorTable;
  public static FileDescriptor fileDescriptor;

  static {
    String[] descriptorData = {""};
    FileDescriptor.e(descriptorData, new FileDescriptor[0], new FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public ExtensionRegistry assignDescriptors(FileDescriptor root) {
        BasePushProto.fileDescriptor = root;
        Descriptor push = BasePushProto.pushDescriptor = (Descriptor) root.b().get(0);
        BasePushProto.pushAccessorTable = new GeneratedMessage.FieldAccessorTable(
            push,
            new String[] { "BasePush", "Data", "Type" },
            BasePush.class,
            BasePush.BasePushBuilder.class);
        Descriptor data = BasePushProto.dataDescriptor = (Descriptor) BasePushProto.pushDescriptor.d().get(0);
        BasePushProto.dataAccessorTable = new GeneratedMessage.FieldAccessorTable(
            data,
            new String[0],
            BasePush.BasePushData.class,
            BasePush.BasePushData.BasePushDataBuilder.class);
        return null;
      }
    });
  }

  public static final class BasePush extends GeneratedMessage implements MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final BasePush defaultInstance = new BasePush();
    public int bitField0;
    public BasePushData data;
    public ByteString type;
    public int value;
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;

    static {
      defaultInstance.data = BasePushData.defaultInstance;
      defaultInstance.type = ByteString.c;
      defaultInstance.value = 1;
    }

    private BasePush(BasePushBuilder builder) {
      super(builder);
    }

    public BasePush() {
      super();
    }

    @Override
    public int c() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if ((bitField0 & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.h(1, data);
      }
      if ((bitField0 & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.b(2, type);
      }
      if ((bitField0 & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.d(3, TypeValues.toNumber(value));
      }
      size += b.c();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public Message d() {
      return defaultInstance;
    }

    @Override
    public MessageLite.Builder e() {
      BasePushBuilder builder = new BasePushBuilder();
      builder.mergeFrom(this);
      return builder;
    }

    @Override
    public Message.Builder g() {
      return new BasePushBuilder();
    }

    @Override
    public final boolean i() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      boolean hasData = (bitField0 & 0x00000001) == 0x00000001;
      if (!hasData) {
        memoizedIsInitialized = 0;
        return false;
      }
      boolean hasType = (bitField0 & 0x00000002) == 0x00000002;
      if (!hasType) {
        memoizedIsInitialized = 0;
        return false;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public GeneratedMessage.FieldAccessorTable m() {
      return BasePushProto.pushAccessorTable;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      c();
      if ((bitField0 & 0x00000001) == 0x00000001) {
        output.u(1, data);
      }
      if ((bitField0 & 0x00000002) == 0x00000002) {
        output.o(2, type);
      }
      if ((bitField0 & 0x00000004) == 0x00000004) {
        output.q(3, TypeValues.toNumber(value));
      }
      b.writeTo(output);
    }

    @Override
    public Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
    }

    public static final class BasePushBuilder extends GeneratedMessage.Builder implements MessageOrBuilder {
      public int bitField0;
      public SingleFieldBuilder<BasePushData, BasePushData.BasePushDataBuilder, Object> dataBuilder;
      public BasePushData data = BasePushData.defaultInstance;
      public ByteString type = ByteString.c;
      public int value = 1;

      public BasePushBuilder() {
        super(null);
      }

      @Override
      public GeneratedMessage.FieldAccessorTable D() {
        return BasePushProto.pushAccessorTable;
      }

      @Override
      public BasePush T() {
        BasePush result = V();
        if (!result.i()) {
          throw AbstractMessage.Builder.A(
              result);
        }
        return result;
      }

      @Override
      public BasePush V() {
        BasePush result = new BasePush(this);
        int from_bitField0 = bitField0;
        int to_bitField0 = 0;
        if ((from_bitField0 & 0x00000001) == 0x00000001) {
          to_bitField0 |= 0x00000001;
        }
        if (dataBuilder == null) {
          result.data = data;
        } else {
          result.data = dataBuilder.b();
        }
        if ((from_bitField0 & 0x00000002) == 0x00000002) {
          to_bitField0 |= 0x00000002;
        }
        result.type = type;
        if ((from_bitField0 & 0x00000004) == 0x00000004) {
          to_bitField0 |= 0x00000004;
        }
        result.value = value;
        result.bitField0 = to_bitField0;
        F();
        return result;
      }

      @Override
      public BasePushBuilder clone() {
        BasePushBuilder builder = new BasePushBuilder();
        builder.mergeFrom(V());
        return builder;
      }

      public BasePushBuilder parseFromStream(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        UnknownFieldSet.Builder unknown = UnknownFieldSet.j(
          c);
        while (true) {
          int tag = input.o();
          if (tag == 0) {
            break;
          }
          switch (tag) {
            case 10: {
              BasePushData.BasePushDataBuilder subBuilder = new BasePushData.BasePushDataBuilder();
              if ((bitField0 & 0x00000001) == 0x00000001) {
                subBuilder.mergeFrom(dataBuilder == null ? data : dataBuilder.c());
              }
              input.h(subBuilder, extensionRegistry);
              setData(subBuilder.V());
              break;
            }
            case 18: {
              bitField0 |= 0x00000002;
              type = input.f();
              break;
            }
            case 24: {
              int rawValue = input.m();
              // wire number -> stored value; 0 marks an unknown number
              int temp;
              switch (rawValue) {
                case 0:
                  temp = 1;
                  break;
                case 1:
                  temp = 2;
                  break;
                case 10001:
                  temp = 3;
                  break;
                default:
                  temp = 0;
                  break;
              }
              if (temp == 0) {
                unknown.A(3, rawValue);
              } else {
                bitField0 |= 0x00000004;
                value = temp;
              }
              break;
            }
            default: {
              if (!unknown.v(tag, input)) {
                c = unknown.T();
                H();
                H();
                return this;
              }
              break;
            }
          }
        }
        c = unknown.T();
        H();
        H();
        return this;
      }

      public BasePushBuilder mergeFrom(BasePush other) {
        if (other == BasePush.defaultInstance) return this;
        if ((other.bitField0 & 0x00000001) == 0x00000001) {
          BasePushData otherData = other.data;
          if (dataBuilder == null) {
            BasePushData current;
            if (((bitField0 & 0x00000001) == 0x00000001) &&
                (current = data) != BasePushData.defaultInstance) {
              BasePushData.BasePushDataBuilder merged = new BasePushData.BasePushDataBuilder();
              merged.mergeFrom(current);
              merged.mergeFrom(otherData);
              data = merged.V();
            } else {
              data = otherData;
            }
            H();
          } else {
            dataBuilder.d(otherData);
          }
          bitField0 |= 0x00000001;
        }
        if ((other.bitField0 & 0x00000002) == 0x00000002) {
          ByteString otherType = other.type;
          Objects.requireNonNull(otherType);
          bitField0 |= 0x00000002;
          type = otherType;
          H();
        }
        if ((other.bitField0 & 0x00000004) == 0x00000004) {
          int otherValue = other.value;
          TypeValues.checkValid(otherValue);
          bitField0 |= 0x00000004;
          value = otherValue;
          H();
        }
        E(other.b);
        return this;
      }

      @Override
      public Descriptor S() {
        return BasePushProto.pushDescriptor;
      }

      @Override
      public MessageLite.Builder W(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        parseFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public Message.Builder f0(Message other) {
        if (other instanceof BasePush) {
          mergeFrom((BasePush) other);
        } else {
          super.u(other);
        }
        return this;
      }

      public BasePushBuilder setData(BasePushData value) {
        if (dataBuilder == null) {
          data = value;
          H();
        } else {
          dataBuilder.e(value);
        }
        bitField0 |= 0x00000001;
        return this;
      }

      @Override
      public AbstractMessage.Builder t_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        parseFromStream(input, extensionRegistry);
        return this;
      }
    }

    public static final class BasePushData extends GeneratedMessage implements MessageOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final BasePushData defaultInstance = new BasePushData();
      public byte memoizedIsInitialized = -1;
      public int memoizedSerializedSize = -1;

      static {
        Objects.requireNonNull(defaultInstance);
      }

      private BasePushData(BasePushDataBuilder builder) {
        super(builder);
      }

      public BasePushData() {
        super();
      }

      @Override
      public int c() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        size += b.c();
        memoizedSerializedSize = size;
        return size;
      }

      @Override
      public Message d() {
        return defaultInstance;
      }

      @Override
      public MessageLite.Builder e() {
        BasePushDataBuilder builder = new BasePushDataBuilder();
        builder.mergeFrom(this);
        return builder;
      }

      @Override
      public Message.Builder g() {
        return new BasePushDataBuilder();
      }

      @Override
      public final boolean i() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public GeneratedMessage.FieldAccessorTable m() {
        return BasePushProto.dataAccessorTable;
      }

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
        c();
        b.writeTo(output);
      }

      @Override
      public Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
      }

      public static final class BasePushDataBuilder extends GeneratedMessage.Builder implements MessageOrBuilder {
        public BasePushDataBuilder() {
          super(null);
        }

        @Override
        public GeneratedMessage.FieldAccessorTable D() {
          return BasePushProto.dataAccessorTable;
        }

        @Override
        public BasePushData T() {
          BasePushData result = V();
          if (!result.i()) {
            throw AbstractMessage.Builder.A(
                result);
          }
          return result;
        }

        @Override
        public BasePushData V() {
          BasePushData result = new BasePushData(this);
          F();
          return result;
        }

        @Override
        public BasePushDataBuilder clone() {
          BasePushDataBuilder builder = new BasePushDataBuilder();
          builder.mergeFrom(V());
          return builder;
        }

        public BasePushDataBuilder parseFromStream(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          UnknownFieldSet.Builder unknown = UnknownFieldSet.j(
            c);
          while (true) {
            int tag = input.o();
            if (tag == 0) {
              break;
            }
            if (!J(input, unknown, extensionRegistry, tag)) {
              c = unknown.T();
              H();
              H();
              return this;
            }
          }
          c = unknown.T();
          H();
          H();
          return this;
        }

        public BasePushDataBuilder mergeFrom(BasePushData other) {
          if (other == BasePushData.defaultInstance) return this;
          E(other.b);
          return this;
        }

        @Override
        public Descriptor S() {
          return BasePushProto.dataDescriptor;
        }

        @Override
        public MessageLite.Builder W(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
          parseFromStream(input, extensionRegistry);
          return this;
        }

        @Override
        public Message.Builder f0(Message other) {
          if (other instanceof BasePushData) {
            mergeFrom((BasePushData) other);
          } else {
            super.u(other);
          }
          return this;
        }

        @Override
        public AbstractMessage.Builder t_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
          parseFromStream(input, extensionRegistry);
          return this;
        }
      }
    }
  }
}
