/*
 * Defines a protocol buffers message with a nested message (field 1), a bytes payload (field 2)
 * and an enum-coded type (field 3), plus a nested message type with no declared fields, and
 * hand-written encode, decode, merge and validation paths for both. Each message and its builder
 * track field presence in a bit mask: builders set it while parsing or merging, buildPartial
 * copies it, and getSerializedSize, writeTo and isInitialized read it. The static initializer at
 * the end builds the file descriptor and fills the public static descriptor and accessor-table
 * fields that both classes return for reflection. Each message caches its size and its
 * initialization check after the first call.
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
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import types.RequestType;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class MessageProto {

	/**
	 * These stay null until the static block at the bottom of this class has run, and every
	 * descriptor and accessor-table getter below reads them.
	 */
	public static Descriptors.Descriptor requestDescriptor;
	public static GeneratedMessage.FieldAccessorTable requestFieldAccessorTable;
	public static Descriptors.Descriptor baseRequestDescriptor;
	public static GeneratedMessage.FieldAccessorTable baseRequestFieldAccessorTable;
	public static Descriptors.FileDescriptor descriptor;

	public static final class Request extends GeneratedMessage implements MessageOrBuilder {

		private static final long serialVersionUID = 0L;
		/**
		 * Presence mask: bit 1 marks baseRequest, bit 2 data and bit 4 type. A value is encoded or
		 * checked only when its bit is set.
		 */
		public int bitField;
		public BaseRequest baseRequest;
		public ByteString data;
		public int type;
		/**
		 * Cache for isInitialized: -1 means not computed yet, 0 false, 1 true. memoizedSize uses
		 * -1 the same way.
		 */
		public byte memoizedIsInitialized = -1;
		public int memoizedSize = -1;
		public static final Request defaultInstance;

		static {
			// Shared empty message. Its bitField is 0, so none of these defaults is ever encoded,
			// and both toBuilder and mergeFromMessage return early for this exact instance.
			defaultInstance = new Request();
			defaultInstance.baseRequest = BaseRequest.defaultInstance;
			defaultInstance.data = ByteString.EMPTY;
			defaultInstance.type = 1;
		}
		
		@Override
		public int getSerializedSize() {

			int memoizedSize = this.memoizedSize;
			if (memoizedSize != -1) {
				return memoizedSize;
			}
			// Example: with only data set to three bytes, computeBytesSize counts one tag byte,
			// one length byte and three payload bytes, so sz is 5 before unknown fields are added.
			int sz = 0;
			if ((bitField & 1) == 1) {
				sz += CodedOutputStream.computeMessageSize(1, baseRequest);
			}
			if ((bitField & 2) == 2) {
				sz += CodedOutputStream.computeBytesSize(2, data);
			}
			if ((bitField & 4) == 4) {
				// The stored type is turned back into its wire number through
				// RequestType.toNumber. A wire number of 10001 needs a two-byte varint, so the
				// field costs three bytes with its tag.
				sz += CodedOutputStream.computeEnumSize(3, RequestType.toNumber(type));
			}

			// Stores the total so later calls return at once, including the one writeTo makes
			// first.
			int memoizedSize2 = this.memoizedSize = sz + getUnknownFields().getSerializedSize();
			return memoizedSize2;
		}

		@Override
		public Message getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public Message.Builder toBuilder() {
			RequestBuilder builder =
					new RequestBuilder().mergeFromMessage(this);
			return builder;
		}

		@Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
		@Override
		public Message.Builder newBuilderForType() {
			return new RequestBuilder();
		}

		@Override
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}
			// Both baseRequest and data must be present. Type isn't required. Either result is
			// cached.
			if ((((bitField & 1) == 1) ? 1 : 0) != 0) {
				if ((((bitField & 2) == 2) ? 1 : 0) != 0) {
					this.memoizedIsInitialized = 1;
					return true;
				}
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 0;
			return false;
		}

		@Override
		public FieldAccessorTable internalGetFieldAccessorTable() {
			return requestFieldAccessorTable;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {

			// Computes and caches sizes first. writeMessage prefixes the nested message with its
			// length, so the cached sizes are read rather than recomputed.
			getSerializedSize();
			if ((this.bitField & 1) == 1) {
				output.writeMessage(1, this.baseRequest);
			}
			if ((this.bitField & 2) == 2) {
				output.writeBytes(2, this.data);
			}
			if ((this.bitField & 4) == 4) {
				output.writeEnum(3, RequestType.toNumber(this.type));
			}
			getUnknownFields().writeTo(output);
		}

		public static final class RequestBuilder extends GeneratedMessage.Builder<RequestBuilder> implements MessageOrBuilder {

			public int bitField;
			public BaseRequest baseRequest;
			/**
			 * When non-null, this holds the nested message in place of baseRequest. buildPartial
			 * and both merge paths check it first.
			 */
			public SingleFieldBuilder<BaseRequest, BaseRequest.BaseRequestBuilder, MessageOrBuilder> baseRequestBuilder;
			public ByteString data;
			public int type;

			public RequestBuilder() {
				super(null);
				// These defaults match defaultInstance, so an untouched builder builds an equal
				// message with no bits set.
				this.baseRequest = Request.defaultInstance.baseRequest;
				this.data = ByteString.EMPTY;
				this.type = 1;
			}

			@Override
			public FieldAccessorTable internalGetFieldAccessorTable() {
				return requestFieldAccessorTable;
			}

			@Override
			public Message build() {

				Request result = buildPartial();
				// Throws unless baseRequest and data were both set. Use buildPartial to get an
				// incomplete message.
				if (!result.isInitialized()) {

					throw AbstractMessage.Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public Request buildPartial() {

				Request result = new Request(this);
				int from_bitField = this.bitField;
				// Copies the three presence bits one by one. Values are copied even when their bit
				// is clear, so unset fields keep their defaults.
				int to_bitField = (from_bitField & 1) == 1 ? 1 : 0;
				if (this.baseRequestBuilder == null) {
					result.baseRequest = this.baseRequest;
				} else {
					result.baseRequest = this.baseRequestBuilder.build();
				}
				if ((from_bitField & 2) == 2) {
					to_bitField |= 2;
				}
				result.data = this.data;
				if ((from_bitField & 4) == 4) {
					to_bitField |= 4;
				}
				result.type = this.type;
				result.bitField = to_bitField;

				onBuilt();
				return result;
			}

			@Override
			public RequestBuilder clone() {
				// Goes through a built message, so it also runs onBuilt on this builder.
				return new RequestBuilder().mergeFromMessage(buildPartial());
			}

			public RequestBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws IOException {
				// Starts from the unknown fields already held, so a second parse keeps the earlier
				// ones.
				UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder(getUnknownFields());
				while (true) {
					// Reads until tag 0 (end of input) or an end-group tag. Unknown tags are kept,
					// not rejected.
					int tag = input.readTag();
					switch (tag) {
					case 0:
						setUnknownFields(unknownFieldsBuilder.build());
						onChanged();
						onChanged();
						return this;
					default:
						if (!unknownFieldsBuilder.mergeFieldFrom(tag, input)) {
							setUnknownFields(unknownFieldsBuilder.build());
							onChanged();
							onChanged();
							return this;
						}
						break;
					// Tag 10 is field 1, length-delimited (1 << 3 | 2). If a baseRequest is
					// already present, the new bytes merge onto it instead of replacing it.
					case 10:
						BaseRequest.BaseRequestBuilder subBuilder = new BaseRequest.BaseRequestBuilder();
						if ((this.bitField & 1) == 1) {
							boolean hasBuilder = this.baseRequestBuilder != null;
							BaseRequest message;
							if (hasBuilder) {
								message = baseRequestBuilder.getMessage();
							} else {
								message = this.baseRequest;
							}
							subBuilder.mergeFromMessage(message);
						}
						input.readMessage(subBuilder, extensionRegistry);
						BaseRequest parsed = subBuilder.buildPartial();
						if (this.baseRequestBuilder == null) {
							this.baseRequest = parsed;
							onChanged();
						} else {
							baseRequestBuilder.setMessage(parsed);
						}
						this.bitField |= 1;
						break;
					// Tag 18 is field 2, length-delimited. A repeated occurrence overwrites the
					// earlier value.
					case 18:
						this.bitField |= 2;
						this.data = input.readBytes();
						break;
					// Tag 24 is field 3 as a varint (3 << 3 | 0).
					case 24:
						int rawValue = input.readEnum();
						// known wire numbers 0, 1 and 10001 are stored as 1, 2 and 3; others stay unknown fields
						int value;
						switch (rawValue) {
						case 0:
							value = 1;
							break;
						case 1:
							value = 2;
							break;
						case 10001:
							value = 3;
							break;
						default:
							value = 0;
							break;
						}
						if (value == 0) {
							// The raw number is kept under field 3 in the unknown set, so writeTo
							// emits it again while the type bit stays clear.
							unknownFieldsBuilder.mergeVarintField(3, rawValue);
						} else {
							this.bitField |= 4;
							this.type = value;
						}
						break;
					}
				}
			}

			public RequestBuilder mergeFromMessage(Request other) {
				// Merging the shared empty message changes nothing, so it returns before the
				// unknown fields are touched.
				if (other == Request.defaultInstance) {
					return this;
				}
				boolean hasField = (other.bitField & 1) == 1;
				if (hasField) {
					if (this.baseRequestBuilder == null) {
						BaseRequest value = other.baseRequest;
						// Merges field by field only when this builder already holds a set,
						// non-default baseRequest. Otherwise it shares the other message's
						// instance.
						if (((this.bitField & 1) == 1) && (this.baseRequest != BaseRequest.defaultInstance)) {
							this.baseRequest = new BaseRequest.BaseRequestBuilder().mergeFromMessage(this.baseRequest)
									.mergeFromMessage(value).buildPartial();
						} else {
							this.baseRequest = value;
						}
						onChanged();
					} else {
						baseRequestBuilder.mergeFrom(other.baseRequest);
					}
					this.bitField |= 1;
				}
				if ((other.bitField & 2) == 2) {
					hasField = true;
				} else {
					hasField = false;
				}
				if (hasField) {
					ByteString value2 = other.data;
					if (value2 != null) {
						this.bitField |= 2;
						this.data = value2;
						onChanged();
					} else {
						throw new NullPointerException();
					}
				}
				if ((other.bitField & 4) == 4) {
					hasField = true;
				} else {
					hasField = false;
				}
				if (hasField) {
					int value3 = other.type;
					// The value is passed to RequestType.checkValid before it is stored or its bit
					// is set.
					RequestType.checkValid(value3);
					this.bitField |= 4;
					this.type = value3;
					onChanged();
				}
				// Unknown fields are merged last, after all known fields.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			@Override public Message getDefaultInstanceForType() { return Request.defaultInstance; }
			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return requestDescriptor;
			}

			@Override
			public RequestBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				return mergeFromStream(input, extensionRegistry);
			}

			@Override
			public RequestBuilder mergeFrom(Message other) {
				// A Request takes the field-specific path. Any other message goes to the
				// superclass's descriptor-driven merge.
				if (other instanceof Request) {
					mergeFromMessage((Request) other);
				} else {
					super.mergeFrom(other);
				}
				return this;
			}
		}

		public Request() {
		}

		public Request(RequestBuilder builder) {
			super(builder);
		}

		@Override
		public Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Has no declared fields and carries only unknown fields, so its size, encoding and merge
		 * come down to those of the unknown set, and isInitialized is always true.
		 */
		public static final class BaseRequest extends GeneratedMessage implements MessageOrBuilder {

			private static final long serialVersionUID = 0L;
			public byte memoizedIsInitialized = -1;
			public int memoizedSize = -1;
			public static final BaseRequest defaultInstance;

			static {
				defaultInstance = new BaseRequest();
			}

			public static final class BaseRequestBuilder extends GeneratedMessage.Builder<BaseRequestBuilder> implements MessageOrBuilder {

				public BaseRequestBuilder() {
					super(null);
				}

				@Override
				public FieldAccessorTable internalGetFieldAccessorTable() {
					return baseRequestFieldAccessorTable;
				}

				@Override
				public Message build() {

					BaseRequest result = buildPartial();
					if (!result.isInitialized()) {

						throw AbstractMessage.Builder.newUninitializedMessageException(result);
					}
					return result;
				}

				@Override
				public BaseRequest buildPartial() {

					BaseRequest result = new BaseRequest(this);

					onBuilt();
					return result;
				}

				@Override
				public BaseRequestBuilder clone() {
					return new BaseRequestBuilder().mergeFromMessage(buildPartial());
				}

				public BaseRequestBuilder mergeFromStream(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry) throws IOException {
					UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder(getUnknownFields());
					while (true) {
						int tag = input.readTag();
						// Every nonzero tag goes to the default branch because this type declares
						// no fields.
						switch (tag) {
						case 0:
							setUnknownFields(unknownFieldsBuilder.build());
							onChanged();
							onChanged();
							return this;
						default:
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

				public BaseRequestBuilder mergeFromMessage(BaseRequest other) {
					// As in Request, the shared empty instance is skipped and anything else
					// contributes only its unknown fields.
					if (other == BaseRequest.defaultInstance) {
						return this;
					}
					mergeUnknownFields(other.getUnknownFields());
					return this;
				}

				@Override public Message getDefaultInstanceForType() { return BaseRequest.defaultInstance; }
				@Override
				public Descriptors.Descriptor getDescriptorForType() {
					return baseRequestDescriptor;
				}

				@Override
				public BaseRequestBuilder mergeFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry) throws IOException {
					return mergeFromStream(input, extensionRegistry);
				}

				@Override
				public BaseRequestBuilder mergeFrom(Message other) {
					if (other instanceof BaseRequest) {
						mergeFromMessage((BaseRequest) other);
					} else {
						super.mergeFrom(other);
					}
					return this;
				}
			}

			public BaseRequest() {
			}

			public BaseRequest(BaseRequestBuilder builder) {
				super(builder);
			}

			@Override
			public Object writeReplace() throws ObjectStreamException {
				return super.writeReplace();
			}

			@Override
			public int getSerializedSize() {

				int memoizedSize = this.memoizedSize;
				if (memoizedSize != -1) {
					return memoizedSize;
				}
				// With no fields, the size is just that of the unknown fields.
				int memoizedSize2 = this.memoizedSize = 0 + getUnknownFields().getSerializedSize();
				return memoizedSize2;
			}

			@Override
			public Message getDefaultInstanceForType() {
				return defaultInstance;
			}

			@Override
			public Message.Builder toBuilder() {
				BaseRequestBuilder mergeFromMessage = new BaseRequestBuilder().mergeFromMessage(this);
				return mergeFromMessage;
			}

			@Override protected Message.Builder newBuilderForType(BuilderParent parent) { return newBuilderForType(); }
			@Override
			public Message.Builder newBuilderForType() {
				return new BaseRequestBuilder();
			}

			@Override
			public final boolean isInitialized() {
				byte isInitialized = this.memoizedIsInitialized;
				if (isInitialized != -1) {
					return isInitialized == 1;
				}
				this.memoizedIsInitialized = 1;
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
		}
	}

	static {
		// The descriptor is built with no dependencies. The assigner callback runs during that
		// build and fills the public statics.
		String[] descriptorData = {""};
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

			@Override
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				descriptor = root;
				// Request is taken as the first top-level message type. BaseRequest is then looked
				// up as Request's first nested type, so this line must run first.
				requestDescriptor = root.getMessageTypes().get(0);
				// The accessor table uses these camel-case names to find accessor methods by
				// reflection. They must follow field order: fields 1, 2 and 3.
				requestFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(requestDescriptor, new String[] {"BaseRequest", "Data", "Type"}, Request.class, Request.RequestBuilder.class);
				baseRequestDescriptor = requestDescriptor.getNestedTypes().get(0);
				baseRequestFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(baseRequestDescriptor, new String[] {}, Request.BaseRequest.class, Request.BaseRequest.BaseRequestBuilder.class);
				// Returning null registers no extensions.
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}
}
