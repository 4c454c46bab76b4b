package com.bramevo.das.client.push;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PushProtos {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_bramevo_das_client_push_PushProto_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_bramevo_das_client_push_PushProto_fieldAccessorTable;

    public enum Event implements ProtocolMessageEnum {
        UNKNOWN_EVENT(0),
        PUSH_RECEIVED(1),
        PUSH_CLICK(2),
        PUSH_LAND_PAGE_SHOW(3),
        UNRECOGNIZED(-1);
        
        public static final int PUSH_CLICK_VALUE = 2;
        public static final int PUSH_LAND_PAGE_SHOW_VALUE = 3;
        public static final int PUSH_RECEIVED_VALUE = 1;
        public static final int UNKNOWN_EVENT_VALUE = 0;
        private static final Internal.EnumLiteMap<Event> internalValueMap = new Internal.EnumLiteMap<Event>() {
            @Override
            public Event findValueByNumber(int i) {
                return Event.forNumber(i);
            }
        };
        private static final Event[] VALUES = values();
        private final int value;

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static Event valueOf(int i) {
            return forNumber(i);
        }

        public static Event forNumber(int i) {
            if (i == 0) {
                return UNKNOWN_EVENT;
            }
            if (i == 1) {
                return PUSH_RECEIVED;
            }
            if (i == 2) {
                return PUSH_CLICK;
            }
            if (i != 3) {
                return null;
            }
            return PUSH_LAND_PAGE_SHOW;
        }

        public static Internal.EnumLiteMap<Event> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return PushProtos.getDescriptor().getEnumTypes().get(0);
        }

        public static Event valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
            if (enumValueDescriptor.getType() == getDescriptor()) {
                return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }

        Event(int value) {
            this.value = value;
        }
    }

    // Builds the file descriptor from its serialized form.
    static {
        String[] descriptorData = {"\n\u0010PushProtos.proto\u0012\u0019com.blued.das.client.push\"\u0084\u0001\n\tPushProto\u0012/\n\u0005event\u0018\u0001 \u0001(\u000e2 .com.blued.das.client.push.Event\u00126\n\tpush_type\u0018\u0002 \u0001(\u000e2#.com.blued.das.client.push.PushType\u0012\u000e\n\u0006msg_id\u0018\u0003 \u0001(\t*V\n\u0005Event\u0012\u0011\n\rUNKNOWN_EVENT\u0010\u0000\u0012\u0011\n\rPUSH_RECEIVED\u0010\u0001\u0012\u000e\n\nPUSH_CLICK\u0010\u0002\u0012\u0017\n\u0013PUSH_LAND_PAGE_SHOW\u0010\u0003*c\n\bPushType\u0012\u0015\n\u0011UNKNOWN_PUSH_TYPE\u0010\u0000\u0012\r\n\tHOME_PAGE\u0010\u0001\u0012\f\n\bMSG_LIST\u0010\u0002\u0012\f\n\bMSG_CHAT\u0010\u0003\u0012\r\n\tLIVE_ROOM\u0010\u0004\u0012\u0006\n\u0002H5\u0010\u0005B\u0007\u00a2\u0002\u0004PUSHb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                PushProtos.descriptor = fileDescriptor;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_com_bramevo_das_client_push_PushProto_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_bramevo_das_client_push_PushProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_bramevo_das_client_push_PushProto_descriptor, new String[]{"Event", "PushType", "MsgId"});
    }

    public enum PushType implements ProtocolMessageEnum {
        UNKNOWN_PUSH_TYPE(0),
        HOME_PAGE(1),
        MSG_LIST(2),
        MSG_CHAT(3),
        LIVE_ROOM(4),
        H5(5),
        UNRECOGNIZED(-1);
        
        public static final int H5_VALUE = 5;
        public static final int HOME_PAGE_VALUE = 1;
        public static final int LIVE_ROOM_VALUE = 4;
        public static final int MSG_CHAT_VALUE = 3;
        public static final int MSG_LIST_VALUE = 2;
        public static final int UNKNOWN_PUSH_TYPE_VALUE = 0;
        private static final Internal.EnumLiteMap<PushType> internalValueMap = new Internal.EnumLiteMap<PushType>() {
            @Override
            public PushType findValueByNumber(int i) {
                return PushType.forNumber(i);
            }
        };
        private static final PushType[] VALUES = values();
        private final int value;

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static PushType valueOf(int i) {
            return forNumber(i);
        }

        public static PushType forNumber(int i) {
            if (i == 0) {
                return UNKNOWN_PUSH_TYPE;
            }
            if (i == 1) {
                return HOME_PAGE;
            }
            if (i == 2) {
                return MSG_LIST;
            }
            if (i == 3) {
                return MSG_CHAT;
            }
            if (i == 4) {
                return LIVE_ROOM;
            }
            if (i == 5) {
                return H5;
            }
            return null;
        }

        public static Internal.EnumLiteMap<PushType> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return PushProtos.getDescriptor().getEnumTypes().get(1);
        }

        public static PushType valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
            if (enumValueDescriptor.getType() == getDescriptor()) {
                return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }

        PushType(int value) {
            this.value = value;
        }
    }

    private PushProtos() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface PushProtoOrBuilder extends MessageOrBuilder {
        Event getEvent();

        int getEventValue();

        String getMsgId();

        ByteString getMsgIdBytes();

        PushType getPushType();

        int getPushTypeValue();
    }

    public static final class PushProto extends GeneratedMessageV3 implements PushProtoOrBuilder {
        public static final int EVENT_FIELD_NUMBER = 1;
        public static final int MSG_ID_FIELD_NUMBER = 3;
        public static final int PUSH_TYPE_FIELD_NUMBER = 2;
        private static final PushProto DEFAULT_INSTANCE = new PushProto();
        private static final Parser<PushProto> PARSER = new AbstractParser<PushProto>() {
            @Override
            public PushProto parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new PushProto(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private int event_;
        private volatile Object msgId_;
        private int pushType_;

        private PushProto(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PushProto() {
            this.memoizedIsInitialized = -1;
            this.event_ = 0;
            this.pushType_ = 0;
            this.msgId_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PushProto(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistryLite != null) {
                UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                try {
                    while (!done) {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                done = true;
                            } else if (readTag == 8) {
                                this.event_ = codedInputStream.readEnum();
                            } else if (readTag == 16) {
                                this.pushType_ = codedInputStream.readEnum();
                            } else if (readTag == 26) {
                                this.msgId_ = codedInputStream.readStringRequireUtf8();
                            } else if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                        }
                    }
                } catch (Throwable th) {
                    this.unknownFields = newBuilder.build();
                    makeExtensionsImmutable();
                    throw th;
                }
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
                return;
            }
            throw new NullPointerException();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PushProtos.internal_static_com_bramevo_das_client_push_PushProto_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return PushProtos.internal_static_com_bramevo_das_client_push_PushProto_fieldAccessorTable.ensureFieldAccessorsInitialized(PushProto.class, Builder.class);
        }

        @Override
        public int getEventValue() {
            return this.event_;
        }

        @Override
        public Event getEvent() {
            Event valueOf = Event.valueOf(this.event_);
            return valueOf == null ? Event.UNRECOGNIZED : valueOf;
        }

        @Override
        public int getPushTypeValue() {
            return this.pushType_;
        }

        @Override
        public PushType getPushType() {
            PushType valueOf = PushType.valueOf(this.pushType_);
            return valueOf == null ? PushType.UNRECOGNIZED : valueOf;
        }

        @Override
        public String getMsgId() {
            Object obj = this.msgId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.msgId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMsgIdBytes() {
            Object obj = this.msgId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.msgId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (this.event_ != Event.UNKNOWN_EVENT.getNumber()) {
                codedOutputStream.writeEnum(1, this.event_);
            }
            if (this.pushType_ != PushType.UNKNOWN_PUSH_TYPE.getNumber()) {
                codedOutputStream.writeEnum(2, this.pushType_);
            }
            if (!getMsgIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.msgId_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if (this.event_ != Event.UNKNOWN_EVENT.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.event_);
            }
            if (this.pushType_ != PushType.UNKNOWN_PUSH_TYPE.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.pushType_);
            }
            if (!getMsgIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, this.msgId_);
            }
            int serializedSize = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PushProto)) {
                return super.equals(obj);
            }
            PushProto pushProto = (PushProto) obj;
            if (this.event_ != pushProto.event_) {
                return false;
            }
            if (this.pushType_ == pushProto.pushType_ && getMsgId().equals(pushProto.getMsgId()) && this.unknownFields.equals(pushProto.unknownFields)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hashCode = ((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + this.event_) * 37) + 2) * 53) + this.pushType_) * 37) + 3) * 53) + getMsgId().hashCode();
            int hashCode2 = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode2;
            return hashCode2;
        }

        public static PushProto parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static PushProto parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static PushProto parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static PushProto parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static PushProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PushProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static PushProto parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static PushProto parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (PushProto) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static PushProto parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (PushProto) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static PushProto parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (PushProto) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static PushProto parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (PushProto) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static PushProto parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (PushProto) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PushProto pushProto) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(pushProto);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static PushProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushProto> parser() {
            return PARSER;
        }

        @Override
        public Parser<PushProto> getParserForType() {
            return PARSER;
        }

        @Override
        public PushProto getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PushProtoOrBuilder {
            private int event_ = 0;
            private Object msgId_ = "";
            private int pushType_ = 0;

            public static final Descriptors.Descriptor getDescriptor() {
                return PushProtos.internal_static_com_bramevo_das_client_push_PushProto_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return PushProtos.internal_static_com_bramevo_das_client_push_PushProto_fieldAccessorTable.ensureFieldAccessorsInitialized(PushProto.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean useFieldBuilders = PushProto.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.event_ = 0;
                this.pushType_ = 0;
                this.msgId_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return PushProtos.internal_static_com_bramevo_das_client_push_PushProto_descriptor;
            }

            public PushProto getDefaultInstanceForType() {
                return PushProto.getDefaultInstance();
            }

            public PushProto build() {
                PushProto buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            public PushProto buildPartial() {
                PushProto pushProto = new PushProto(this);
                pushProto.event_ = this.event_;
                pushProto.pushType_ = this.pushType_;
                pushProto.msgId_ = this.msgId_;
                onBuilt();
                return pushProto;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof PushProto) {
                    return mergeFrom((PushProto) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(PushProto pushProto) {
                if (pushProto == PushProto.getDefaultInstance()) {
                    return this;
                }
                if (pushProto.event_ != 0) {
                    setEventValue(pushProto.getEventValue());
                }
                if (pushProto.pushType_ != 0) {
                    setPushTypeValue(pushProto.getPushTypeValue());
                }
                if (!pushProto.getMsgId().isEmpty()) {
                    this.msgId_ = pushProto.msgId_;
                    onChanged();
                }
                mergeUnknownFields(pushProto.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                PushProto unfinished = null;
                PushProto parsed;
                try {
                    try {
                        parsed = (PushProto) PushProto.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (PushProto) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            @Override
            public int getEventValue() {
                return this.event_;
            }

            public Builder setEventValue(int i) {
                this.event_ = i;
                onChanged();
                return this;
            }

            @Override
            public Event getEvent() {
                Event valueOf = Event.valueOf(this.event_);
                return valueOf == null ? Event.UNRECOGNIZED : valueOf;
            }

            public Builder setEvent(Event event) {
                if (event != null) {
                    this.event_ = event.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearEvent() {
                this.event_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getPushTypeValue() {
                return this.pushType_;
            }

            public Builder setPushTypeValue(int i) {
                this.pushType_ = i;
                onChanged();
                return this;
            }

            @Override
            public PushType getPushType() {
                PushType valueOf = PushType.valueOf(this.pushType_);
                return valueOf == null ? PushType.UNRECOGNIZED : valueOf;
            }

            public Builder setPushType(PushType pushType) {
                if (pushType != null) {
                    this.pushType_ = pushType.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearPushType() {
                this.pushType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getMsgId() {
                Object obj = this.msgId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.msgId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMsgIdBytes() {
                Object obj = this.msgId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.msgId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setMsgId(String str) {
                if (str != null) {
                    this.msgId_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearMsgId() {
                this.msgId_ = PushProto.getDefaultInstance().getMsgId();
                onChanged();
                return this;
            }

            public Builder setMsgIdBytes(ByteString byteString) {
                if (byteString != null) {
                    PushProto.checkByteStringIsUtf8(byteString);
                    this.msgId_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }
        }
    }
}
