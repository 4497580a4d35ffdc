/*
 * Defines protobuf message classes for a login request and a nested base request with no declared
 * fields, built on the GeneratedMessage runtime. A Builder collects values and presence bits,
 * either from another LoginRequest or by reading tagged fields from a CodedInputStream.
 * buildPartial copies them into a new LoginRequest, and build also rejects messages that lack
 * required fields. Serialization walks the same presence bits in field-number order: it computes
 * and caches the size first, writes each set field, then writes any unknown fields kept from
 * parsing. The outer static block builds the file descriptor and assigns the descriptors and
 * reflection accessor tables that both message types return.
 */
package app.proto2;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Objects;

public final class LoginProto {

  /**
   * Descriptor of message type 0 of the file, set once by the static assigner below and returned
   * by the builder's getDescriptorForType.
   */
  public static Descriptors.Descriptor loginDescriptor;
  /**
   * Reflection accessor table that maps the ten field names to LoginRequest and its Builder; it is
   * null until the static block at the end of LoginProto has run.
   */
  public static GeneratedMessage.FieldAccessorTable loginFieldAccessorTable;

  public static final class LoginRequest extends
          GeneratedMessage implements MessageOrBuilder {

    /**
     * Presence bits, one per field: 0x1 baseRequest (field 1), 0x2 md5DeviceTypeAndDeviceId (2),
     * 0x4 protoVersion (3), 0x8 authProto (4), 0x10 authMethod (5), 0x20 aesSign (6), 0x40
     * macAddress (7), 0x80 timeZone (10), 0x100 language (11), 0x200 deviceName (12). A field is
     * sized and written only when its bit is set, whatever value it holds.
     */
    public int bitField0;

    public LoginRequest() {
    }

    /**
     * Cached isInitialized result: -1 means not yet checked, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;

    public ByteString md5DeviceTypeAndDeviceId;
    public BaseRequest  baseRequest;

    public int protoVersion;
    public int authProto;
    public int authMethod;
    public ByteString aesSign;
    public ByteString macAddress;
    /**
     * Each text field holds either a String or a ByteString. The size and write paths replace a
     * String with its UTF-8 ByteString in place, so each field is encoded at most once.
     */
    public Object timeZone;
    public Object language;
    public Object deviceName;

    /**
     * Cached encoded size, -1 until getSerializedSize first runs; later calls return it without
     * reading the fields again.
     */
    public int memoizedSize = -1;

    private LoginRequest(Builder builder) {
      super(builder);
    }

    /**
     * Adds up the encoded size of each field whose presence bit is set, plus unknown fields, and
     * caches the total. For example, protoVersion = 5 costs 2 bytes (one tag byte, one varint
     * byte). A negative int32 costs 11, because it is sign-extended to a ten-byte varint. A
     * 16-byte aesSign costs 18 (tag, length, data).
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0 & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeMessageSize(1, baseRequest);

      }
      if (((bitField0 & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
                .computeBytesSize(2, md5DeviceTypeAndDeviceId);
      }
      if (((bitField0 & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
                .computeInt32Size(3, protoVersion);
      }
      if (((bitField0 & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
                .computeInt32Size(4, authProto);
      }
      if (((bitField0 & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
                .computeInt32Size(5, authMethod);
      }
      if (((bitField0 & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
                .computeBytesSize(6, aesSign);
      }
      if (((bitField0 & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
                .computeBytesSize(7, macAddress);
      }
      if (((bitField0 & 0x00000080) == 0x00000080)) {
        // The converted ByteString is stored back into the field, so writeTo reuses these bytes
        // instead of encoding the String again; language and deviceName below follow the same
        // pattern.
        ByteString byteString;
        if(timeZone instanceof String){
          byteString= ByteString.copyFromUtf8((String) timeZone);
          timeZone=byteString;
        }else{
          byteString=(ByteString) timeZone;
        }
        size += CodedOutputStream
                .computeBytesSize(10, byteString);
      }
      if (((bitField0 & 0x00000100) == 0x00000100)) {
        ByteString byteString;
        if(language instanceof String){
          byteString=ByteString.copyFromUtf8((String) language);
          language=byteString;
        }else{
          byteString=(ByteString) language;
        }
        size += CodedOutputStream
                .computeBytesSize(11, byteString);
      }

      if (((bitField0 & 0x00000200) == 0x00000200)) {
        ByteString byteString;
        if(deviceName instanceof String){
          byteString=ByteString.copyFromUtf8((String) deviceName);
          deviceName=byteString;
        }else{
          byteString=(ByteString) deviceName;
        }
        size += CodedOutputStream
                .computeBytesSize(12, byteString);
      }
      // Unknown fields kept from parsing are counted so that they round-trip through writeTo.
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Java serialization writes the replacement object returned by GeneratedMessage in place of
     * this one.
     */
    @Override
    public Object writeReplace()
            throws ObjectStreamException {
      return super.writeReplace();
    }

    public static final LoginRequest defaultInstance;

    static {
      // Every value is set to its zero or empty form while bitField0 stays 0, so nothing is
      // serialized. Both builders compare against this exact object to skip merging it.
      defaultInstance = new LoginRequest();
      defaultInstance.baseRequest = BaseRequest.defaultInstance;
      defaultInstance.md5DeviceTypeAndDeviceId = ByteString.EMPTY;
      defaultInstance.protoVersion = 0;
      defaultInstance.authProto = 0;
      defaultInstance.authMethod = 0;
      defaultInstance.aesSign = ByteString.EMPTY;
      defaultInstance.macAddress = ByteString.EMPTY;
      defaultInstance.timeZone = "";
      defaultInstance.language = "";
      defaultInstance.deviceName = "";
    }

    @Override
    public Message getDefaultInstanceForType(){
      return defaultInstance;
    }

    // 必填字段：baseRequest、protoVersion、authProto、authMethod
    @Override
    public final boolean isInitialized() {
      // Only bits 0x1, 0x4, 0x8 and 0x10 are checked. For example, bitField0 = 0x1D passes, while
      // 0x0D fails because authMethod's 0x10 is clear. The optional bits 0x2 and 0x20 through
      // 0x200 never affect the result.
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      if (!((bitField0 & 0x00000001) == 0x00000001)) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!((bitField0 & 0x00000004) == 0x00000004)) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!((bitField0 & 0x00000008) == 0x00000008)) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!((bitField0 & 0x00000010) == 0x00000010)) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable(){
      return loginFieldAccessorTable;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Computing the size first fills memoizedSize and turns any String text field into a
      // ByteString, so the text branches below normally take the cast path.
      getSerializedSize();
      // Fields are written in ascending field-number order, only those whose presence bit is set,
      // followed by the unknown fields.
      if (((bitField0 & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, baseRequest);
      }
      if (((bitField0 & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, md5DeviceTypeAndDeviceId);
      }
      if (((bitField0 & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, protoVersion);
      }
      if (((bitField0 & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, authProto);
      }
      if (((bitField0 & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, authMethod);
      }
      if (((bitField0 & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, aesSign);
      }
      if (((bitField0 & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, macAddress);
      }
      if (((bitField0 & 0x00000080) == 0x00000080)) {
        ByteString byteString;
        if(timeZone instanceof String){
          byteString=ByteString.copyFromUtf8((String) timeZone);
          timeZone=byteString;
        }else{
          byteString=(ByteString) timeZone;
        }
        output.writeBytes(10, byteString);
      }
      if (((bitField0 & 0x00000100) == 0x00000100)) {
        ByteString byteString;
        if(language instanceof String){
          byteString=ByteString.copyFromUtf8((String) language);
          language=byteString;
        }else{
          byteString=(ByteString) language;
        }
        output.writeBytes(11, byteString);
      }
      if (((bitField0 & 0x00000200) == 0x00000200)) {
        ByteString byteString;
        if(deviceName instanceof String){
          byteString=ByteString.copyFromUtf8((String) deviceName);
          deviceName=byteString;
        }else{
          byteString=(ByteString) deviceName;
        }
        output.writeBytes(12, byteString);
      }
      getUnknownFields().writeTo(output);
    }

    @Override
    public Message.Builder toBuilder() {
      Builder builder = new Builder();
      builder.mergeFrom(this);
      return builder;
    }

    /**
     * The parent builder is ignored, so builders made this way are standalone.
     */
    @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
    @Override
    public Message.Builder newBuilderForType() {
      return new Builder();
    }

    /**
     * Mutable staging area: values go in through the public fields or the merge methods, each
     * merge sets the matching presence bit, and buildPartial copies the state into a new
     * LoginRequest.
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder>
            implements MessageOrBuilder {

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
        return loginFieldAccessorTable;
      }

      public Builder() {
        super(null);
        LoginRequest defaultInstance = LoginRequest.defaultInstance;
      }

      /**
       * Same bit layout as LoginRequest.bitField0; buildPartial copies it unchanged to the result.
       */
      public int bitField0;
      /**
       * When non-null, baseRequest merges and builds go through this nested builder instead of the
       * baseRequest field.
       */
      public SingleFieldBuilder<BaseRequest, BaseRequest.BaseRequestBuilder, MessageOrBuilder> baseRequestBuilder;


      public BaseRequest baseRequest =BaseRequest.defaultInstance;

      public ByteString md5DeviceTypeAndDeviceId =ByteString.EMPTY;
      public int protoVersion;

      public int authProto;

      public int authMethod;

      public ByteString aesSign=ByteString.EMPTY;
      public ByteString macAddress=ByteString.EMPTY;

      /**
       * These start as empty Strings. The stream merge stores raw ByteStrings and the message
       * merge stores decoded Strings, so either type may be present.
       */
      public Object timeZone="";
      public Object language="";
      public Object deviceName="";

      @Override
      public Builder clone() {
        Builder builder = new Builder();
        builder.mergeFrom(buildPartial());
        return builder;
      }

      @Override
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
              throws  IOException {
        UnknownFieldSet.Builder unknownFieldSetBuilder=UnknownFieldSet.newBuilder(getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag){
            case 0:
              setUnknownFields(unknownFieldSetBuilder.build());
              onChanged();
              return this;
            case 10://tag = (1 << 3) | 2，字段编号和字段类型
              BaseRequest defaultInstance = BaseRequest.defaultInstance;
              BaseRequest.BaseRequestBuilder subBuilder=new BaseRequest.BaseRequestBuilder();
              // If field 1 was seen before, the new bytes are merged on top of the current base
              // request rather than replacing it; comparing with 1 works because the mask is 1.
              if (((bitField0 & 0x00000001) ==  1)) {
                if(baseRequestBuilder==null){
                  subBuilder.mergeFrom(baseRequest);
                }else{
                  subBuilder.mergeFrom(baseRequestBuilder.getMessage());
                }
              }
              // readMessage reads a length prefix and merges that many bytes into subBuilder
              // through its stream mergeFrom.
              input.readMessage(subBuilder, extensionRegistry);
              BaseRequest baseRequestCopy = subBuilder.buildPartial();
              if(baseRequestBuilder==null){
                baseRequest=baseRequestCopy;
                onChanged();
              }else{
                baseRequestBuilder.setMessage(baseRequestCopy);
              }
              bitField0 |= 0x00000001;
              break;
            case 18:
              //tag = (2 << 3) | 2
              bitField0 |= 0x00000002;
              md5DeviceTypeAndDeviceId=input.readBytes();
              break;
            case 24:
              //tag = (3 << 3) | 0
              bitField0 |= 0x00000004;
              protoVersion=input.readInt32();
              break;
            case 32:
              //= (4 << 3) | 0
              bitField0 |= 0x00000008;
              authProto=input.readInt32();
              break;
            case 40:
              // = (5 << 3) | 0
              bitField0 |= 0x00000010;
              authMethod=input.readInt32();
              break;
            case 50:
              // = (6 << 3) | 2
              bitField0 |= 0x00000020;
              aesSign=input.readBytes();
              break;
            case 58:
              // = (7 << 3) | 2
              bitField0 |= 0x00000040;
              macAddress=input.readBytes();
              break;
            case 82:
              // = (10 << 3) | 2
              bitField0 |= 0x00000080;
              timeZone=input.readBytes();
              break;
            case 90:
              //= (11 << 3) | 2
              bitField0 |= 0x00000100;
              language=input.readBytes();
              break;
            case 98:// = (12 << 3) | 2
              bitField0 |= 0x00000200;
              deviceName=input.readBytes();
              break;
            default:
              // message deserialize finished
              if(!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)){
                // Reached when parseUnknownField returns false, which ends the merge just as tag 0
                // does; a true result has added the field to unknownFieldSetBuilder, and the loop
                // continues.
                setUnknownFields(unknownFieldSetBuilder.build());
                onChanged();
                return this;
              }
              break;
          }
        }
      }

      /**
       * Copies each field whose presence bit is set in other and leaves the rest untouched, so
       * merging a message with only bit 0x4 set changes protoVersion alone. Bytes and int fields
       * overwrite, baseRequest is merged, and text fields are stored as Strings.
       */
      public Builder mergeFrom(LoginRequest other) {
        // Identity check: the shared default has no bits set, so skipping it loses nothing.
        if(other==LoginRequest.defaultInstance){
          return this;
        }

        if (((other.bitField0 & 0x00000001) == 1)) {
          BaseRequest baseTemp = other.baseRequest;
          if (baseRequestBuilder == null) {
            BaseRequest baseRequestOri;
            // Merges field by field only when this builder already holds a non-default base
            // request; otherwise the incoming base request is adopted by reference.
            if (
                    ((bitField0 & 0x00000001) == 1)&&
                            ((baseRequestOri=baseRequest)!= BaseRequest.defaultInstance)
            ) {
              baseRequest=
                      new BaseRequest.BaseRequestBuilder().
                              mergeFrom(baseRequestOri).
                              mergeFrom(baseTemp).
                              buildPartial();
            } else {
              baseRequest = baseTemp;
            }
            onChanged();
          } else {
            baseRequestBuilder.mergeFrom(baseTemp);
          }
          bitField0 |= 0x00000001;
        }

        if (((other.bitField0 & 0x00000002)==2)) {
          ByteString d5=other.md5DeviceTypeAndDeviceId;
          // If the bit is set but the value is null, this throws NullPointerException before this
          // field's bit or value changes.
          Objects.requireNonNull(d5);
          bitField0|=0x00000002;
          md5DeviceTypeAndDeviceId=d5;
          onChanged();
        }

        if (((other.bitField0 & 0x00000004) == 0x00000004)) {
          int protoVersion1=other.protoVersion;
          bitField0|=0x00000004;
          protoVersion=protoVersion1;
          onChanged();
        }

        if (((other.bitField0 & 0x00000008) == 0x00000008)) {
          int authProto1=other.authProto;
          bitField0|=0x00000008;
          authProto=authProto1;
          onChanged();
        }
        if (((other.bitField0 & 0x00000010) == 0x00000010)) {
          int authMethod1=other.authMethod;
          bitField0|=0x00000010;
          authMethod=authMethod1;
          onChanged();
        }

        if (((other.bitField0 & 0x00000020) == 0x00000020)) {
          ByteString aesSign1=other.aesSign;
          Objects.requireNonNull(aesSign1);
          bitField0|=0x00000020;
          aesSign=aesSign1;
          onChanged();
        }
        if (((other.bitField0 & 0x00000040) == 0x00000040)) {
          ByteString macAddress1=other.macAddress;
          Objects.requireNonNull(macAddress1);
          bitField0|=0x00000040;
          macAddress=macAddress1;
          onChanged();
        }
        if (((other.bitField0 & 0x00000080) == 0x00000080)) {
          Object timeZone1=other.timeZone;

          String timeZone2=null;
          // A ByteString is decoded to a String for this builder. The decoded String is written
          // back into other only when the bytes are valid UTF-8, so invalid bytes stay as bytes
          // there but are stored here in decoded form.
          if(timeZone1 instanceof String){
            timeZone2=(String)timeZone1;
            timeZone1=timeZone2;
          }else{
            ByteString timeZone3=(ByteString) timeZone1;
            timeZone2=timeZone3.toStringUtf8();
            if(Internal.isValidUtf8(timeZone3)){
              other.timeZone=timeZone2;
            }
            timeZone1=timeZone2;
          }
          Objects.requireNonNull(timeZone2);
          bitField0|=0x00000080;
          this.timeZone=timeZone1;
          onChanged();
        }

        if (((other.bitField0 & 0x00000100) == 0x00000100)) {
          Object language1=other.language;
          String language2;
          if(language1 instanceof  String){
            language2=(String)language1;
          }else{
            ByteString language3=(ByteString) language1;
            language2=(language3).toStringUtf8();
            if(Internal.isValidUtf8(language3)){
              other.language=language2;
            }
          }
          Objects.requireNonNull(language2);
          this.bitField0|=0x00000100;
          this.language=language2;
          onChanged();
        }

        if (((other.bitField0 & 0x00000200) == 0x00000200)) {
          Object DeviceId=other.deviceName;
          String deviceId1=null;
          if(DeviceId instanceof String){
            deviceId1=(String)DeviceId;
          }else{
            ByteString deviceId2=(ByteString)DeviceId;
            deviceId1=(deviceId2).toStringUtf8();
            if(Internal.isValidUtf8(deviceId2)){
              other.deviceName=deviceId1;
            }
          }
          Objects.requireNonNull(deviceId1);
          this.bitField0|=0x00000200;
          this.deviceName=deviceId1;
          onChanged();
        }

        // Unknown fields of other are merged last, after all known fields.
        mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override public Message getDefaultInstanceForType() { return LoginRequest.defaultInstance; }
      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        LoginRequest defaultInstance = LoginRequest.defaultInstance;
        return loginDescriptor;
      }

      /**
       * Runs buildPartial, then throws when a required bit is missing. For example, a builder that
       * read only fields 1, 3 and 4 fails because authMethod's bit 0x10 is clear.
       */
      @Override
      public LoginRequest build() {
        LoginRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof LoginRequest) {
          mergeFrom((LoginRequest) other);
        } else {
          super.mergeFrom(other);
        }
        return this;
      }

      @Override
      public LoginRequest buildPartial() {
        LoginRequest result = new  LoginRequest(this);
        int from_bitField0_ = bitField0;
        int to_bitField0_=0;
        if (((from_bitField0_ & 0x00000001) == 1)) {
          to_bitField0_|=0x00000001;
        }
        // The base request comes from the nested builder when one is attached, otherwise from the
        // field.
        if (baseRequestBuilder == null) {
          result.baseRequest=baseRequest;
        } else {
          result.baseRequest=baseRequestBuilder.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_|=0x00000002;
        }
        result.md5DeviceTypeAndDeviceId=md5DeviceTypeAndDeviceId;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_|=0x00000004;
        }
        result.protoVersion=protoVersion;

        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_|=0x00000008;
        }
        result.authProto=authProto;

        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_|=0x00000010;
        }
        result.authMethod=authMethod;

        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_|=0x00000020;
        }
        result.aesSign=aesSign;

        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_|=0x00000040;
        }
        result.macAddress=macAddress;

        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_|=0x00000080;
        }
        result.timeZone=timeZone;

        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_|=0x00000100;
        }
        result.language=language;

        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_|=0x00000200;
        }
        result.deviceName=deviceName;

        result.bitField0 =to_bitField0_;
        onBuilt();

        return result;
      }
    }

    /**
     * Message type with no declared fields: its whole content is unknown fields, which it sizes,
     * writes and merges, and it always counts as initialized.
     */
    public static final class BaseRequest extends
            GeneratedMessage implements MessageOrBuilder {

      public BaseRequest() {
      }

      private BaseRequest(BaseRequestBuilder builder) {
        super(builder);
      }

      public byte memoizedIsInitialized = -1;
      public int memoizedSize = -1;

      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;
        // Only unknown fields contribute, so the default instance sizes to 0 bytes.
        size = getUnknownFields().getSerializedSize() + 0;
        memoizedSize = size;
        return size;
      }

      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;
        // There are no required fields, so the check always succeeds and caches 1.
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
        return baseRequestFieldAccessorTable;
      }

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        getUnknownFields().writeTo(output);
      }

      @Override
      public Object writeReplace()
              throws ObjectStreamException {
        return super.writeReplace();
      }

      private static final long serialVersionUID = 0L;
      public static final BaseRequest defaultInstance;

      static {
        defaultInstance = new BaseRequest();
      }

      @Override
      public Message getDefaultInstanceForType() {
        return defaultInstance;
      }

      @Override
      public Message.Builder toBuilder() {
        BaseRequestBuilder builder = new BaseRequestBuilder();
        builder.mergeFrom(this);
        return builder;
      }

      @Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
      @Override
      public Message.Builder newBuilderForType() {
        return new BaseRequestBuilder();
      }

      public static final class BaseRequestBuilder
              extends GeneratedMessage.Builder<BaseRequestBuilder>
              implements MessageOrBuilder {

        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
          return baseRequestFieldAccessorTable;
        }

        public BaseRequestBuilder() {
          super(null);
          BaseRequest defaultInstance = BaseRequest.defaultInstance;
        }

        @Override
        public BaseRequestBuilder clone() {
          BaseRequestBuilder builder = new BaseRequestBuilder();
          builder.mergeFrom(buildPartial());
          return builder;
        }

        @Override
        public BaseRequestBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
          // Every non-zero tag goes to parseUnknownField because no fields are declared. Tag 0 or
          // a false result ends the read and installs the collected set.
          UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder(getUnknownFields());
          while (true) {
            int tag = input.readTag();
            if (tag == 0) {
              setUnknownFields(unknownFieldSetBuilder.build());
              onChanged();
              return this;
            }
            if (!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)) {
              setUnknownFields(unknownFieldSetBuilder.build());
              onChanged();
              return this;
            }

          }
        }

        /**
         * Only unknown fields are carried over; the default instance is skipped by identity.
         */
        public BaseRequestBuilder mergeFrom(BaseRequest other) {
          if (other == BaseRequest.defaultInstance) {
            return this;
          }

          mergeUnknownFields(other.getUnknownFields());
          return this;
        }

        @Override public Message getDefaultInstanceForType() { return BaseRequest.defaultInstance; }
        @Override
        public Descriptors.Descriptor getDescriptorForType() {
          BaseRequest defaultInstance = BaseRequest.defaultInstance;
          return baseRequestDescriptor;
        }

        @Override
        public BaseRequest build() {
          BaseRequest result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public BaseRequestBuilder mergeFrom(Message other) {
          if (other instanceof BaseRequest) {
            mergeFrom((BaseRequest) other);
          } else {
            super.mergeFrom(other);
          }
          return this;
        }

        @Override
        public BaseRequest buildPartial() {
          // There are no declared fields, so nothing is copied into the result here.
          BaseRequest result = new BaseRequest(this);
          onBuilt();
          return result;
        }


      }
    }
  }

  /**
   * File descriptor built by the static block below, and the source of loginDescriptor and
   * baseRequestDescriptor.
   */
  public static Descriptors.FileDescriptor fileDescriptor;

  public static Descriptors.Descriptor
          baseRequestDescriptor;
  public static GeneratedMessage.FieldAccessorTable
          baseRequestFieldAccessorTable;

  static {
    String[] descriptorData = {""};

    // internalBuildGeneratedFileFrom parses descriptorData into a FileDescriptor and passes it to
    // this assigner, which fills the static descriptor and accessor-table fields. Returning null
    // registers no extensions.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
              @Override
              public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                fileDescriptor = root;
                loginDescriptor = root.getMessageTypes().get(0);

                // Names are listed in field-number order (1 to 7, then 10 to 12), which matches
                // the bit order of bitField0.
                loginFieldAccessorTable = new    GeneratedMessage.FieldAccessorTable(
                        loginDescriptor,
                        new String[]{"BaseRequest", "Md5DeviceTypeAndDeviceId", "ProtoVersion", "AuthProto", "AuthMethod", "AesSign", "MacAddress", "TimeZone", "Language", "DeviceName",},
                        LoginRequest.class, LoginRequest.Builder.class)
                ;

                // BaseRequest 是 LoginRequest 的嵌套消息类型
                baseRequestDescriptor = loginDescriptor.getNestedTypes().get(0);
                // The name array is empty because BaseRequest declares no fields.
                baseRequestFieldAccessorTable = new

                        GeneratedMessage.FieldAccessorTable(
                        baseRequestDescriptor,
                        new String[0],
                        LoginRequest.BaseRequest.class, LoginRequest.BaseRequest.BaseRequestBuilder.class);

                return null;
              }
            };
    Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(
                    descriptorData,
                    new Descriptors.FileDescriptor[0], assigner);
  }
}
