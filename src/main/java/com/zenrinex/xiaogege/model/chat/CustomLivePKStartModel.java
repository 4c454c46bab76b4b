/*
 * Attachment with code 10 announcing a PK: a uid, name and avatar, a mirror flag, countdown, delay
 * and a list of score records. Besides JSON parsing and packing it supports reuse: reset clears
 * the PK fields and copyModel loads them from another start model, and both leave the inherited
 * user untouched.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.framework.utils.Method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NotProguard
public class CustomLivePKStartModel extends CustomBaseMsgModel implements Serializable {

    public String uid;
    public int is_mirror_anchor;
    public String name;
    public String avatar;
    public int countdown;
    public int delay;

    public List<LivePkRecord> records;

    public CustomLivePKStartModel() {
        super(CustomAttachmentType.TYPE_LIVE_PK_START);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        // The scalar keys are read first; if any one is missing, the catch skips the list work, so
        // records keep their earlier contents.
        try {
            this.uid = data.getString("uid");
            this.is_mirror_anchor = data.getInt("is_mirror_anchor");
            this.name = data.getString("name");
            this.avatar = data.getString("avatar");
            this.countdown = data.getInt("countdown");
            this.delay = data.getInt("delay");

            if (this.records == null) {
                this.records = new ArrayList<>();
            } else {
                this.records.clear();
            }
            JSONArray array = data.getJSONArray("records");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    // Only uid and score are read for each record; is_mirror_anchor is not set
                    // here, so it keeps whatever value LivePkRecord starts with.
                    LivePkRecord pkRecord = new LivePkRecord();
                    pkRecord.uid = object.getString("uid");
                    pkRecord.score = object.getInt("score");
                    this.records.add(pkRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = super.packData();
        try {
            object.put("uid", this.uid);
            object.put("is_mirror_anchor", this.is_mirror_anchor);
            object.put("name", this.name);
            object.put("avatar", this.avatar);
            object.put("countdown", this.countdown);
            object.put("delay", this.delay);
            // Records are packed with uid and score only, and the key is omitted when
            // Method.isListEmpty reports true.
            if (!Method.isListEmpty(this.records)) {
                JSONArray array = new JSONArray();
                for (LivePkRecord pkRecord : this.records) {
                    JSONObject item = new JSONObject();
                    item.put("uid", pkRecord.uid);
                    item.put("score", pkRecord.score);
                    array.put(item);
                }
                object.put("records", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "CustomLivePkStartModel: " + this.uid + ", name=" + this.name + ", countdown=" + this.countdown + ", delay=" + this.delay;
    }

    /**
     * Sets records to null rather than clearing the list, so a list handed out earlier keeps its
     * items; the next parse or copy makes a fresh list.
     */
    public void reset() {
        this.uid = null;
        this.is_mirror_anchor = 0;
        this.name = null;
        this.avatar = null;
        this.countdown = 0;
        this.delay = 0;
        this.records = null;
    }

    /**
     * A null source changes nothing. The record list is reused and refilled with the source's
     * LivePkRecord objects, so both models then share those record instances; the two must not
     * hold the same list object, since clear would empty it before addAll.
     */
    public void copyModel(CustomLivePKStartModel sourceModel) {
        if (sourceModel == null) {
            return;
        }
        this.uid = sourceModel.uid;
        this.is_mirror_anchor = sourceModel.is_mirror_anchor;
        this.name = sourceModel.name;
        this.avatar = sourceModel.avatar;
        this.countdown = sourceModel.countdown;
        this.delay = sourceModel.delay;
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        this.records.clear();
        if (sourceModel.records != null) {
            this.records.addAll(sourceModel.records);
        }
    }

}
