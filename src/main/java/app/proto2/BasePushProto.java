/*
 * Defines a protobuf message with one nested message that declares no fields, along with builders,
 * size computation, serialization and parsing for both. A static initializer builds the file
 * descriptor and stores the descriptors and field accessor tables in static fields, which the
 * messages and builders read. A BasePushBuilder collects field values and a presence bit mask from
 * setters, from a parsed stream or from another message. buildPartial or build then copies them
 * into a BasePush. BasePush writes fields 1 to 3 only when their presence bits are set, passing
 * the stored request value through RequestType.toNumber, while parsing maps wire numbers back to
 * stored values.
 */
package app.proto2;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import types.RequestType;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

/**
 * Nested classes read these static fields, and that read triggers the static initializer below, so
 * the tables are filled before first use.
 */
public final class BasePushProto {
  public static Descriptor pushDescriptor;
  public static GeneratedMessage.FieldAccessorTable pushAccessorTable;
  public static Descriptor dataDescriptor;
  public static GeneratedMessage.FieldAccessorTable dataAccessorTable;
  public static FileDescriptor fileDescriptor;

  static {
    String[] descriptorData = {""};
    // The assigner callback runs inside internalBuildGeneratedFileFrom and receives the built root
    // descriptor, which has no dependency files.
    FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[0], new FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public ExtensionRegistry assignDescriptors(FileDescriptor root) {
        BasePushProto.fileDescriptor = root;
        // The push message is the file's first top-level type and the data message is its first
        // nested type, so the type order in the descriptor must match these indices.
        Descriptor push = BasePushProto.pushDescriptor = (Descriptor) root.getMessageTypes().get(0);
        BasePushProto.pushAccessorTable = new GeneratedMessage.FieldAccessorTable(
            push,
            new String[] { "BasePush", "Data", "Type" },
            BasePush.class,
            BasePush.BasePushBuilder.class);
        Descriptor data = BasePushProto.dataDescriptor = (Descriptor) BasePushProto.pushDescriptor.getNestedTypes().get(0);
        BasePushProto.dataAccessorTable = new GeneratedMessage.FieldAccessorTable(
            data,
            new String[0],
            BasePush.BasePushData.class,
            BasePush.BasePushData.BasePushDataBuilder.class);
        // Returning null tells the protobuf runtime there are no extensions to register.
        return null;
      }
    });
  }

  public static final class BasePush extends GeneratedMessage implements MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final BasePush defaultInstance = new BasePush();
    /**
     * Presence mask: 0x1 marks data (field 1), 0x2 marks type (field 2) and 0x4 marks value (field
     * 3).
     */
    public int bitField0;
    public BasePushData data;
    public ByteString type;
    /**
     * Holds the stored request value, not the wire number; parsing maps wire numbers 0, 1 and
     * 10001 to 1, 2 and 3.
     */
    public int value;
    /**
     * -1 means not yet computed, and 0 or 1 caches false or true. Neither cache is ever reset
     * here, so fields must not change after the first isInitialized or getSerializedSize call.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;

    static {
      // The default instance mirrors the builder defaults (empty data, empty bytes, stored value
      // 1) and has no presence bits set.
      defaultInstance.data = BasePushData.defaultInstance;
      defaultInstance.type = ByteString.EMPTY;
      defaultInstance.value = 1;
    }

    private BasePush(BasePushBuilder builder) {
      super(builder);
    }

    public BasePush() {
      super();
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Only present fields count. For example, with only a 3-byte type set, field 2 adds 1 tag
      // byte, 1 length byte and 3 data bytes, so the size is 5 plus any unknown fields.
      if ((bitField0 & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeMessageSize(1, data);
      }
      if ((bitField0 & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeBytesSize(2, type);
      }
      if ((bitField0 & 0x00000004) == 0x00000004) {
        // The enum is sized from the same converted number that writeTo emits, so the size and the
        // written bytes agree.
        size += CodedOutputStream.computeEnumSize(3, RequestType.toNumber(value));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public Message getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public Message.Builder toBuilder() {
      BasePushBuilder builder = new BasePushBuilder();
      builder.mergeFrom(this);
      return builder;
    }

    /**
     * The parent argument is dropped, so builders made this way have no parent.
     */
    @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
    @Override
    public Message.Builder newBuilderForType() {
      return new BasePushBuilder();
    }

    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Fields 1 and 2 are required; a message missing either is uninitialized, but field 3 may be
      // absent.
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
    public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return BasePushProto.pushAccessorTable;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Called for its side effect of filling the memoized size before any bytes are written.
      getSerializedSize();
      if ((bitField0 & 0x00000001) == 0x00000001) {
        // Fields are written in field-number order, the same order getSerializedSize counts them.
        output.writeMessage(1, data);
      }
      if ((bitField0 & 0x00000002) == 0x00000002) {
        output.writeBytes(2, type);
      }
      if ((bitField0 & 0x00000004) == 0x00000004) {
        output.writeEnum(3, RequestType.toNumber(value));
      }
      getUnknownFields().writeTo(output);
    }

    @Override
    public Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Mutable counterpart of BasePush, with the same presence-bit layout and defaults as the
     * default instance.
     */
    public static final class BasePushBuilder extends GeneratedMessage.Builder<BasePushBuilder> implements MessageOrBuilder {
      public int bitField0;
      /**
       * When dataBuilder is non-null, it owns the nested value: buildPartial and setData go
       * through it and ignore the plain data field.
       */
      public SingleFieldBuilder<BasePushData, BasePushData.BasePushDataBuilder, MessageOrBuilder> dataBuilder;
      public BasePushData data = BasePushData.defaultInstance;
      public ByteString type = ByteString.EMPTY;
      public int value = 1;

      public BasePushBuilder() {
        super(null);
      }

      @Override
      public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return BasePushProto.pushAccessorTable;
      }

      @Override
      public BasePush build() {
        BasePush result = buildPartial();
        // Throws when data or type has not been set, as isInitialized requires both.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
              result);
        }
        return result;
      }

      @Override
      public BasePush buildPartial() {
        BasePush result = new BasePush(this);
        // Only the three presence bits are translated. The values are copied whether or not they
        // are set, so an unset field carries the builder default into the result.
        int from_bitField0 = bitField0;
        int to_bitField0 = 0;
        if ((from_bitField0 & 0x00000001) == 0x00000001) {
          to_bitField0 |= 0x00000001;
        }
        if (dataBuilder == null) {
          result.data = data;
        } else {
          result.data = dataBuilder.build();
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
        // Lets the base builder record that a message was built from its current state.
        onBuilt();
        return result;
      }

      @Override
      public BasePushBuilder clone() {
        BasePushBuilder builder = new BasePushBuilder();
        // Round-trips through a built message, so only present fields and unknown fields reach the
        // copy; absent fields keep the same defaults anyway.
        builder.mergeFrom(buildPartial());
        return builder;
      }

      public BasePushBuilder parseFromStream(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Unknown fields start from those already on the builder, so parsing adds to them rather
        // than replacing them.
        UnknownFieldSet.Builder unknown = UnknownFieldSet.newBuilder(getUnknownFields());
        while (true) {
          // readTag returns 0 at the end of input, which ends the loop normally.
          int tag = input.readTag();
          if (tag == 0) {
            break;
          }
          switch (tag) {
            // A tag is field number times 8 plus wire type. So 10 is field 1 length-delimited, 18
            // is field 2 length-delimited and 24 is field 3 varint.
            case 10: {
              BasePushData.BasePushDataBuilder subBuilder = new BasePushData.BasePushDataBuilder();
              // If data is already present, the incoming bytes are merged onto it, so repeated
              // occurrences of field 1 combine rather than the last one replacing the rest.
              if ((bitField0 & 0x00000001) == 0x00000001) {
                subBuilder.mergeFrom(dataBuilder == null ? data : dataBuilder.getMessage());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setData(subBuilder.buildPartial());
              break;
            }
            case 18: {
              bitField0 |= 0x00000002;
              type = input.readBytes();
              break;
            }
            case 24: {
              int rawValue = input.readEnum();
              // wire number -> stored value; 0 marks an unknown number
              int temp;
              // For example, wire 10001 stores 3 and sets bit 0x4. Wire 7 leaves value and its bit
              // untouched and is kept under field 3 in the unknown set, so writeTo emits it again.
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
                unknown.mergeVarintField(3, rawValue);
              } else {
                bitField0 |= 0x00000004;
                value = temp;
              }
              break;
            }
            default: {
              // mergeFieldFrom returns false on an end-group tag. Parsing stops there but keeps
              // everything read so far.
              if (!unknown.mergeFieldFrom(tag, input)) {
                setUnknownFields(unknown.build());
                onChanged();
                onChanged();
                return this;
              }
              break;
            }
          }
        }
        setUnknownFields(unknown.build());
        onChanged();
        onChanged();
        return this;
      }

      public BasePushBuilder mergeFrom(BasePush other) {
        // The shared default instance short-circuits, leaving the builder unchanged.
        if (other == BasePush.defaultInstance) return this;
        if ((other.bitField0 & 0x00000001) == 0x00000001) {
          BasePushData otherData = other.data;
          if (dataBuilder == null) {
            BasePushData current;
            // Existing non-default data is merged with the incoming data; otherwise the incoming
            // message simply replaces it.
            if (((bitField0 & 0x00000001) == 0x00000001) &&
                (current = data) != BasePushData.defaultInstance) {
              BasePushData.BasePushDataBuilder merged = new BasePushData.BasePushDataBuilder();
              merged.mergeFrom(current);
              merged.mergeFrom(otherData);
              data = merged.buildPartial();
            } else {
              data = otherData;
            }
            onChanged();
          } else {
            // With an active nested builder, the merge goes into that builder instead of the plain
            // field.
            dataBuilder.mergeFrom(otherData);
          }
          bitField0 |= 0x00000001;
        }
        if ((other.bitField0 & 0x00000002) == 0x00000002) {
          ByteString otherType = other.type;
          // A null type throws here before bit 0x2 or type change, though field 1 has already been
          // merged at this point.
          Objects.requireNonNull(otherType);
          bitField0 |= 0x00000002;
          type = otherType;
          onChanged();
        }
        if ((other.bitField0 & 0x00000004) == 0x00000004) {
          int otherValue = other.value;
          // RequestType.checkValid runs before the bit and value are updated, so if it throws,
          // field 3 is left as it was.
          RequestType.checkValid(otherValue);
          bitField0 |= 0x00000004;
          value = otherValue;
          onChanged();
        }
        // Unknown fields from the other message are added last, after all known fields.
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override public Message getDefaultInstanceForType() { return BasePush.defaultInstance; }
      @Override
      public Descriptor getDescriptorForType() {
        return BasePushProto.pushDescriptor;
      }

      @Override
      public BasePushBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        // Stream merging is done entirely by parseFromStream, and the builder itself is returned
        // for chaining.
        parseFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public BasePushBuilder mergeFrom(Message other) {
        // Messages of any other type fall back to the superclass merge, which goes by the
        // descriptor.
        if (other instanceof BasePush) {
          mergeFrom((BasePush) other);
        } else {
          super.mergeFrom(other);
        }
        return this;
      }

      /**
       * Sets bit 0x1 even for the default data instance. That data is then written as tag 10 with
       * length 0, which is 2 bytes.
       */
      public BasePushBuilder setData(BasePushData value) {
        if (dataBuilder == null) {
          data = value;
          onChanged();
        } else {
          dataBuilder.setMessage(value);
        }
        bitField0 |= 0x00000001;
        return this;
      }

    }

    /**
     * Declares no fields of its own, so its content lives only in unknown fields: its size equals
     * their size and it is always initialized.
     */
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
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // With no declared fields, the serialized size is exactly that of the unknown field set.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      @Override
      public Message getDefaultInstanceForType() {
        return defaultInstance;
      }

      @Override
      public Message.Builder toBuilder() {
        BasePushDataBuilder builder = new BasePushDataBuilder();
        builder.mergeFrom(this);
        return builder;
      }

      @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
      @Override
      public Message.Builder newBuilderForType() {
        return new BasePushDataBuilder();
      }

      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // There are no required fields, so the first call caches true.
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return BasePushProto.dataAccessorTable;
      }

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the memoized size before writing, as BasePush.writeTo does.
        getSerializedSize();
        getUnknownFields().writeTo(output);
      }

      @Override
      public Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
      }

      public static final class BasePushDataBuilder extends GeneratedMessage.Builder<BasePushDataBuilder> implements MessageOrBuilder {
        public BasePushDataBuilder() {
          super(null);
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
          return BasePushProto.dataAccessorTable;
        }

        @Override
        public BasePushData build() {
          BasePushData result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(
                result);
          }
          return result;
        }

        @Override
        public BasePushData buildPartial() {
          // With no fields to copy, building only creates the instance from this builder and calls
          // onBuilt.
          BasePushData result = new BasePushData(this);
          onBuilt();
          return result;
        }

        @Override
        public BasePushDataBuilder clone() {
          BasePushDataBuilder builder = new BasePushDataBuilder();
          builder.mergeFrom(buildPartial());
          return builder;
        }

        public BasePushDataBuilder parseFromStream(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          // Every tag is passed to parseUnknownField, which stores it in the unknown set; a false
          // result stops parsing early but keeps what was read.
          UnknownFieldSet.Builder unknown = UnknownFieldSet.newBuilder(getUnknownFields());
          while (true) {
            int tag = input.readTag();
            if (tag == 0) {
              break;
            }
            if (!parseUnknownField(input, unknown, extensionRegistry, tag)) {
              setUnknownFields(unknown.build());
              onChanged();
              onChanged();
              return this;
            }
          }
          setUnknownFields(unknown.build());
          onChanged();
          onChanged();
          return this;
        }

        public BasePushDataBuilder mergeFrom(BasePushData other) {
          // The shared default instance short-circuits here too.
          if (other == BasePushData.defaultInstance) return this;
          // Unknown fields are the only content, so merging them is the whole merge.
          mergeUnknownFields(other.getUnknownFields());
          return this;
        }

        @Override public Message getDefaultInstanceForType() { return BasePushData.defaultInstance; }
        @Override
        public Descriptor getDescriptorForType() {
          return BasePushProto.dataDescriptor;
        }

        @Override
        public BasePushDataBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
          parseFromStream(input, extensionRegistry);
          return this;
        }

        @Override
        public BasePushDataBuilder mergeFrom(Message other) {
          if (other instanceof BasePushData) {
            mergeFrom((BasePushData) other);
          } else {
            super.mergeFrom(other);
          }
          return this;
        }

      }
    }
  }
}
