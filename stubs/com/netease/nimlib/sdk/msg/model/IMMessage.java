/* Stand-in for the NetEase NIM SDK, which no registry serves: a message with its state, and its form on the relay's wire (toWire/readWire, the stand-in's own). */
package com.netease.nimlib.sdk.msg.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * This stub makes IMMessage a class with a public constructor, whereas in the NIM SDK it is an
 * interface whose instances come from the SDK's MessageBuilder.
 */
public class IMMessage implements Serializable {
    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private String content;
    private long time;
    private String fromAccount;
    private String fromNick;
    private String attachStr;
    private MsgAttachment attachment;
    private MsgStatusEnum status = MsgStatusEnum.success;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private MsgDirectionEnum direct = MsgDirectionEnum.In;
    private Map<String, Object> localExtension;
    private Map<String, Object> remoteExtension;
    private boolean remoteRead;

    /** A new outgoing message of the logged-in account; with no type, an anchor for history queries. */
    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.time = time;
        if (msgType != null) {
            uuid = UUID.randomUUID().toString();
            fromAccount = Relay.account();
            direct = MsgDirectionEnum.Out;
            status = MsgStatusEnum.sending;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    /** The attachment's JSON as it came, also when the app's parser made nothing of it. */
    public String getAttachStr() {
        return attachStr != null ? attachStr : attachment != null ? attachment.toJson(false) : null;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Always null in this stub, whereas the NIM SDK returns the push text set on the message.
     */
    public String getPushContent() {
        return null;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    /** Outgoing: the peer has sent a receipt up to this message; incoming: this client has sent one. */
    public boolean isRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }

    /**
     * Always false in this stub, whereas the NIM SDK reports whether the peer's blacklist turned
     * the message back.
     */
    public boolean isInBlackList() {
        return false;
    }

    /** The message as the relay carries it; an image goes with its file. */
    public JsonObject toWire() {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("to", sessionId);
        o.addProperty("type", msgType.getValue());
        o.addProperty("time", time);
        o.addProperty("content", content);
        if (attachment != null) o.addProperty("attach", attachment.toJson(true));
        if (remoteExtension != null) o.add("ext", Relay.GSON.toJsonTree(remoteExtension));
        return o;
    }

    /** A message from the relay; its session is the peer's account, or the room. */
    public void readWire(JsonObject o) {
        uuid = o.get("uuid").getAsString();
        fromAccount = Relay.string(o, "from");
        fromNick = Relay.string(o, "fromNick");
        time = o.get("time").getAsLong();
        msgType = MsgTypeEnum.typeOfValue(o.get("type").getAsInt());
        content = Relay.string(o, "content");
        remoteRead = o.has("read") && o.get("read").getAsBoolean();
        boolean out = fromAccount != null && fromAccount.equals(Relay.account()) && sessionType == SessionTypeEnum.P2P;
        direct = out ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        if (sessionType == SessionTypeEnum.P2P) sessionId = out ? Relay.string(o, "to") : fromAccount;
        status = MsgStatusEnum.success;
        JsonElement ext = o.get("ext");
        if (ext != null && ext.isJsonObject()) remoteExtension = Relay.map(ext.getAsJsonObject());
        String attach = Relay.string(o, "attach");
        if (attach == null) return;
        if (msgType == MsgTypeEnum.image) {
            attachment = ImageAttachment.received(uuid, attach);
            attachStatus = AttachStatusEnum.transferred;
        } else {
            attachStr = attach;
            attachment = Relay.parse(msgType, attach);
        }
    }
}
