/*
 * Attachment with code 12 reporting a finished PK: winner, countdown, a result type and a list of
 * score records. Parsing rebuilds the records list from the data array and packing writes it back,
 * each record carrying uid, score and is_mirror_anchor.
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
public class CustomLivePKEndModel extends CustomBaseMsgModel implements Serializable {

    public String winner;
    public int countdown;
    /**
     * Like the gift model, this type field hides the inherited attachment type; the envelope keeps
     * 12 and this value sits inside data.
     */
    public int type;

    public List<LivePkRecord> records;

    public CustomLivePKEndModel() {
        super(CustomAttachmentType.TYPE_LIVE_PK_END);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        try {
            this.winner = data.getString("winner");
            this.countdown = data.getInt("countdown");
            this.type = data.getInt("type");

            // Records are emptied only after winner, countdown and type parse, so a failure there
            // leaves the previous list intact; past this point a missing records array leaves an
            // empty list.
            if (this.records == null) {
                this.records = new ArrayList<>();
            } else {
                this.records.clear();
            }
            JSONArray array = data.getJSONArray("records");
            if (array != null && array.length() > 0) {
                // Each entry needs uid, score and is_mirror_anchor; a bad entry ends the loop and
                // keeps the records added before it, e.g. two of three when the third lacks score.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    LivePkRecord pkRecord = new LivePkRecord();
                    pkRecord.uid = object.getString("uid");
                    pkRecord.score = object.getInt("score");
                    pkRecord.is_mirror_anchor = object.getInt("is_mirror_anchor");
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
            object.put("winner", this.winner);
            object.put("countdown", this.countdown);
            object.put("type", this.type);
            // The records key is written only when Method.isListEmpty reports false, so an empty
            // list packs with no records key and parses back as an empty list.
            if (!Method.isListEmpty(this.records)) {
                JSONArray array = new JSONArray();
                for (LivePkRecord pkRecord : this.records) {
                    JSONObject item = new JSONObject();
                    item.put("uid", pkRecord.uid);
                    item.put("score", pkRecord.score);
                    item.put("is_mirror_anchor", pkRecord.is_mirror_anchor);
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
        return "CustomLivePKEndModel: " + this.countdown + ", winner=" + this.winner + ", type=" + this.type;
    }

}
