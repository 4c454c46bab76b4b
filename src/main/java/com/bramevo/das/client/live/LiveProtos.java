/*
 * Defines one protobuf message, LiveProto, with twelve scalar, string and enum fields describing a
 * live-session client event, plus four enums, all bound to a file descriptor built in the static
 * block at the end of LiveProtos. Bytes come in through PARSER, whose private stream constructor
 * reads tags in a loop and keeps unrecognized ones as unknown fields. Bytes go out through
 * writeTo, which skips any field still at its default. Instances are made either by parsing or by
 * LiveProto.Builder, whose buildPartial copies each field into a message that is not changed
 * afterwards. Because of that, size, hash code and string-to-bytes conversions are cached lazily
 * on the message, and every descriptor or reflection lookup depends on the outer static block
 * having run.
 */
package com.bramevo.das.client.live;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Outer holder class: it carries the file descriptor, the message descriptor and its field
 * accessor table as static state, and nests the message and enum types that read them.
 */
public final class LiveProtos {
    /**
     * Not final because it is assigned from inside the descriptor assigner callback during static
     * initialization. It stays null until internalBuildGeneratedFileFrom invokes that callback.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    /**
     * Private so the holder cannot be instantiated; only its static members and nested types are
     * used.
     */
    private LiveProtos() {}
    /**
     * The body is empty because nothing in this file declares an extension, so there is nothing to
     * add to the registry. Callers can still call it like any other file's registration method.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // ExtensionRegistry is a subtype of ExtensionRegistryLite. The cast selects the lite
        // overload; without it the call would resolve back to this same overload and recurse
        // without end.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by LiveProto and LiveProto.Builder, so code that only reads can accept
     * either. Each enum field is exposed both as its raw wire int and as a typed constant, and
     * each string field both as a String and as UTF-8 bytes.
     */
    public interface LiveProtoOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        /**
         * <code>.com.bramevo.das.client.live.Event event = 1;</code>
         * @return The enum numeric value on the wire for event.
         */
        int getEventValue();
        /**
         * <code>.com.bramevo.das.client.live.Event event = 1;</code>
         * @return The event.
         */
        Event getEvent();

        /**
         * <pre>
         * 目标用户uid
         * </pre>
         *
         * <code>string target_uid = 2;</code>
         * @return The targetUid.
         */
        String getTargetUid();
        /**
         * <pre>
         * 目标用户uid
         * </pre>
         *
         * <code>string target_uid = 2;</code>
         * @return The bytes for targetUid.
         */
        ByteString
        getTargetUidBytes();

        /**
         * <code>int32 goods_id = 3;</code>
         * @return The goodsId.
         */
        int getGoodsId();

        /**
         * <pre>
         * 是否成功
         * </pre>
         *
         * <code>bool is_success = 4;</code>
         * @return The isSuccess.
         */
        boolean getIsSuccess();

        /**
         * <pre>
         * 开播时长
         * </pre>
         *
         * <code>int64 duration = 5;</code>
         * @return The duration.
         */
        long getDuration();

        /**
         * <pre>
         * 总计人数
         * </pre>
         *
         * <code>int32 total_people = 6;</code>
         * @return The totalPeople.
         */
        int getTotalPeople();

        /**
         * <pre>
         * 最大在线人数
         * </pre>
         *
         * <code>int32 max_online = 7;</code>
         * @return The maxOnline.
         */
        int getMaxOnline();

        /**
         * <pre>
         * 滤镜id
         * </pre>
         *
         * <code>string filter_id = 8;</code>
         * @return The filterId.
         */
        String getFilterId();
        /**
         * <pre>
         * 滤镜id
         * </pre>
         *
         * <code>string filter_id = 8;</code>
         * @return The bytes for filterId.
         */
        ByteString
        getFilterIdBytes();

        /**
         * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
         * @return The enum numeric value on the wire for appType.
         */
        int getAppTypeValue();
        /**
         * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
         * @return The appType.
         */
        AppType getAppType();

        /**
         * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
         * @return The enum numeric value on the wire for leaveType.
         */
        int getLeaveTypeValue();
        /**
         * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
         * @return The leaveType.
         */
        LeaveType getLeaveType();

        /**
         * <pre>
         * 直播id
         * </pre>
         *
         * <code>string live_id = 11;</code>
         * @return The liveId.
         */
        String getLiveId();
        /**
         * <pre>
         * 直播id
         * </pre>
         *
         * <code>string live_id = 11;</code>
         * @return The bytes for liveId.
         */
        ByteString
        getLiveIdBytes();

