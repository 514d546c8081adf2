/*
 * Builds a Gson whose Date adapter reads each JSON date as a string, removes every non-digit and
 * uses the remaining digits as milliseconds since the epoch.
 */
package com.cydero.chat.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonDeserializer {

    public static Gson CreateGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class,
                getDateSerializer()).create();
    }


    private static Date FromUnixTime(String unixTime) {
        // Example: "x123y" gives 123 ms. A minus sign is dropped as well, and a string with no
        // digits makes parseLong throw NumberFormatException.
        long l = Long.parseLong(unixTime.replaceAll("\\D+", ""));

        return new Date(l);
    }

    public static Date parseDate(String unixDateValue) {
        return FromUnixTime(unixDateValue);
    }

    private static JsonDeserializer<Date> getDateSerializer() {

        return new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {

                return parseDate(json.getAsString());

            }
        };
    }
}
