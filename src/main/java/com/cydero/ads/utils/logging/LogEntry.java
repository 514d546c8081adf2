/*
 * Holds the fields of one log line and renders them as text, writing the extra key-value pairs as
 * JSON. A shared Gson, built once in the static block, turns each Pair into a one-property object
 * keyed by its first value. The constructor replaces null values so that serialization never meets
 * a null second value.
 */
package com.cydero.ads.utils.logging;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.lang.reflect.Type;
import java.util.Date;

public class LogEntry {
    private Date date;
    private final SystemLayer layer;
    private AdNetwork network;
    private AdType adType;
    private EventType eventType;
    private Pair<String, Object>[] extras;
    private static Gson gson;

    static {
        // Each pair becomes {"first": second.toString()}, so Pair("Error", "timeout") is written
        // as {"Error":"timeout"}. The first value must be a String and the second must be
        // non-null.
        gson = new GsonBuilder().registerTypeAdapter(Pair.class, new JsonSerializer<Pair>() {
            @Override
            public JsonElement serialize(Pair pair, Type type, JsonSerializationContext jsonSerializationContext) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty((String) pair.first, pair.second.toString());

                return jsonObject;
            }
        }).create();
    }


    public LogEntry(Date date, SystemLayer layer, AdNetwork network, AdType adType, EventType eventType, Pair<String, Object>... extras) {
        this.date = date;
        this.layer = layer;
        this.network = network;
        this.adType = adType;
        this.eventType = eventType;
        // Stores the caller's array itself, so the null replacement below also changes an array
        // passed explicitly rather than as varargs.
        this.extras = extras;

        // A null array or a null pair throws NullPointerException here. A null value becomes "",
        // so Pair("Error", null) is later written as {"Error":""}.
        for(int i = 0; i < extras.length; i++) {
            Pair<String, Object> p = extras[i];
            if(p.second == null)
                extras[i] = new Pair<String, Object>(p.first, "");
        }
    }

    public Date getDate() {
        return date;
    }

    public SystemLayer getLayer() {
        return layer;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public AdType getAdType() {
        return adType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Pair<String, Object> [] getExtras() {
        return extras;
    }

    public String toLogString() {
        String jsonExtrasStr = gson.toJson(extras);
        // The four fields are comma-separated and followed directly by the JSON array with no
        // separator, for example "..., AD_CLICKED[{"Error":"x"}]". The date is not part of the
        // string.
        return String.format("%s, %s, %s, %s", layer, network, adType, eventType) + jsonExtrasStr;
    }
}
