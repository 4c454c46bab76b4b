/* Stand-in for the NetEase NIM SDK, which no registry serves: observers of the events that subscribed accounts publish. */
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventSubscribeServiceObserver {
    private final List<Observer<List<Event>>> events = new ArrayList<>();

    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        Relay.observe(events, observer, register);
    }
}