        /**
         * <pre>
         * 支付金额
         * </pre>
         *
         * <code>int32 pay_money = 12;</code>
         * @return The payMoney.
         */
        int getPayMoney();
    }
    /**
     * Protobuf type {@code com.bramevo.das.client.live.LiveProto}
     */
    public  static final class LiveProto extends
            GeneratedMessageV3 implements
            LiveProtoOrBuilder {
    /**
     * LiveProto fields are set only by its constructors or by Builder.buildPartial and are never
     * reassigned by public methods afterwards, which is what lets size and hash be cached. The
     * fixed serialVersionUID keeps Java serialization from depending on a computed class hash.
     */
    private static final long serialVersionUID = 0L;
        // Use LiveProto.newBuilder() to construct.
        private LiveProto(GeneratedMessageV3.Builder<?> builder) {
            // The base constructor takes the builder's unknown fields; the known fields are still
            // at their Java defaults here and are filled in by buildPartial right after this
            // returns.
            super(builder);
        }
        /**
         * Sets enum fields to 0 (the UNKNOWN_* constant of each enum) and string fields to empty.
         * Numeric and boolean fields rely on Java's zero defaults. Both DEFAULT_INSTANCE and the
         * parsing constructor start from this state.
         */
        private LiveProto() {
            event_ = 0;
            targetUid_ = "";
            filterId_ = "";
            appType_ = 0;
            leaveType_ = 0;
            liveId_ = "";
        }

        /**
         * Returns the set built at the end of parsing or taken from the builder. Tags this class
         * does not recognize are kept here, so re-serializing a parsed message writes them back
         * out.
         */
        @SuppressWarnings({"unused"})
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Parses one message from the stream. It is reached only through PARSER. Fields absent
         * from the input keep the defaults set by this(). A field that appears more than once
         * keeps the last value read, because each case simply overwrites.
         */
        private LiveProto(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected up front, even though none of the known fields reads
            // extensions; parseUnknownField receives it below.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            // The loop ends on a zero tag (end of input) or when parseUnknownField reports an
            // end-group tag.
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    // Each tag is the field number shifted left by three, OR'd with the wire type.
                    // For example, field 2 with wire type 2 (length-delimited) gives (2 << 3) | 2
                    // = 18. The default label sits first, but a Java switch matches by value, so
                    // its position does not change which case runs.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Receives both unknown field numbers and known numbers with an
                            // unexpected wire type. For example, goods_id sent length-delimited
                            // arrives as (3 << 3) | 2 = 26, not 24, so it is stored as an unknown
                            // field and goodsId_ stays 0. parseUnknownField returns false only for
                            // an end-group tag, which ends the loop.
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 as a varint. The raw number is stored without checking
                        // it against Event, so a number such as 40 survives a parse and
                        // re-serialize round trip while getEvent reports UNRECOGNIZED.
                        case 8: {
                            int rawValue = input.readEnum();

                            event_ = rawValue;
                            break;
                        }
                        // Tag 18 is field 2, length-delimited. readStringRequireUtf8 throws
                        // InvalidProtocolBufferException on invalid UTF-8, so after parsing the
                        // field always holds a String, never raw bytes.
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            targetUid_ = s;
                            break;
                        }
                        // Tag 24 is field 3 as a varint. readInt32 truncates the varint to 32
                        // bits, so a negative value written as a ten-byte varint reads back as the
                        // same int.
                        case 24: {

                            goodsId_ = input.readInt32();
                            break;
                        }
                        case 32: {

                            isSuccess_ = input.readBool();
                            break;
                        }
                        // Tag 40 is field 5 as a varint, read as a full 64-bit value.
                        case 40: {

                            duration_ = input.readInt64();
                            break;
                        }
                        case 48: {

                            totalPeople_ = input.readInt32();
                            break;
                        }
                        case 56: {

                            maxOnline_ = input.readInt32();
                            break;
                        }
                        // Tag 66 is (8 << 3) | 2, field 8 length-delimited, read with the same
                        // UTF-8 check as target_uid.
                        case 66: {
                            String s = input.readStringRequireUtf8();

                            filterId_ = s;
                            break;
                        }
                        // Tags 72 and 80 are fields 9 and 10 as varints. As with event, raw
                        // numbers are stored unchecked, and the typed getters map unknown numbers
                        // to UNRECOGNIZED.
                        case 72: {
                            int rawValue = input.readEnum();

                            appType_ = rawValue;
                            break;
                        }
                        case 80: {
                            int rawValue = input.readEnum();

                            leaveType_ = rawValue;
                            break;
                        }
                        // Tag 90 is (11 << 3) | 2, field 11 length-delimited; tag 96 below is
                        // field 12 as a varint.
                        case 90: {
                            String s = input.readStringRequireUtf8();

                            liveId_ = s;
                            break;
                        }
                        case 96: {

                            payMoney_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message to the exception, so Builder.mergeFrom can
                // still merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other I/O failure is wrapped so callers of the parser see a single exception
                // type, carrying the partial message as well.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so the message attached to a thrown
                // exception also has its unknown fields assembled and its extension state
                // finalized.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
        /**
         * Reading this static field of LiveProtos runs the outer class's static initializer first
         * if it has not run yet, so the returned descriptor is already built.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return LiveProtos.internal_static_com_bramevo_das_client_live_LiveProto_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            // ensureFieldAccessorsInitialized resolves the reflective accessors from the
            // camel-case name list in the static block on first use; later calls return the same
            // table.
            return LiveProtos.internal_static_com_bramevo_das_client_live_LiveProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LiveProto.class, LiveProto.Builder.class);
        }

        /**
         * Field-number constants match the numbers inside the wire tags and are mixed into
         * hashCode.
         */
        public static final int EVENT_FIELD_NUMBER = 1;
        /**
         * Kept as the raw wire int rather than an Event, so numbers outside the enum are preserved
         * rather than lost.
         */
        private int event_;
        /**
         * <code>.com.bramevo.das.client.live.Event event = 1;</code>
         * @return The enum numeric value on the wire for event.
         */
        @Override public int getEventValue() {
            return event_;
        }
        /**
         * <code>.com.bramevo.das.client.live.Event event = 1;</code>
         * @return The event.
         */
        @Override public Event getEvent() {
            // The deprecated valueOf(int) simply calls forNumber, which returns null for any
            // number outside 0 to 37. That null becomes UNRECOGNIZED; for example, event_ 40 gives
            // UNRECOGNIZED here while getEventValue still returns 40.
            @SuppressWarnings("deprecation")
            Event result = Event.valueOf(event_);
            return result == null ? Event.UNRECOGNIZED : result;
        }

        public static final int TARGET_UID_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString. Each getter converts to the form it needs and
         * stores the result back, so repeated calls do no further conversion. The field is
         * volatile so a form stored by one thread is visible to others; both forms hold the same
         * text, so which one a thread sees does not change the result.
         */
        private volatile Object targetUid_;
        /**
         * <pre>
         * 目标用户uid
         * </pre>
         *
         * <code>string target_uid = 2;</code>
         * @return The targetUid.
         */
        @Override
        public String getTargetUid() {
            Object ref = targetUid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Decodes the bytes once and replaces them with the String, so later getTargetUid
                // calls return the cached String directly.
                String s = bs.toStringUtf8();
                targetUid_ = s;
                return s;
            }
        }
        /**
         * <pre>
         * 目标用户uid
         * </pre>
         *
         * <code>string target_uid = 2;</code>
         * @return The bytes for targetUid.
         */
        @Override
        public ByteString
        getTargetUidBytes() {
            Object ref = targetUid_;
            if (ref instanceof String) {
                // Encodes once and caches the bytes. writeTo and getSerializedSize both call this
                // for their emptiness test, so by the time the value is written the field already
                // holds bytes.
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                targetUid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int GOODS_ID_FIELD_NUMBER = 3;
        private int goodsId_;
        /**
         * <code>int32 goods_id = 3;</code>
         * @return The goodsId.
         */
        @Override
        public int getGoodsId() {
            return goodsId_;
        }

        public static final int IS_SUCCESS_FIELD_NUMBER = 4;
        /**
         * A proto3 bool: false is the default and is not written, so a parsed message cannot tell
         * an explicit false from an absent field.
         */
        private boolean isSuccess_;
        /**
         * <pre>
         * 是否成功
         * </pre>
         *
         * <code>bool is_success = 4;</code>
         * @return The isSuccess.
         */
        @Override
        public boolean getIsSuccess() {
            return isSuccess_;
        }

        public static final int DURATION_FIELD_NUMBER = 5;
        /**
         * int64 value; a negative value takes the full ten-byte varint on the wire.
         */
        private long duration_;
        /**
         * <pre>
         * 开播时长
         * </pre>
         *
         * <code>int64 duration = 5;</code>
         * @return The duration.
         */
        @Override
        public long getDuration() {
            return duration_;
        }

        public static final int TOTAL_PEOPLE_FIELD_NUMBER = 6;
        private int totalPeople_;
        /**
         * <pre>
         * 总计人数
         * </pre>
         *
         * <code>int32 total_people = 6;</code>
         * @return The totalPeople.
         */
        @Override
        public int getTotalPeople() {
            return totalPeople_;
        }

        public static final int MAX_ONLINE_FIELD_NUMBER = 7;
        private int maxOnline_;
        /**
         * <pre>
         * 最大在线人数
         * </pre>
         *
         * <code>int32 max_online = 7;</code>
         * @return The maxOnline.
         */
        @Override
        public int getMaxOnline() {
            return maxOnline_;
        }

        public static final int FILTER_ID_FIELD_NUMBER = 8;
        /**
         * Same String-or-bytes caching scheme as targetUid_, for field 8.
         */
        private volatile Object filterId_;
        /**
         * <pre>
         * 滤镜id
         * </pre>
         *
         * <code>string filter_id = 8;</code>
         * @return The filterId.
         */
        @Override
        public String getFilterId() {
            Object ref = filterId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                filterId_ = s;
                return s;
            }
        }
        /**
         * <pre>
         * 滤镜id
         * </pre>
         *
         * <code>string filter_id = 8;</code>
         * @return The bytes for filterId.
         */
        @Override
        public ByteString
        getFilterIdBytes() {
            Object ref = filterId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                filterId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int APP_TYPE_FIELD_NUMBER = 9;
        /**
         * Raw wire number for field 9; getAppType maps numbers outside AppType to UNRECOGNIZED.
         */
        private int appType_;
        /**
         * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
         * @return The enum numeric value on the wire for appType.
         */
        @Override public int getAppTypeValue() {
            return appType_;
        }
        /**
         * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
         * @return The appType.
         */
        @Override public AppType getAppType() {
            @SuppressWarnings("deprecation")
            AppType result = AppType.valueOf(appType_);
            return result == null ? AppType.UNRECOGNIZED : result;
        }

        public static final int LEAVE_TYPE_FIELD_NUMBER = 10;
        /**
         * Raw wire number for field 10; getLeaveType maps numbers outside LeaveType to
         * UNRECOGNIZED.
         */
        private int leaveType_;
        /**
         * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
         * @return The enum numeric value on the wire for leaveType.
         */
        @Override public int getLeaveTypeValue() {
            return leaveType_;
        }
        /**
         * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
         * @return The leaveType.
         */
        @Override public LeaveType getLeaveType() {
            @SuppressWarnings("deprecation")
            LeaveType result = LeaveType.valueOf(leaveType_);
            return result == null ? LeaveType.UNRECOGNIZED : result;
        }

        public static final int LIVE_ID_FIELD_NUMBER = 11;
        /**
         * Same String-or-bytes caching scheme as targetUid_, for field 11.
         */
        private volatile Object liveId_;
        /**
         * <pre>
         * 直播id
         * </pre>
         *
         * <code>string live_id = 11;</code>
         * @return The liveId.
         */
        @Override
        public String getLiveId() {
            Object ref = liveId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                liveId_ = s;
                return s;
            }
        }
        /**
         * <pre>
         * 直播id
         * </pre>
         *
         * <code>string live_id = 11;</code>
         * @return The bytes for liveId.
         */
        @Override
        public ByteString
        getLiveIdBytes() {
            Object ref = liveId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                liveId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int PAY_MONEY_FIELD_NUMBER = 12;
        private int payMoney_;
        /**
         * <pre>
         * 支付金额
         * </pre>
         *
         * <code>int32 pay_money = 12;</code>
         * @return The payMoney.
         */
        @Override
        public int getPayMoney() {
            return payMoney_;
        }

        /**
         * Three-state cache: -1 not yet checked, 0 known false, 1 known true.
         */
        private byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // The message has no required fields, so the first check has nothing to validate and
            // records true.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes fields in ascending field-number order and skips each field at its default, so
         * DEFAULT_INSTANCE writes zero bytes. Every condition here must match the matching one in
         * getSerializedSize, otherwise the precomputed size would disagree with the bytes actually
         * written.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // UNKNOWN_EVENT.getNumber() is 0. Comparing the raw int means an unrecognized number
            // such as 40 is still written, so it round-trips.
            if (event_ != Event.UNKNOWN_EVENT.getNumber()) {
                output.writeEnum(1, event_);
            }
            // The emptiness test goes through the bytes form, which also caches it in targetUid_.
            // writeString then receives that ByteString and does not encode the String a second
            // time.
            if (!getTargetUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, targetUid_);
            }
            if (goodsId_ != 0) {
                output.writeInt32(3, goodsId_);
            }
            // Only true is written: a one-byte tag plus a one-byte varint, two bytes in all.
            if (isSuccess_ != false) {
                output.writeBool(4, isSuccess_);
            }
            if (duration_ != 0L) {
                output.writeInt64(5, duration_);
            }
            if (totalPeople_ != 0) {
                output.writeInt32(6, totalPeople_);
            }
            if (maxOnline_ != 0) {
                output.writeInt32(7, maxOnline_);
            }
            if (!getFilterIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, filterId_);
            }
            if (appType_ != AppType.UNKNOWN_APP_TYPE.getNumber()) {
                output.writeEnum(9, appType_);
            }
            if (leaveType_ != LeaveType.UNKNOWN_LEAVE_TYPE.getNumber()) {
                output.writeEnum(10, leaveType_);
            }
            if (!getLiveIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 11, liveId_);
            }
            if (payMoney_ != 0) {
                output.writeInt32(12, payMoney_);
            }
            // Unknown fields go after the known ones, so data this class does not recognize passes
            // through unchanged.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize comes from the base class and is -1 until computed. Caching is valid
            // because the fields do not change after construction.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (event_ != Event.UNKNOWN_EVENT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(1, event_);
            }
            // Example: targetUid "abc" costs 1 tag byte, 1 length byte and 3 content bytes, 5 in
            // all.
            if (!getTargetUidBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, targetUid_);
            }
            // Example: goodsId 300 costs 1 tag byte plus a 2-byte varint, 3 in all. goodsId -1
            // costs 1 plus 10 bytes, because negative int32 values are sign-extended to 64 bits.
            if (goodsId_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, goodsId_);
            }
            if (isSuccess_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(4, isSuccess_);
            }
            // Example: duration 1,000,000 lies between 2^14 and 2^21, so its varint takes 3 bytes;
            // with the tag, 4 bytes.
            if (duration_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(5, duration_);
            }
            if (totalPeople_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, totalPeople_);
            }
            if (maxOnline_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(7, maxOnline_);
            }
            if (!getFilterIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(8, filterId_);
            }
            if (appType_ != AppType.UNKNOWN_APP_TYPE.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(9, appType_);
            }
            if (leaveType_ != LeaveType.UNKNOWN_LEAVE_TYPE.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(10, leaveType_);
            }
            if (!getLiveIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(11, liveId_);
            }
            if (payMoney_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(12, payMoney_);
            }
            // Counting the unknown fields keeps the total equal to what writeTo emits after the
            // known fields.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * The identity check returns at once. Objects that are not LiveProto fall back to the base
         * class comparison. Between two LiveProto instances every known field and the unknown
         * field set must match.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LiveProto)) {
                return super.equals(obj);
            }
            LiveProto other = (LiveProto) obj;

            // Enum fields are compared by raw number, so two different unrecognized numbers are
            // unequal even though both getters return UNRECOGNIZED.
            if (event_ != other.event_) return false;
            // Compared through the String getters, which may convert and cache the String form on
            // either message as a side effect.
            if (!getTargetUid()
                    .equals(other.getTargetUid())) return false;
            if (getGoodsId()
                    != other.getGoodsId()) return false;
            if (getIsSuccess()
                    != other.getIsSuccess()) return false;
            if (getDuration()
                    != other.getDuration()) return false;
            if (getTotalPeople()
                    != other.getTotalPeople()) return false;
            if (getMaxOnline()
                    != other.getMaxOnline()) return false;
            if (!getFilterId()
                    .equals(other.getFilterId())) return false;
            if (appType_ != other.appType_) return false;
            if (leaveType_ != other.leaveType_) return false;
            if (!getLiveId()
                    .equals(other.getLiveId())) return false;
            if (getPayMoney()
                    != other.getPayMoney()) return false;
            // Unknown fields count toward equality: two messages with the same known fields but
            // different leftover data are not equal.
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // memoizedHashCode is 0 until computed. A hash that itself comes out as 0 is therefore
            // recomputed on each call, with the same result.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Seeds with 41, mixes in the descriptor hash times 19, then for each field mixes its
            // number times 37 and its value times 53, and finally the unknown fields times 29. int
            // overflow wraps silently, which only spreads the bits. The same fields and raw enum
            // numbers are used as in equals, so equal messages hash alike.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + EVENT_FIELD_NUMBER;
            hash = (53 * hash) + event_;
            hash = (37 * hash) + TARGET_UID_FIELD_NUMBER;
            hash = (53 * hash) + getTargetUid().hashCode();
            hash = (37 * hash) + GOODS_ID_FIELD_NUMBER;
            hash = (53 * hash) + getGoodsId();
            hash = (37 * hash) + IS_SUCCESS_FIELD_NUMBER;
            // hashBoolean and hashLong turn the bool and the 64-bit duration into ints the same
            // way Boolean.hashCode and Long.hashCode do.
            hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                    getIsSuccess());
            hash = (37 * hash) + DURATION_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getDuration());
            hash = (37 * hash) + TOTAL_PEOPLE_FIELD_NUMBER;
            hash = (53 * hash) + getTotalPeople();
            hash = (37 * hash) + MAX_ONLINE_FIELD_NUMBER;
            hash = (53 * hash) + getMaxOnline();
            hash = (37 * hash) + FILTER_ID_FIELD_NUMBER;
            hash = (53 * hash) + getFilterId().hashCode();
            hash = (37 * hash) + APP_TYPE_FIELD_NUMBER;
            hash = (53 * hash) + appType_;
            hash = (37 * hash) + LEAVE_TYPE_FIELD_NUMBER;
            hash = (53 * hash) + leaveType_;
            hash = (37 * hash) + LIVE_ID_FIELD_NUMBER;
            hash = (53 * hash) + getLiveId().hashCode();
            hash = (37 * hash) + PAY_MONEY_FIELD_NUMBER;
            hash = (53 * hash) + getPayMoney();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Each byte-source overload hands its input to PARSER, which fails with
         * InvalidProtocolBufferException on malformed bytes. The initialization check it also runs
         * cannot fail here, because there are no required fields.
         */
        public static LiveProto parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static LiveProto parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static LiveProto parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static LiveProto parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static LiveProto parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static LiveProto parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * parseWithIOException unwraps an InvalidProtocolBufferException that only wraps an I/O
         * error, so stream failures reach the caller as the underlying IOException.
         */
        public static LiveProto parseFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }
        public static LiveProto parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix, then exactly that many bytes. If the stream is already at
         * its end before the prefix, the result is null rather than an exception.
         */
        public static LiveProto parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }
        public static LiveProto parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads from the coded stream's current position up to its end or current limit; the
         * stream is not rewound afterwards.
         */
        public static LiveProto parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }
        public static LiveProto parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            // DEFAULT_INSTANCE.toBuilder takes the default-instance branch below, so this yields a
            // fresh, empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(LiveProto prototype) {
            // Starts from an empty builder and merges the prototype. Default-valued prototype
            // fields are skipped by mergeFrom, but the builder already holds those defaults, so
            // the copy is exact.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        @Override
        public Builder toBuilder() {
            // For the default instance there is nothing to copy, so the merge is skipped.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            // Used when this builder is nested in a parent builder: onChanged then marks the
            // parent as changed too.
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code com.bramevo.das.client.live.LiveProto}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                LiveProtoOrBuilder {
            /**
             * The Builder is the mutable side of LiveProto. Each setter stores the value and calls
             * onChanged, and build or buildPartial copies the fields into a new message. This
             * static accessor returns the same descriptor as LiveProto.getDescriptor.
             */
            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return LiveProtos.internal_static_com_bramevo_das_client_live_LiveProto_descriptor;
            }

            @Override
            public FieldAccessorTable
            internalGetFieldAccessorTable() {
                return LiveProtos.internal_static_com_bramevo_das_client_live_LiveProto_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                LiveProto.class, LiveProto.Builder.class);
            }

            // Construct using com.bramevo.das.client.live.LiveProtos.LiveProto.newBuilder()
            private Builder() {
                // Runs the same eager-initialization hook from both constructors.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                // The branch body is empty because LiveProto has no message-typed fields whose
                // nested builders could be created eagerly.
                if (LiveProto.alwaysUseFieldBuilders) {
                }
            }
            @Override
            public Builder clear() {
                // super.clear drops the unknown fields; the assignments below restore every known
                // field to the same defaults the message's no-arg constructor gives.
                super.clear();
                event_ = 0;

                targetUid_ = "";

                goodsId_ = 0;

                isSuccess_ = false;

                duration_ = 0L;

                totalPeople_ = 0;

                maxOnline_ = 0;

                filterId_ = "";

                appType_ = 0;

                leaveType_ = 0;

                liveId_ = "";

                payMoney_ = 0;

                return this;
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return LiveProtos.internal_static_com_bramevo_das_client_live_LiveProto_descriptor;
            }

            @Override
            public LiveProto getDefaultInstanceForType() {
                return LiveProto.getDefaultInstance();
            }

            @Override
            public LiveProto build() {
                // build adds an initialization check to buildPartial. With no required fields the
                // check always passes, so the two methods return the same thing here.
                LiveProto result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public LiveProto buildPartial() {
                // The new message receives the builder's unknown fields through the constructor,
                // then each known field is copied. String fields copy the reference, whichever
                // form (String or ByteString) the builder currently holds.
                LiveProto result = new LiveProto(this);
                result.event_ = event_;
                result.targetUid_ = targetUid_;
                result.goodsId_ = goodsId_;
                result.isSuccess_ = isSuccess_;
                result.duration_ = duration_;
                result.totalPeople_ = totalPeople_;
                result.maxOnline_ = maxOnline_;
                result.filterId_ = filterId_;
                result.appType_ = appType_;
                result.leaveType_ = leaveType_;
                result.liveId_ = liveId_;
                result.payMoney_ = payMoney_;
                // The builder stays usable afterwards. Later setter calls do not reach the built
                // message, because all copied values are primitives, Strings or ByteStrings, none
                // of which can be changed.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // This and the reflective overrides below only delegate to the base Builder, which
                // drives the field accessor table from the static block.
                return super.clone();
            }
            @Override
            public Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }
            @Override
            public Builder clearField(
                    com.google.protobuf.Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }
            @Override
            public Builder clearOneof(
                    com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }
            @Override
            public Builder setRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }
            @Override
            public Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }
            @Override
            public Builder mergeFrom(Message other) {
                // A LiveProto goes to the typed fast path below. Any other Message goes through
                // the base class's reflective merge, which rejects messages of a different type.
                if (other instanceof LiveProto) {
                    return mergeFrom((LiveProto)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges with proto3 rules: only fields whose value differs from the default are
             * copied, so a merge cannot reset a field. Example: builder goodsId 5 merged with
             * other goodsId 0 stays 5; with other goodsId 7 it becomes 7.
             */
            public Builder mergeFrom(LiveProto other) {
                // Merging the default instance would copy nothing, so it returns before any field
                // test and before onChanged.
                if (other == LiveProto.getDefaultInstance()) return this;
                // Compares raw numbers, so unrecognized enum values are copied as well.
                if (other.event_ != 0) {
                    setEventValue(other.getEventValue());
                }
                // The emptiness test goes through the String getter, which may cache the String
                // form on the other message. The raw reference is then copied without a fresh
                // UTF-8 check, since the other message already holds valid text.
                if (!other.getTargetUid().isEmpty()) {
                    targetUid_ = other.targetUid_;
                    onChanged();
                }
                if (other.getGoodsId() != 0) {
                    setGoodsId(other.getGoodsId());
                }
                if (other.getIsSuccess() != false) {
                    setIsSuccess(other.getIsSuccess());
                }
                if (other.getDuration() != 0L) {
                    setDuration(other.getDuration());
                }
                if (other.getTotalPeople() != 0) {
                    setTotalPeople(other.getTotalPeople());
                }
                if (other.getMaxOnline() != 0) {
                    setMaxOnline(other.getMaxOnline());
                }
                if (!other.getFilterId().isEmpty()) {
                    filterId_ = other.filterId_;
                    onChanged();
                }
                if (other.appType_ != 0) {
                    setAppTypeValue(other.getAppTypeValue());
                }
                if (other.leaveType_ != 0) {
                    setLeaveTypeValue(other.getLeaveTypeValue());
                }
                if (!other.getLiveId().isEmpty()) {
                    liveId_ = other.liveId_;
                    onChanged();
                }
                if (other.getPayMoney() != 0) {
                    setPayMoney(other.getPayMoney());
                }
                // Unknown fields are merged rather than replaced, so data from both sides is kept.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // No field is required, so a builder is always ready to build.
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                LiveProto parsedMessage = null;
                try {
                    // Uses the partial parse, with no initialization check, then merges the result
                    // in the finally block.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error the partly read message is still merged in the finally
                    // block before the exception propagates, so after a failure the builder may
                    // hold some updated fields. unwrapIOException rethrows the underlying
                    // IOException when the failure came from the stream.
                    parsedMessage = (LiveProto) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Raw wire number, as in the message; 0 means UNKNOWN_EVENT.
             */
            private int event_ = 0;
            /**
             * <code>.com.bramevo.das.client.live.Event event = 1;</code>
             * @return The enum numeric value on the wire for event.
             */
            @Override public int getEventValue() {
                return event_;
            }
            /**
             * <code>.com.bramevo.das.client.live.Event event = 1;</code>
             * @param value The enum numeric value on the wire for event to set.
             * @return This builder for chaining.
             */
            public Builder setEventValue(int value) {
                // Any int is accepted, including numbers outside Event. They are stored and
                // written as they are, and getEvent reports them as UNRECOGNIZED.
                event_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.Event event = 1;</code>
             * @return The event.
             */
            @Override
            public Event getEvent() {
                @SuppressWarnings("deprecation")
                Event result = Event.valueOf(event_);
                return result == null ? Event.UNRECOGNIZED : result;
            }
            /**
             * <code>.com.bramevo.das.client.live.Event event = 1;</code>
             * @param value The event to set.
             * @return This builder for chaining.
             */
            public Builder setEvent(Event value) {
                // Null is rejected. Passing Event.UNRECOGNIZED also fails, because getNumber on
                // the next line throws IllegalArgumentException for it.
                if (value == null) {
                    throw new NullPointerException();
                }

                event_ = value.getNumber();
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.Event event = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearEvent() {

                // 0 is UNKNOWN_EVENT, which writeTo omits, so clearing removes the field from the
                // output.
                event_ = 0;
                onChanged();
                return this;
            }

            /**
             * Same String-or-bytes scheme as in the message, but held in a plain field rather than
             * a volatile one.
             */
            private Object targetUid_ = "";
            /**
             * <pre>
             * 目标用户uid
             * </pre>
             *
             * <code>string target_uid = 2;</code>
             * @return The targetUid.
             */
            public String getTargetUid() {
                Object ref = targetUid_;
                // The branches are the reverse of the message's getter but have the same effect:
                // bytes are decoded once and replaced by the String.
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    targetUid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             * 目标用户uid
             * </pre>
             *
             * <code>string target_uid = 2;</code>
             * @return The bytes for targetUid.
             */
            public ByteString
            getTargetUidBytes() {
                Object ref = targetUid_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    targetUid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             * 目标用户uid
             * </pre>
             *
             * <code>string target_uid = 2;</code>
             * @param value The targetUid to set.
             * @return This builder for chaining.
             */
            public Builder setTargetUid(
                    String value) {
                // Null is rejected; an empty string is accepted and serializes the same as a
                // cleared field, because writeTo skips empty strings.
                if (value == null) {
                    throw new NullPointerException();
                }

                targetUid_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 目标用户uid
             * </pre>
             *
             * <code>string target_uid = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearTargetUid() {

                // The default instance's value is the empty string set by its no-arg constructor.
                targetUid_ = getDefaultInstance().getTargetUid();
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 目标用户uid
             * </pre>
             *
             * <code>string target_uid = 2;</code>
             * @param value The bytes for targetUid to set.
             * @return This builder for chaining.
             */
            public Builder setTargetUidBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // checkByteStringIsUtf8 throws IllegalArgumentException for invalid UTF-8, so
                // field 2 never holds bytes that readStringRequireUtf8 would reject on the
                // receiving side.
                checkByteStringIsUtf8(value);

                targetUid_ = value;
                onChanged();
                return this;
            }

            private int goodsId_ ;
            /**
             * <code>int32 goods_id = 3;</code>
             * @return The goodsId.
             */
            @Override
            public int getGoodsId() {
                return goodsId_;
            }
            /**
             * <code>int32 goods_id = 3;</code>
             * @param value The goodsId to set.
             * @return This builder for chaining.
             */
            public Builder setGoodsId(int value) {

                // Any int is accepted; 0 has the same effect as clearGoodsId, because writeTo
                // omits zero.
                goodsId_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 goods_id = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearGoodsId() {

                goodsId_ = 0;
                onChanged();
                return this;
            }

            private boolean isSuccess_ ;
            /**
             * <pre>
             * 是否成功
             * </pre>
             *
             * <code>bool is_success = 4;</code>
             * @return The isSuccess.
             */
            @Override
            public boolean getIsSuccess() {
                return isSuccess_;
            }
            /**
             * <pre>
             * 是否成功
             * </pre>
             *
             * <code>bool is_success = 4;</code>
             * @param value The isSuccess to set.
             * @return This builder for chaining.
             */
            public Builder setIsSuccess(boolean value) {

                // setIsSuccess(false) has the same wire effect as clearIsSuccess.
                isSuccess_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 是否成功
             * </pre>
             *
             * <code>bool is_success = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearIsSuccess() {

                isSuccess_ = false;
                onChanged();
                return this;
            }

            private long duration_ ;
            /**
             * <pre>
             * 开播时长
             * </pre>
             *
             * <code>int64 duration = 5;</code>
             * @return The duration.
             */
            @Override
            public long getDuration() {
                return duration_;
            }
            /**
             * <pre>
             * 开播时长
             * </pre>
             *
             * <code>int64 duration = 5;</code>
             * @param value The duration to set.
             * @return This builder for chaining.
             */
            public Builder setDuration(long value) {

                // Any long is accepted; negative values cost ten bytes on the wire, and 0 is
                // omitted.
                duration_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 开播时长
             * </pre>
             *
             * <code>int64 duration = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearDuration() {

                duration_ = 0L;
                onChanged();
                return this;
            }

            private int totalPeople_ ;
            /**
             * <pre>
             * 总计人数
             * </pre>
             *
             * <code>int32 total_people = 6;</code>
             * @return The totalPeople.
             */
            @Override
            public int getTotalPeople() {
                return totalPeople_;
            }
            /**
             * <pre>
             * 总计人数
             * </pre>
             *
             * <code>int32 total_people = 6;</code>
             * @param value The totalPeople to set.
             * @return This builder for chaining.
             */
            public Builder setTotalPeople(int value) {

                // Any int is accepted; a negative count is stored and written as it is, with no
                // range check.
                totalPeople_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 总计人数
             * </pre>
             *
             * <code>int32 total_people = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearTotalPeople() {

                totalPeople_ = 0;
                onChanged();
                return this;
            }

            private int maxOnline_ ;
            /**
             * <pre>
             * 最大在线人数
             * </pre>
             *
             * <code>int32 max_online = 7;</code>
             * @return The maxOnline.
             */
            @Override
            public int getMaxOnline() {
                return maxOnline_;
            }
            /**
             * <pre>
             * 最大在线人数
             * </pre>
             *
             * <code>int32 max_online = 7;</code>
             * @param value The maxOnline to set.
             * @return This builder for chaining.
             */
            public Builder setMaxOnline(int value) {

                // Same unchecked int handling as totalPeople; 0 is not written.
                maxOnline_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 最大在线人数
             * </pre>
             *
             * <code>int32 max_online = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearMaxOnline() {

                maxOnline_ = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 8, same String-or-bytes handling as targetUid_.
             */
            private Object filterId_ = "";
            /**
             * <pre>
             * 滤镜id
             * </pre>
             *
             * <code>string filter_id = 8;</code>
             * @return The filterId.
             */
            public String getFilterId() {
                Object ref = filterId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    filterId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             * 滤镜id
             * </pre>
             *
             * <code>string filter_id = 8;</code>
             * @return The bytes for filterId.
             */
            public ByteString
            getFilterIdBytes() {
                Object ref = filterId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    filterId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             * 滤镜id
             * </pre>
             *
             * <code>string filter_id = 8;</code>
             * @param value The filterId to set.
             * @return This builder for chaining.
             */
            public Builder setFilterId(
                    String value) {
                // Null is rejected; an empty string is written as nothing, like a cleared field.
                if (value == null) {
                    throw new NullPointerException();
                }

                filterId_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 滤镜id
             * </pre>
             *
             * <code>string filter_id = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearFilterId() {

                filterId_ = getDefaultInstance().getFilterId();
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 滤镜id
             * </pre>
             *
             * <code>string filter_id = 8;</code>
             * @param value The bytes for filterId to set.
             * @return This builder for chaining.
             */
            public Builder setFilterIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The same UTF-8 check as setTargetUidBytes, applied to field 8.
                checkByteStringIsUtf8(value);

                filterId_ = value;
                onChanged();
                return this;
            }

            private int appType_ = 0;
            /**
             * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
             * @return The enum numeric value on the wire for appType.
             */
            @Override public int getAppTypeValue() {
                return appType_;
            }
            /**
             * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
             * @param value The enum numeric value on the wire for appType to set.
             * @return This builder for chaining.
             */
            public Builder setAppTypeValue(int value) {
                // Any int is accepted, including numbers outside AppType; getAppType then reports
                // UNRECOGNIZED.
                appType_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
             * @return The appType.
             */
            @Override
            public AppType getAppType() {
                @SuppressWarnings("deprecation")
                AppType result = AppType.valueOf(appType_);
                return result == null ? AppType.UNRECOGNIZED : result;
            }
            /**
             * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
             * @param value The appType to set.
             * @return This builder for chaining.
             */
            public Builder setAppType(AppType value) {
                // Null is rejected, and AppType.UNRECOGNIZED throws in getNumber, so only declared
                // constants pass.
                if (value == null) {
                    throw new NullPointerException();
                }

                appType_ = value.getNumber();
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.AppType app_type = 9;</code>
             * @return This builder for chaining.
             */
            public Builder clearAppType() {

                // 0 is UNKNOWN_APP_TYPE, which writeTo skips.
                appType_ = 0;
                onChanged();
                return this;
            }

            private int leaveType_ = 0;
            /**
             * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
             * @return The enum numeric value on the wire for leaveType.
             */
            @Override public int getLeaveTypeValue() {
                return leaveType_;
            }
            /**
             * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
             * @param value The enum numeric value on the wire for leaveType to set.
             * @return This builder for chaining.
             */
            public Builder setLeaveTypeValue(int value) {
                // Any int is accepted, including numbers outside LeaveType.
                leaveType_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
             * @return The leaveType.
             */
            @Override
            public LeaveType getLeaveType() {
                @SuppressWarnings("deprecation")
                LeaveType result = LeaveType.valueOf(leaveType_);
                return result == null ? LeaveType.UNRECOGNIZED : result;
            }
            /**
             * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
             * @param value The leaveType to set.
             * @return This builder for chaining.
             */
            public Builder setLeaveType(LeaveType value) {
                // Null is rejected, and LeaveType.UNRECOGNIZED throws in getNumber.
                if (value == null) {
                    throw new NullPointerException();
                }

                leaveType_ = value.getNumber();
                onChanged();
                return this;
            }
            /**
             * <code>.com.bramevo.das.client.live.LeaveType leave_type = 10;</code>
             * @return This builder for chaining.
             */
            public Builder clearLeaveType() {

                // 0 is UNKNOWN_LEAVE_TYPE, which writeTo skips.
                leaveType_ = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 11, same String-or-bytes handling as targetUid_.
             */
            private Object liveId_ = "";
            /**
             * <pre>
             * 直播id
             * </pre>
             *
             * <code>string live_id = 11;</code>
             * @return The liveId.
             */
            public String getLiveId() {
                Object ref = liveId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    liveId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             * 直播id
             * </pre>
             *
             * <code>string live_id = 11;</code>
             * @return The bytes for liveId.
             */
            public ByteString
            getLiveIdBytes() {
                Object ref = liveId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    liveId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             * 直播id
             * </pre>
             *
             * <code>string live_id = 11;</code>
             * @param value The liveId to set.
             * @return This builder for chaining.
             */
            public Builder setLiveId(
                    String value) {
                // Null is rejected; an empty string is written as nothing, like a cleared field.
                if (value == null) {
                    throw new NullPointerException();
                }

                liveId_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 直播id
             * </pre>
             *
             * <code>string live_id = 11;</code>
             * @return This builder for chaining.
             */
            public Builder clearLiveId() {

                liveId_ = getDefaultInstance().getLiveId();
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 直播id
             * </pre>
             *
             * <code>string live_id = 11;</code>
             * @param value The bytes for liveId to set.
             * @return This builder for chaining.
             */
            public Builder setLiveIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The same UTF-8 check as the other byte setters, applied to field 11.
                checkByteStringIsUtf8(value);

                liveId_ = value;
                onChanged();
                return this;
            }

            private int payMoney_ ;
            /**
             * <pre>
             * 支付金额
             * </pre>
             *
             * <code>int32 pay_money = 12;</code>
             * @return The payMoney.
             */
            @Override
            public int getPayMoney() {
                return payMoney_;
            }
            /**
             * <pre>
             * 支付金额
             * </pre>
             *
             * <code>int32 pay_money = 12;</code>
             * @param value The payMoney to set.
             * @return This builder for chaining.
             */
            public Builder setPayMoney(int value) {

                // Any int is accepted without a range check, and 0 is omitted on the wire.
                payMoney_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * 支付金额
             * </pre>
             *
             * <code>int32 pay_money = 12;</code>
             * @return This builder for chaining.
             */
            public Builder clearPayMoney() {

                payMoney_ = 0;
                onChanged();
                return this;
            }
            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Both unknown-field overrides only delegate to the base Builder; setUnknownFields
                // replaces the whole set, while mergeUnknownFields combines it with the current
                // one.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }

        private static final LiveProto DEFAULT_INSTANCE;
        static {
            // Built once with the no-arg constructor, so every field holds its default.
            // newBuilder, the clear methods and the identity test in mergeFrom all rely on this
            // shared instance.
            DEFAULT_INSTANCE = new LiveProto();
        }

        public static LiveProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<LiveProto>
                PARSER = new AbstractParser<LiveProto>() {
            @Override
            public LiveProto parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new LiveProto(input, extensionRegistry);
            }
        };

        public static Parser<LiveProto> parser() {
            // This method and getParserForType return the same static parser, so static and
            // instance-based callers parse identically.
            return PARSER;
        }

        @Override
        public Parser<LiveProto> getParserForType() {
            return PARSER;
        }

        @Override
        public LiveProto getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Numbers 0 to 37 map to declared constants with no gaps; 0 is the default that LiveProto
     * leaves off the wire. The extra constant UNRECOGNIZED stands for any other number found in
     * event_.
     */
    public enum Event
            implements ProtocolMessageEnum {
        /**
         * <code>UNKNOWN_EVENT = 0;</code>
         */
        UNKNOWN_EVENT(0),
        /**
         * <pre>
         * 描述框按钮
         * </pre>
         *
         * <code>LIVE_DESCRIPITION_BOX_CLICK = 1;</code>
         */
        LIVE_DESCRIPITION_BOX_CLICK(1),
        /**
         * <pre>
         * 点击美颜按钮
         * </pre>
         *
         * <code>LIVE_BEAUTY_BTN_CLICK = 2;</code>
         */
        LIVE_BEAUTY_BTN_CLICK(2),
        /**
         * <pre>
         * 点击滤镜按钮
         * </pre>
         *
         * <code>LIVE_BEAUTY_FILTER_BTN_CLICK = 3;</code>
         */
        LIVE_BEAUTY_FILTER_BTN_CLICK(3),
        /**
         * <pre>
         * 点击镜像按钮
         * </pre>
         *
         * <code>LIVE_MIRROR_CHANGE_BTN_CLICK = 4;</code>
         */
        LIVE_MIRROR_CHANGE_BTN_CLICK(4),
        /**
         * <pre>
         * 点击开启直播按钮
         * </pre>
         *
         * <code>LIVE_OPEN_BTN_CLICK = 5;</code>
         */
        LIVE_OPEN_BTN_CLICK(5),
        /**
         * <pre>
         * 点击摄像切换按钮
         * </pre>
         *
         * <code>LIVE_CAMERA_CHANGE_BTN_CLICK = 6;</code>
         */
        LIVE_CAMERA_CHANGE_BTN_CLICK(6),
        /**
         * <pre>
         * 结束直播按钮
         * </pre>
         *
         * <code>LIVE_END_BTN_CLICK = 7;</code>
         */
        LIVE_END_BTN_CLICK(7),
        /**
         * <code>LIVE_PAY_BTN_CLICK = 8;</code>
         */
        LIVE_PAY_BTN_CLICK(8),
        /**
         * <pre>
         * 送礼按钮点击
         * </pre>
         *
         * <code>LIVE_GIFT_BTN_CLICK = 9;</code>
         */
        LIVE_GIFT_BTN_CLICK(9),
        /**
         * <pre>
         * 审批按钮点击
         * </pre>
         *
         * <code>LIVE_APPROVE_BTN_CLICK = 10;</code>
         */
        LIVE_APPROVE_BTN_CLICK(10),
        /**
         * <pre>
         * 发言按钮点击
         * </pre>
         *
         * <code>LIVE_SPEAK_BTN_CLICK = 11;</code>
         */
        LIVE_SPEAK_BTN_CLICK(11),
        /**
         * <pre>
         * 关注点击
         * </pre>
         *
         * <code>LIVE_FOLLOWED_BTN_CLICK = 12;</code>
         */
        LIVE_FOLLOWED_BTN_CLICK(12),
        /**
         * <pre>
         * 举报点击
         * </pre>
         *
         * <code>LIVE_REPORT_BTN_CLICK = 13;</code>
         */
        LIVE_REPORT_BTN_CLICK(13),
        /**
         * <pre>
         * 排行榜点击
         * </pre>
         *
         * <code>LIVE_RANK_BTN_CLICK = 14;</code>
         */
        LIVE_RANK_BTN_CLICK(14),
        /**
         * <pre>
         * 警告点击
         * </pre>
         *
         * <code>LIVE_WARNING_BTN_CLICK = 15;</code>
         */
        LIVE_WARNING_BTN_CLICK(15),
        /**
         * <code>LIVE_BREAK_BTN_CLICK = 16;</code>
         */
        LIVE_BREAK_BTN_CLICK(16),
        /**
         * <code>LIVE_APPLY_BTN_CLICK = 17;</code>
         */
        LIVE_APPLY_BTN_CLICK(17),
        /**
         * <code>LIVE_APPLY_CONFIRM_BTN_CLICK = 18;</code>
         */
        LIVE_APPLY_CONFIRM_BTN_CLICK(18),
        /**
         * <pre>
         * 分享点击
         * </pre>
         *
         * <code>LIVE_SHARE_BTN_CLICK = 19;</code>
         */
        LIVE_SHARE_BTN_CLICK(19),
        /**
         * <pre>
         * 分享成功
         * </pre>
         *
         * <code>LIVE_SHARE_SUCCESS = 20;</code>
         */
        LIVE_SHARE_SUCCESS(20),
        /**
         * <pre>
         * 粉丝团榜 进入
         * </pre>
         *
         * <code>LIVE_FANS_LIST_ONCE_SHOW = 21;</code>
         */
        LIVE_FANS_LIST_ONCE_SHOW(21),
        /**
         * <pre>
         * 粉丝榜
         * </pre>
         *
         * <code>LIVE_FANS_LIST_MONTH_SHOW = 22;</code>
         */
        LIVE_FANS_LIST_MONTH_SHOW(22),
        /**
         * <pre>
         * 主播榜
         * </pre>
         *
         * <code>LIVE_ANCHOR_LIST_MONTH_SHOW = 23;</code>
         */
        LIVE_ANCHOR_LIST_MONTH_SHOW(23),
        /**
         * <pre>
         * 直播准备页  分享按钮
         * </pre>
         *
         * <code>LIVE_PREPARE_PAGE_SHARE = 24;</code>
         */
        LIVE_PREPARE_PAGE_SHARE(24),
        /**
         * <pre>
         * 退出直播
         * </pre>
         *
         * <code>LIVE_USER_LEAVE = 25;</code>
         */
        LIVE_USER_LEAVE(25),
        /**
         * <pre>
         * 结束页点击主播图标
         * </pre>
         *
         * <code>LIVE_END_PAGE_ANCHOR_PHOTO_CLICK = 26;</code>
         */
        LIVE_END_PAGE_ANCHOR_PHOTO_CLICK(26),
        /**
         * <pre>
         * 结束页关注按钮
         * </pre>
         *
         * <code>LIVE_END_PAGE_FOLLOWED_BTN_CLICK = 27;</code>
         */
        LIVE_END_PAGE_FOLLOWED_BTN_CLICK(27),
        /**
         * <pre>
         * 弹幕入口按钮
         * </pre>
         *
         * <code>LIVE_BARRAGE_BTN_CLICK = 28;</code>
         */
        LIVE_BARRAGE_BTN_CLICK(28),
        /**
         * <pre>
         * 发送弹幕按钮
         * </pre>
         *
         * <code>LIVE_BARRAGE_SEND_CLICK = 29;</code>
         */
        LIVE_BARRAGE_SEND_CLICK(29),
        /**
         * <pre>
         * 背包页 出现
         * </pre>
         *
         * <code>LIVE_GIFT_BACKPACK_SHOW = 30;</code>
         */
        LIVE_GIFT_BACKPACK_SHOW(30),
        /**
         * <pre>
         * 快速发送礼物按钮点击
         * </pre>
         *
         * <code>LIVE_QUICK_SEND_BTN_CLICK = 31;</code>
         */
        LIVE_QUICK_SEND_BTN_CLICK(31),
        /**
         * <code>LIVE_QUICK_GIFT_FIRST_USE_SHOW = 32;</code>
         */
        LIVE_QUICK_GIFT_FIRST_USE_SHOW(32),
        /**
         * <code>LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK = 33;</code>
         */
        LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK(33),
        /**
         * <pre>
         * 充值页显示
         * </pre>
         *
         * <code>LIVE_RECHARGE_PAGE_SHOW = 34;</code>
         */
        LIVE_RECHARGE_PAGE_SHOW(34),
        /**
         * <pre>
         * 支付页 出现
         * </pre>
         *
         * <code>LIVE_PAY_PAGE_SHOW = 35;</code>
         */
        LIVE_PAY_PAGE_SHOW(35),
        /**
         * <pre>
         * 确认开通按钮
         * </pre>
         *
         * <code>LIVE_PAY_PAGE_CONFIRM_BTN_CLICK = 36;</code>
         */
        LIVE_PAY_PAGE_CONFIRM_BTN_CLICK(36),
        /**
         * <pre>
         * 各级特权按钮点击
         * </pre>
         *
         * <code>LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK = 37;</code>
         */
        LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK(37),
        /**
         * Never returned by forNumber; only the typed getters produce it, when forNumber gives
         * null. Its -1 is not a wire value, and getNumber refuses it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN_EVENT = 0;</code>
         */
        public static final int UNKNOWN_EVENT_VALUE = 0;
        /**
         * <pre>
         * 描述框按钮
         * </pre>
         *
         * <code>LIVE_DESCRIPITION_BOX_CLICK = 1;</code>
         */
        public static final int LIVE_DESCRIPITION_BOX_CLICK_VALUE = 1;
        /**
         * <pre>
         * 点击美颜按钮
         * </pre>
         *
         * <code>LIVE_BEAUTY_BTN_CLICK = 2;</code>
         */
        public static final int LIVE_BEAUTY_BTN_CLICK_VALUE = 2;
        /**
         * <pre>
         * 点击滤镜按钮
         * </pre>
         *
         * <code>LIVE_BEAUTY_FILTER_BTN_CLICK = 3;</code>
         */
        public static final int LIVE_BEAUTY_FILTER_BTN_CLICK_VALUE = 3;
        /**
         * <pre>
         * 点击镜像按钮
         * </pre>
         *
         * <code>LIVE_MIRROR_CHANGE_BTN_CLICK = 4;</code>
         */
        public static final int LIVE_MIRROR_CHANGE_BTN_CLICK_VALUE = 4;
        /**
         * <pre>
         * 点击开启直播按钮
         * </pre>
         *
         * <code>LIVE_OPEN_BTN_CLICK = 5;</code>
         */
        public static final int LIVE_OPEN_BTN_CLICK_VALUE = 5;
        /**
         * <pre>
         * 点击摄像切换按钮
         * </pre>
         *
         * <code>LIVE_CAMERA_CHANGE_BTN_CLICK = 6;</code>
         */
        public static final int LIVE_CAMERA_CHANGE_BTN_CLICK_VALUE = 6;
        /**
         * <pre>
         * 结束直播按钮
         * </pre>
         *
         * <code>LIVE_END_BTN_CLICK = 7;</code>
         */
        public static final int LIVE_END_BTN_CLICK_VALUE = 7;
        /**
         * <code>LIVE_PAY_BTN_CLICK = 8;</code>
         */
        public static final int LIVE_PAY_BTN_CLICK_VALUE = 8;
        /**
         * <pre>
         * 送礼按钮点击
         * </pre>
         *
         * <code>LIVE_GIFT_BTN_CLICK = 9;</code>
         */
        public static final int LIVE_GIFT_BTN_CLICK_VALUE = 9;
        /**
         * <pre>
         * 审批按钮点击
         * </pre>
         *
         * <code>LIVE_APPROVE_BTN_CLICK = 10;</code>
         */
        public static final int LIVE_APPROVE_BTN_CLICK_VALUE = 10;
        /**
         * <pre>
         * 发言按钮点击
         * </pre>
         *
         * <code>LIVE_SPEAK_BTN_CLICK = 11;</code>
         */
        public static final int LIVE_SPEAK_BTN_CLICK_VALUE = 11;
        /**
         * <pre>
         * 关注点击
         * </pre>
         *
         * <code>LIVE_FOLLOWED_BTN_CLICK = 12;</code>
         */
        public static final int LIVE_FOLLOWED_BTN_CLICK_VALUE = 12;
        /**
         * <pre>
         * 举报点击
         * </pre>
         *
         * <code>LIVE_REPORT_BTN_CLICK = 13;</code>
         */
        public static final int LIVE_REPORT_BTN_CLICK_VALUE = 13;
        /**
         * <pre>
         * 排行榜点击
         * </pre>
         *
         * <code>LIVE_RANK_BTN_CLICK = 14;</code>
         */
        public static final int LIVE_RANK_BTN_CLICK_VALUE = 14;
        /**
         * <pre>
         * 警告点击
         * </pre>
         *
         * <code>LIVE_WARNING_BTN_CLICK = 15;</code>
         */
        public static final int LIVE_WARNING_BTN_CLICK_VALUE = 15;
        /**
         * <code>LIVE_BREAK_BTN_CLICK = 16;</code>
         */
        public static final int LIVE_BREAK_BTN_CLICK_VALUE = 16;
        /**
         * <code>LIVE_APPLY_BTN_CLICK = 17;</code>
         */
        public static final int LIVE_APPLY_BTN_CLICK_VALUE = 17;
        /**
         * <code>LIVE_APPLY_CONFIRM_BTN_CLICK = 18;</code>
         */
        public static final int LIVE_APPLY_CONFIRM_BTN_CLICK_VALUE = 18;
        /**
         * <pre>
         * 分享点击
         * </pre>
         *
         * <code>LIVE_SHARE_BTN_CLICK = 19;</code>
         */
        public static final int LIVE_SHARE_BTN_CLICK_VALUE = 19;
        /**
         * <pre>
         * 分享成功
         * </pre>
         *
         * <code>LIVE_SHARE_SUCCESS = 20;</code>
         */
        public static final int LIVE_SHARE_SUCCESS_VALUE = 20;
        /**
         * <pre>
         * 粉丝团榜 进入
         * </pre>
         *
         * <code>LIVE_FANS_LIST_ONCE_SHOW = 21;</code>
         */
        public static final int LIVE_FANS_LIST_ONCE_SHOW_VALUE = 21;
        /**
         * <pre>
         * 粉丝榜
         * </pre>
         *
         * <code>LIVE_FANS_LIST_MONTH_SHOW = 22;</code>
         */
        public static final int LIVE_FANS_LIST_MONTH_SHOW_VALUE = 22;
        /**
         * <pre>
         * 主播榜
         * </pre>
         *
         * <code>LIVE_ANCHOR_LIST_MONTH_SHOW = 23;</code>
         */
        public static final int LIVE_ANCHOR_LIST_MONTH_SHOW_VALUE = 23;
        /**
         * <pre>
         * 直播准备页  分享按钮
         * </pre>
         *
         * <code>LIVE_PREPARE_PAGE_SHARE = 24;</code>
         */
        public static final int LIVE_PREPARE_PAGE_SHARE_VALUE = 24;
        /**
         * <pre>
         * 退出直播
         * </pre>
         *
         * <code>LIVE_USER_LEAVE = 25;</code>
         */
        public static final int LIVE_USER_LEAVE_VALUE = 25;
        /**
         * <pre>
         * 结束页点击主播图标
         * </pre>
         *
         * <code>LIVE_END_PAGE_ANCHOR_PHOTO_CLICK = 26;</code>
         */
        public static final int LIVE_END_PAGE_ANCHOR_PHOTO_CLICK_VALUE = 26;
        /**
         * <pre>
         * 结束页关注按钮
         * </pre>
         *
         * <code>LIVE_END_PAGE_FOLLOWED_BTN_CLICK = 27;</code>
         */
        public static final int LIVE_END_PAGE_FOLLOWED_BTN_CLICK_VALUE = 27;
        /**
         * <pre>
         * 弹幕入口按钮
         * </pre>
         *
         * <code>LIVE_BARRAGE_BTN_CLICK = 28;</code>
         */
        public static final int LIVE_BARRAGE_BTN_CLICK_VALUE = 28;
        /**
         * <pre>
         * 发送弹幕按钮
         * </pre>
         *
         * <code>LIVE_BARRAGE_SEND_CLICK = 29;</code>
         */
        public static final int LIVE_BARRAGE_SEND_CLICK_VALUE = 29;
        /**
         * <pre>
         * 背包页 出现
         * </pre>
         *
         * <code>LIVE_GIFT_BACKPACK_SHOW = 30;</code>
         */
        public static final int LIVE_GIFT_BACKPACK_SHOW_VALUE = 30;
        /**
         * <pre>
         * 快速发送礼物按钮点击
         * </pre>
         *
         * <code>LIVE_QUICK_SEND_BTN_CLICK = 31;</code>
         */
        public static final int LIVE_QUICK_SEND_BTN_CLICK_VALUE = 31;
        /**
         * <code>LIVE_QUICK_GIFT_FIRST_USE_SHOW = 32;</code>
         */
        public static final int LIVE_QUICK_GIFT_FIRST_USE_SHOW_VALUE = 32;
        /**
         * <code>LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK = 33;</code>
         */
        public static final int LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK_VALUE = 33;
        /**
         * <pre>
         * 充值页显示
         * </pre>
         *
         * <code>LIVE_RECHARGE_PAGE_SHOW = 34;</code>
         */
        public static final int LIVE_RECHARGE_PAGE_SHOW_VALUE = 34;
        /**
         * <pre>
         * 支付页 出现
         * </pre>
         *
         * <code>LIVE_PAY_PAGE_SHOW = 35;</code>
         */
        public static final int LIVE_PAY_PAGE_SHOW_VALUE = 35;
        /**
         * <pre>
         * 确认开通按钮
         * </pre>
         *
         * <code>LIVE_PAY_PAGE_CONFIRM_BTN_CLICK = 36;</code>
         */
        public static final int LIVE_PAY_PAGE_CONFIRM_BTN_CLICK_VALUE = 36;
        /**
         * <pre>
         * 各级特权按钮点击
         * </pre>
         *
         * <code>LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK = 37;</code>
         */
        public static final int LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK_VALUE = 37;


        public final int getNumber() {
            // Throws for UNRECOGNIZED, which is why setEvent(Event.UNRECOGNIZED) fails instead of
            // storing -1.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static Event valueOf(int value) {
            // Deprecated alias kept for callers; it returns exactly what forNumber returns,
            // including null.
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static Event forNumber(int value) {
            // Explicit switch from wire number to constant. For example, 5 gives
            // LIVE_OPEN_BTN_CLICK. Any number outside 0 to 37, such as 38 or -1, gives null, not
            // UNRECOGNIZED.
            switch (value) {
                case 0: return UNKNOWN_EVENT;
                case 1: return LIVE_DESCRIPITION_BOX_CLICK;
                case 2: return LIVE_BEAUTY_BTN_CLICK;
                case 3: return LIVE_BEAUTY_FILTER_BTN_CLICK;
                case 4: return LIVE_MIRROR_CHANGE_BTN_CLICK;
                case 5: return LIVE_OPEN_BTN_CLICK;
                case 6: return LIVE_CAMERA_CHANGE_BTN_CLICK;
                case 7: return LIVE_END_BTN_CLICK;
                case 8: return LIVE_PAY_BTN_CLICK;
                case 9: return LIVE_GIFT_BTN_CLICK;
                case 10: return LIVE_APPROVE_BTN_CLICK;
                case 11: return LIVE_SPEAK_BTN_CLICK;
                case 12: return LIVE_FOLLOWED_BTN_CLICK;
                case 13: return LIVE_REPORT_BTN_CLICK;
                case 14: return LIVE_RANK_BTN_CLICK;
                case 15: return LIVE_WARNING_BTN_CLICK;
                case 16: return LIVE_BREAK_BTN_CLICK;
                case 17: return LIVE_APPLY_BTN_CLICK;
                case 18: return LIVE_APPLY_CONFIRM_BTN_CLICK;
                case 19: return LIVE_SHARE_BTN_CLICK;
                case 20: return LIVE_SHARE_SUCCESS;
                case 21: return LIVE_FANS_LIST_ONCE_SHOW;
                case 22: return LIVE_FANS_LIST_MONTH_SHOW;
                case 23: return LIVE_ANCHOR_LIST_MONTH_SHOW;
                case 24: return LIVE_PREPARE_PAGE_SHARE;
                case 25: return LIVE_USER_LEAVE;
                case 26: return LIVE_END_PAGE_ANCHOR_PHOTO_CLICK;
                case 27: return LIVE_END_PAGE_FOLLOWED_BTN_CLICK;
                case 28: return LIVE_BARRAGE_BTN_CLICK;
                case 29: return LIVE_BARRAGE_SEND_CLICK;
                case 30: return LIVE_GIFT_BACKPACK_SHOW;
                case 31: return LIVE_QUICK_SEND_BTN_CLICK;
                case 32: return LIVE_QUICK_GIFT_FIRST_USE_SHOW;
                case 33: return LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK;
                case 34: return LIVE_RECHARGE_PAGE_SHOW;
                case 35: return LIVE_PAY_PAGE_SHOW;
                case 36: return LIVE_PAY_PAGE_CONFIRM_BTN_CLICK;
                case 37: return LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<Event>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Adapter that lets the protobuf runtime look up constants by number; it shares
         * forNumber's null result for unknown numbers.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                Event> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<Event>() {
                    @Override
                    public Event findValueByNumber(int number) {
                        return Event.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Looks up the descriptor value by ordinal(), so this relies on the constants being
            // declared in the same order as the descriptor's values. UNRECOGNIZED, declared last,
            // has no matching descriptor entry.
            return getDescriptor().getValues().get(ordinal());
        }
        @Override
        public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
            // Event is enum type 0 in the file descriptor; FromType, AppType and LeaveType use
            // indexes 1, 2 and 3. These indexes must follow the order of the enums inside
            // descriptorData.
            return LiveProtos.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached once, because values() returns a fresh copy of the array on every call.
         */
        private static final Event[] VALUES = values();

        public static Event valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            // A descriptor from another enum type is rejected before its index is used.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 marks a value without a declared constant and maps to UNRECOGNIZED.
            // Any other index selects by declaration order; for example, index 5 gives VALUES[5],
            // LIVE_OPEN_BTN_CLICK.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        /**
         * Wire number given to each constant by its declaration; getNumber returns it for every
         * constant except UNRECOGNIZED.
         */
        private final int value;

        private Event(int value) {
            this.value = value;
        }

    }

    /**
     * Enum with three wire numbers, 0 to 2, plus UNRECOGNIZED, using the same number-to-constant
     * scheme as Event.
     */
    public enum FromType
            implements ProtocolMessageEnum {
        /**
         * <code>UNKNOWN_FROM_TYPE = 0;</code>
         */
        UNKNOWN_FROM_TYPE(0),
        /**
         * <pre>
         *从热门页 进入的
         * </pre>
         *
         * <code>HOT_PAGE = 1;</code>
         */
        HOT_PAGE(1),
        /**
         * <pre>
         * 从关注页 进入的
         * </pre>
         *
         * <code>FOLLOWED_PAGE = 2;</code>
         */
        FOLLOWED_PAGE(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN_FROM_TYPE = 0;</code>
         */
        public static final int UNKNOWN_FROM_TYPE_VALUE = 0;
        /**
         * <pre>
         *从热门页 进入的
         * </pre>
         *
         * <code>HOT_PAGE = 1;</code>
         */
        public static final int HOT_PAGE_VALUE = 1;
        /**
         * <pre>
         * 从关注页 进入的
         * </pre>
         *
         * <code>FOLLOWED_PAGE = 2;</code>
         */
        public static final int FOLLOWED_PAGE_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static FromType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static FromType forNumber(int value) {
            // Numbers 0 to 2 map to constants; anything else gives null.
            switch (value) {
                case 0: return UNKNOWN_FROM_TYPE;
                case 1: return HOT_PAGE;
                case 2: return FOLLOWED_PAGE;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<FromType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                FromType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<FromType>() {
                    @Override
                    public FromType findValueByNumber(int number) {
                        return FromType.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        @Override
        public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
            // Index 1 in the file descriptor's enum list; it must match FromType's position there.
            return LiveProtos.getDescriptor().getEnumTypes().get(1);
        }

        private static final FromType[] VALUES = values();

        public static FromType valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // For example, a descriptor with index 2 gives VALUES[2], FOLLOWED_PAGE.
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private FromType(int value) {
            this.value = value;
        }

    }

    /**
     * Enum with five wire numbers, 0 to 4, plus UNRECOGNIZED. LiveProto stores field 9 as one of
     * these raw numbers.
     */
    public enum AppType
            implements ProtocolMessageEnum {
        /**
         * <code>UNKNOWN_APP_TYPE = 0;</code>
         */
        UNKNOWN_APP_TYPE(0),
        /**
         * <pre>
         * 微信
         * </pre>
         *
         * <code>WE_CHAT = 1;</code>
         */
        WE_CHAT(1),
        /**
         * <pre>
         * 朋友圈
         * </pre>
         *
         * <code>FRIENDS_CLUB = 2;</code>
         */
        FRIENDS_CLUB(2),
        /**
         * <pre>
         * QQ
         * </pre>
         *
         * <code>QQ = 3;</code>
         */
        QQ(3),
        /**
         * <pre>
         * 微博
         * </pre>
         *
         * <code>WEIBO = 4;</code>
         */
        WEIBO(4),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN_APP_TYPE = 0;</code>
         */
        public static final int UNKNOWN_APP_TYPE_VALUE = 0;
        /**
         * <pre>
         * 微信
         * </pre>
         *
         * <code>WE_CHAT = 1;</code>
         */
        public static final int WE_CHAT_VALUE = 1;
        /**
         * <pre>
         * 朋友圈
         * </pre>
         *
         * <code>FRIENDS_CLUB = 2;</code>
         */
        public static final int FRIENDS_CLUB_VALUE = 2;
        /**
         * <pre>
         * QQ
         * </pre>
         *
         * <code>QQ = 3;</code>
         */
        public static final int QQ_VALUE = 3;
        /**
         * <pre>
         * 微博
         * </pre>
         *
         * <code>WEIBO = 4;</code>
         */
        public static final int WEIBO_VALUE = 4;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AppType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static AppType forNumber(int value) {
            // Numbers 0 to 4 map to constants; for example, 3 gives QQ, and 5 gives null.
            switch (value) {
                case 0: return UNKNOWN_APP_TYPE;
                case 1: return WE_CHAT;
                case 2: return FRIENDS_CLUB;
                case 3: return QQ;
                case 4: return WEIBO;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<AppType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                AppType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<AppType>() {
                    @Override
                    public AppType findValueByNumber(int number) {
                        return AppType.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        @Override
        public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
            // Index 2 in the file descriptor's enum list; it must match AppType's position there.
            return LiveProtos.getDescriptor().getEnumTypes().get(2);
        }

        private static final AppType[] VALUES = values();

        public static AppType valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private AppType(int value) {
            this.value = value;
        }

    }

    /**
     * Enum with four wire numbers, 0 to 3, plus UNRECOGNIZED. LiveProto stores field 10 as one of
     * these raw numbers.
     */
    public enum LeaveType
            implements ProtocolMessageEnum {
        /**
         * <code>UNKNOWN_LEAVE_TYPE = 0;</code>
         */
        UNKNOWN_LEAVE_TYPE(0),
        /**
         * <pre>
         * 关闭直播
         * </pre>
         *
         * <code>CLOSE_LIVE = 1;</code>
         */
        CLOSE_LIVE(1),
        /**
         * <pre>
         * 切换直播
         * </pre>
         *
         * <code>CUTOVER_LIVE = 2;</code>
         */
        CUTOVER_LIVE(2),
        /**
         * <pre>
         * app后台
         * </pre>
         *
         * <code>APP_BACK = 3;</code>
         */
        APP_BACK(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN_LEAVE_TYPE = 0;</code>
         */
        public static final int UNKNOWN_LEAVE_TYPE_VALUE = 0;
        /**
         * <pre>
         * 关闭直播
         * </pre>
         *
         * <code>CLOSE_LIVE = 1;</code>
         */
        public static final int CLOSE_LIVE_VALUE = 1;
        /**
         * <pre>
         * 切换直播
         * </pre>
         *
         * <code>CUTOVER_LIVE = 2;</code>
         */
        public static final int CUTOVER_LIVE_VALUE = 2;
        /**
         * <pre>
         * app后台
         * </pre>
         *
         * <code>APP_BACK = 3;</code>
         */
        public static final int APP_BACK_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static LeaveType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static LeaveType forNumber(int value) {
            // Numbers 0 to 3 map to constants; for example, 2 gives CUTOVER_LIVE, and 4 gives
            // null.
            switch (value) {
                case 0: return UNKNOWN_LEAVE_TYPE;
                case 1: return CLOSE_LIVE;
                case 2: return CUTOVER_LIVE;
                case 3: return APP_BACK;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<LeaveType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                LeaveType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<LeaveType>() {
                    @Override
                    public LeaveType findValueByNumber(int number) {
                        return LeaveType.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        @Override
        public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
            // Index 3 in the file descriptor's enum list; it must match LeaveType's position
            // there.
            return LiveProtos.getDescriptor().getEnumTypes().get(3);
        }

        private static final LeaveType[] VALUES = values();

        public static LeaveType valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private LeaveType(int value) {
            this.value = value;
        }

    }

    /**
     * Message descriptor for LiveProto, assigned once in the static block after the file
     * descriptor exists.
     */
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_bramevo_das_client_live_LiveProto_descriptor;
    /**
     * Reflective accessor table for LiveProto. Its accessors are resolved lazily by
     * ensureFieldAccessorsInitialized.
     */
    private static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_bramevo_das_client_live_LiveProto_fieldAccessorTable;

    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        // Any outside call runs this class's static initializer first, so callers see the built
        // descriptor rather than null.
        return descriptor;
    }
    static {
        // The serialized file descriptor, split across string literals and concatenated. The order
        // of its messages and enums fixes the indexes used by the getDescriptor methods above, so
        // the two must stay in step.
        String[] descriptorData = {
                "\n\020LiveProtos.proto\022\033com.bramevo.das.client" +
                        ".live\"\337\002\n\tLiveProto\0221\n\005event\030\001 \001(\0162\".com." +
                        "bramevo.das.client.live.Event\022\022\n\ntarget_ui" +
                        "d\030\002 \001(\t\022\020\n\010goods_id\030\003 \001(\005\022\022\n\nis_success\030" +
                        "\004 \001(\010\022\020\n\010duration\030\005 \001(\003\022\024\n\014total_people" +
                        "\030\006 \001(\005\022\022\n\nmax_online\030\007 \001(\005\022\021\n\tfilter_id\030" +
                        "\010 \001(\t\0226\n\010app_type\030\t \001(\0162$.com.bramevo.das." +
                        "client.live.AppType\022:\n\nleave_type\030\n \001(\0162" +
                        "&.com.bramevo.das.client.live.LeaveType\022\017\n" +
                        "\007live_id\030\013 \001(\t\022\021\n\tpay_money\030\014 \001(\005*\353\010\n\005Ev" +
                        "ent\022\021\n\rUNKNOWN_EVENT\020\000\022\037\n\033LIVE_DESCRIPIT" +
                        "ION_BOX_CLICK\020\001\022\031\n\025LIVE_BEAUTY_BTN_CLIC" +
                        "K\020\002\022 \n\034LIVE_BEAUTY_FILTER_BTN_CLICK\020\003\022 " +
                        "\n\034LIVE_MIRROR_CHANGE_BTN_CLICK\020\004\022\027\n\023LIVE" +
                        "_OPEN_BTN_CLICK\020\005\022 \n\034LIVE_CAMERA_CHANGE" +
                        "_BTN_CLICK\020\006\022\026\n\022LIVE_END_BTN_CLICK\020\007\022\026\n\022" +
                        "LIVE_PAY_BTN_CLICK\020\010\022\027\n\023LIVE_GIFT_BTN_C" +
                        "LICK\020\t\022\032\n\026LIVE_APPROVE_BTN_CLICK\020\n\022\030\n\024LI" +
                        "VE_SPEAK_BTN_CLICK\020\013\022\033\n\027LIVE_FOLLOWED_BT" +
                        "N_CLICK\020\014\022\031\n\025LIVE_REPORT_BTN_CLICK\020\r\022\027\n" +
                        "\023LIVE_RANK_BTN_CLICK\020\016\022\032\n\026LIVE_WARNING_B" +
                        "TN_CLICK\020\017\022\030\n\024LIVE_BREAK_BTN_CLICK\020\020\022\030\n\024" +
                        "LIVE_APPLY_BTN_CLICK\020\021\022 \n\034LIVE_APPLY_CON" +
                        "FIRM_BTN_CLICK\020\022\022\030\n\024LIVE_SHARE_BTN_CLICK" +
                        "\020\023\022\026\n\022LIVE_SHARE_SUCCESS\020\024\022\034\n\030LIVE_FANS_" +
                        "LIST_ONCE_SHOW\020\025\022\035\n\031LIVE_FANS_LIST_MONTH" +
                        "_SHOW\020\026\022\037\n\033LIVE_ANCHOR_LIST_MONTH_SHOW\020\027" +
                        "\022\033\n\027LIVE_PREPARE_PAGE_SHARE\020\030\022\023\n\017LIVE_USE" +
                        "R_LEAVE\020\031\022$\n LIVE_END_PAGE_ANCHOR_PHOTO_" +
                        "CLICK\020\032\022$\n LIVE_END_PAGE_FOLLOWED_BTN_CL" +
                        "ICK\020\033\022\032\n\026LIVE_BARRAGE_BTN_CLICK\020\034\022\033\n\027LIVE" +
                        "_BARRAGE_SEND_CLICK\020\035\022\033\n\027LIVE_GIFT_BACKP" +
                        "ACK_SHOW\020\036\022\035\n\031LIVE_QUICK_SEND_BTN_CLICK\020" +
                        "\037\022\"\n\036LIVE_QUICK_GIFT_FIRST_USE_SHOW\020 \022\'\n" +
                        "#LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK\020!\022\033" +
                        "\n\027LIVE_RECHARGE_PAGE_SHOW\020\"\022\026\n\022LIVE_PAY_P" +
                        "AGE_SHOW\020#\022#\n\037LIVE_PAY_PAGE_CONFIRM_BTN_" +
                        "CLICK\020$\022(\n$LIVE_GOODS_LEVEL_PRIVILEGE_BTN" +
                        "_CLICK\020%*B\n\010FromType\022\025\n\021UNKNOWN_FROM_TYP" +
                        "E\020\000\022\014\n\010HOT_PAGE\020\001\022\021\n\rFOLLOWED_PAGE\020\002*Q\n\007" +
                        "AppType\022\024\n\020UNKNOWN_APP_TYPE\020\000\022\013\n\007WE_CHAT" +
                        "\020\001\022\020\n\014FRIENDS_CLUB\020\002\022\006\n\002QQ\020\003\022\t\n\005WEIBO\020\004*S" +
                        "\n\tLeaveType\022\026\n\022UNKNOWN_LEAVE_TYPE\020\000\022\016\n\nC" +
                        "LOSE_LIVE\020\001\022\020\n\014CUTOVER_LIVE\020\002\022\014\n\010APP_BAC" +
                        "K\020\003B\007\242\002\004LIVEb\006proto3"
        };
        // Callback that receives the built root descriptor and stores it. Returning null tells the
        // runtime there is no extension registry to fill in.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Parses descriptorData and builds the file descriptor. The dependency array is empty, so
        // the file is built on its own, and the assigner above runs before this call returns.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                        }, assigner);
        // Must come after the build above, because getDescriptor returns null until the assigner
        // has run. Message type 0 is LiveProto, the only message in the file.
        internal_static_com_bramevo_das_client_live_LiveProto_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Names follow field-number order. Each name N is resolved to the getN, setN and clearN
        // style methods on LiveProto and its Builder, so renaming one of those methods without
        // changing this list breaks reflective access on first use.
        internal_static_com_bramevo_das_client_live_LiveProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_bramevo_das_client_live_LiveProto_descriptor,
                new String[] { "Event", "TargetUid", "GoodsId", "IsSuccess", "Duration", "TotalPeople", "MaxOnline", "FilterId", "AppType", "LeaveType", "LiveId", "PayMoney", });
    }

}
