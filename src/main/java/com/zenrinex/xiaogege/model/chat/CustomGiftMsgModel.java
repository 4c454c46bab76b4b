/*
 * Gift attachment with code 6: the base user plus gift image links, combo data, an animation code
 * and scores. Its fields are read from and written to the same data object as the user key.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

@NotProguard
public class CustomGiftMsgModel extends CustomBaseMsgModel implements Serializable {

    /**
     * Hides the inherited attachment type, so toJson still puts 6 in the envelope while this gift
     * type travels inside data under a key of the same name.
     */
    public int type;
    public String pic;
    public String pic_dynamic;
    public long combo_id;
    public int is_combo;
    public int animation;
    public String typeName = "";
    public int combo_count;
    public String anim_code;
    public int score;
    public int total_score;

    public CustomGiftMsgModel() {
        super(CustomAttachmentType.TYPE_GIFT);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        // Keys are read one by one in this order, and the first missing or mistyped key jumps to
        // the catch; e.g. without combo_id, that field and every later one keep their prior
        // values, while type, pic and pic_dynamic are updated.
        try {
            this.type = data.getInt("type");
            this.pic = data.getString("pic");
            this.pic_dynamic = data.getString("pic_dynamic");
            this.combo_id = data.getLong("combo_id");
            this.is_combo = data.getInt("is_combo");
            this.combo_count = data.getInt("combo_count");
            this.animation = data.getInt("animation");
            this.score = data.getInt("score");
            this.total_score = data.getInt("total_score");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each gift field; a null pic or pic_dynamic drops that key, and a later parse then
     * stops at that key.
     */
    @Override
    protected JSONObject packData() {
        JSONObject object = super.packData();
        try {
            object.put("type", type);
            object.put("pic", pic);
            object.put("pic_dynamic", pic_dynamic);
            object.put("combo_id", combo_id);
            object.put("is_combo", is_combo);
            object.put("animation", animation);
            object.put("combo_count", combo_count);
            object.put("score", score);
            object.put("total_score", total_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "CustomGiftMsgModel: " +
                "pic=" + pic +
                ", pic_dynamic=" + pic_dynamic +
                ", combo_id=" + combo_id +
                ", is_combo=" + is_combo +
                ", animation=" + animation +
                ", score=" + score +
                ", total_score=" + total_score +
                (this.user == null ? ", user-" : this.user.toString()) +
                "}";
    }

}
