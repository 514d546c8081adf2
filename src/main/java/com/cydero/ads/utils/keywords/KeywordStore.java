package com.cydero.ads.utils.keywords;

import com.cydero.ads.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Targeting keywords by key (user id, age, package details); each put tells the update listeners
 * which key changed.
 */
public class KeywordStore {
    private final Map<String, Object> keywords = new LinkedHashMap<>();
    private final List<KeywordStoreUpdateListener> updateListeners = new ArrayList<>();

    public void put(String key, String value) {
        putValue(key, value);
    }

    public void put(String key, Integer value) {
        putValue(key, value);
    }

    private void putValue(String key, Object value) {
        keywords.put(key, value);
        for (KeywordStoreUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onKeywordStoreUpdate(key);
        }
    }

    /**
     * The value as text, or null when the key was never put.
     */
    public String getString(String key) {
        Object value = keywords.get(key);
        return value == null ? null : value.toString();
    }

    public void addUpdateListener(KeywordStoreUpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * MoPub's keyword string, "key:value" pairs joined by commas; null when the store is empty.
     */
    public String toMopubString() {
        String result = null;
        for (Map.Entry<String, Object> keyword : keywords.entrySet()) {
            result = StringUtils.concatenateKeywords(result, keyword.getKey() + ":" + keyword.getValue());
        }
        return result;
    }
}
