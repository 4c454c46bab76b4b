/*
 * Turns custom chat message JSON into gift models and live PK start, update and end models. Each
 * parser creates a new model, copies only the keys that are present, and leaves absent ones at the
 * model's defaults. A null object yields that default model. Any read error is printed and ends
 * parsing, so the caller gets whatever was filled before it rather than an exception.
 */
package com.zenrinex.xiaogege.chat;

import com.zenrinex.xiaogege.model.chat.CustomGiftMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKEndModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKStartModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKUpdateModel;
import com.zenrinex.xiaogege.model.chat.LivePkRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMsgParser {
    public static CustomGiftMsgModel parseGiftMsg(JSONObject json) {
        CustomGiftMsgModel model = new CustomGiftMsgModel();
        if (json != null) {
            // Keys are read in the order listed and a bad value stops the rest. For
            // {"type":1,"score":"x","anim_code":"a"}, getInt("score") throws, so type is 1 while
            // total_score and anim_code keep their defaults.
            try {
                if (json.has("type")) {
                    model.type = json.getInt("type");
                }
                if (json.has("pic")) {
                    model.pic = json.getString("pic");
                }
                if (json.has("pic_dynamic")) {
                    model.pic_dynamic = json.getString("pic_dynamic");
                }
                if (json.has("combo_id")) {
                    // combo_id is the only gift field read as a long; the other numbers are read
                    // as ints.
                    model.combo_id = json.getLong("combo_id");
                }
                if (json.has("is_combo")) {
                    model.is_combo = json.getInt("is_combo");
                }
                if (json.has("combo_count")) {
                    model.combo_count = json.getInt("combo_count");
                }
                if (json.has("animation")) {
                    model.animation = json.getInt("animation");
                }
                if (json.has("score")) {
                    model.score = json.getInt("score");
                }
                if (json.has("total_score")) {
                    model.total_score = json.getInt("total_score");
                }
                if (json.has("anim_code")) {
                    model.anim_code = json.getString("anim_code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Reads the PK start fields, then the per-uid score records.
     */
    public static CustomLivePKStartModel parseLivePkStart(JSONObject json) {
        CustomLivePKStartModel model = new CustomLivePKStartModel();
        if (json != null){
            try {
                if (json.has("uid")){
                    model.uid =json.getString("uid");
                }
                if (json.has("is_mirror_anchor")){
                    model.is_mirror_anchor = json.getInt("is_mirror_anchor");
                }
                if (json.has("name")){
                    model.name = json.getString("name");
                }
                if (json.has("avatar")){
                    model.avatar = json.getString("avatar");
                }
                if (json.has("countdown")) {
                    model.countdown = json.getInt("countdown");
                }
                if (json.has("delay")){
                    model.delay = json.getInt("delay");
                }
                // records is created only after the scalar fields, so a failure on one of them
                // leaves records unset. With no "records" key, or with an empty array, it stays an
                // empty list.
                model.records = new ArrayList<LivePkRecord>();
                if(json.has("records")){
                    JSONArray jsonArray = json.getJSONArray("records");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if(obj!=null){
                                LivePkRecord livePkRecord = new LivePkRecord();

                                // Unlike the top-level keys, uid and score are required in each
                                // record. A missing one throws and ends the loop, and the records
                                // parsed before it stay in the list.
                                livePkRecord.uid = obj.getString("uid");
                                livePkRecord.score = obj.getInt("score");

                                model.records.add(livePkRecord);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return model;
    }


    /**
     * Reads uid, score and total for a PK score update. There is no list here, so a failure only
     * leaves the fields after it at their defaults.
     */
    public static CustomLivePKUpdateModel parseLivePkUpdate(JSONObject json) {
        CustomLivePKUpdateModel model = new CustomLivePKUpdateModel();
        if (json != null){
            try {
                if (json.has("uid")){
                    model.uid =json.getString("uid");
                }
                if (json.has("score")){
                    model.score = json.getInt("score");
                }
                if (json.has("total")){
                    model.total = json.getInt("total");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Reads the PK result (countdown, winner and type), then the final records.
     */
    public static CustomLivePKEndModel parseLivePkEnd(JSONObject json) {
        CustomLivePKEndModel model = new CustomLivePKEndModel();
        if (json != null){
            try {
                if (json.has("countdown")){
                    model.countdown = json.getInt("countdown");
                }
                if (json.has("winner")){
                    model.winner =json.getString("winner");
                }
                if (json.has("type")){
                    model.type =json.getInt("type");
                }
                // Same rule as in parseLivePkStart: records stays unset if countdown, winner or
                // type fails, and it is empty when the key is absent.
                model.records = new ArrayList<LivePkRecord>();
                if (json.has("records")){
                    JSONArray jsonArray = json.getJSONArray("records");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if(obj!=null){
                                LivePkRecord livePkRecord = new LivePkRecord();

                                livePkRecord.uid = obj.getString("uid");
                                livePkRecord.score = obj.getInt("score");
                                // End records also require is_mirror_anchor, which start records
                                // never read. A record without it throws and stops the list there.
                                livePkRecord.is_mirror_anchor = obj.getInt("is_mirror_anchor");

                                model.records.add(livePkRecord);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return model;
    }
}
