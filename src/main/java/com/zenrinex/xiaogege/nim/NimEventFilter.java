/*
 * Drops events that arrive older than one already seen for the same publisher account and event
 * type. A single shared instance keeps the latest publish time for each pair in a map.
 * filterEvents walks the list in order and updates that map as it goes, so a later, older event in
 * the same batch is filtered as well.
 */
package com.zenrinex.xiaogege.nim;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimEventFilter {

    /**
     * Holds one entry per distinct type and account pair. The shown code only adds or overwrites
     * entries and never removes them.
     */
    private Map<KeyModel, Long> lastPublishTimes = new HashMap<>();

    private NimEventFilter() {
    }

    public static NimEventFilter getInstance() {
        return Instance.instance;
    }

    public List<Event> filterEvents(List<Event> events) {
        if (events == null || events.isEmpty()) {
            // Null or empty input gives null rather than an empty list, so callers must check for
            // null.
            return null;
        } else {
            List<Event> results = new ArrayList<>();
            for (Event event : events) {
                KeyModel key = new KeyModel(event.getEventType(), event.getPublisherAccount());
                long publishTime = event.getPublishTime();
                // 有老的同账号同事件类型的记录
                if (lastPublishTimes.containsKey(key)
                        // 当前记录时间小于老的记录时间，则过滤该事件
                        && publishTime < lastPublishTimes.get(key)) {
                    // Equal times pass. If the stored time is 100, an event at 90 is dropped,
                    // while one at 100 is kept and stored again.
                    continue;
                }
                // 当前记录时间不小于老的记录时间，或者没有老纪录，则覆盖保存发布时间
                lastPublishTimes.put(key, publishTime);
                // result保存通过过滤的事件
                results.add(event);
            }
            return results;
        }
    }

    /**
     * Holder class whose static field creates the single filter when getInstance first touches it.
     */
    static class Instance {
        private static NimEventFilter instance = new NimEventFilter();

        private Instance() {
        }
    }

    static class KeyModel {

        private int eventType;
        private String account = "";

        public KeyModel(int eventType, String account) {
            this.eventType = eventType;
            this.account = account;
        }

        @Override
        public int hashCode() {
            if (account == null) {
                return eventType;
            } else {
                // The hash is eventType plus 32 times the account hash, for example type 1 with
                // hash 2 gives 65. This stays consistent with equals, where a null account matches
                // only a null account.
                return eventType + account.hashCode() * 32;
            }
        }

        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof KeyModel)) {
                return false;
            }
            KeyModel o = (KeyModel) object;
            if (this.eventType == o.eventType) {
                if (account == null) {
                    return o.account == null;
                } else {
                    return account.equals(o.account);
                }
            }
            return false;
        }
    }
}
