// Stand-in for AppLovin's communicator (the AppLovin SDK is an ad service, not rebuilt here): it
// keeps who subscribed to which topic; no AppLovin SDK is here to publish messages to them.
package com.applovin.communicator;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppLovinCommunicator {
    private static final AppLovinCommunicator INSTANCE = new AppLovinCommunicator();

    private final Map<String, Set<AppLovinCommunicatorSubscriber>> subscribers = new ConcurrentHashMap<>();

    private AppLovinCommunicator() {
    }

    public static AppLovinCommunicator getInstance() {
        return INSTANCE;
    }

    public static AppLovinCommunicator getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        subscribers.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet()).add(subscriber);
    }

    public void unsubscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        Set<AppLovinCommunicatorSubscriber> set = subscribers.get(topic);
        if (set != null) set.remove(subscriber);
    }
}
