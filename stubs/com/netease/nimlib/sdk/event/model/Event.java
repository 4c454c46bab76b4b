/* Stand-in for the NetEase NIM SDK, which no registry serves: an event that an account publishes: its type and its config (JSON). The relay delivers them only to subscribers, and nothing subscribes, so none is ever received. */
package com.netease.nimlib.sdk.event.model;

public class Event {
    private int eventType;
    private String publisherAccount;
    private long publishTime;
    private String config;

    public Event(int eventType, String config) {
        this.eventType = eventType;
        this.config = config;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /** The state that one client type of the publisher gives, as JSON. */
    public String getConfigByClient(int clientType) {
        return config;
    }
}
