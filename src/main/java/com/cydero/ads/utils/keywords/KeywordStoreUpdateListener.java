/*
 * Told which key's targeting keyword value was just put.
 */
package com.cydero.ads.utils.keywords;

public interface KeywordStoreUpdateListener {
    void onKeywordStoreUpdate(String key);
}
