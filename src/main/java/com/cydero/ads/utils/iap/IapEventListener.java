/*
 * Receives one in-app purchase: transaction, SKU, price in cents, currency symbol.
 */
package com.cydero.ads.utils.iap;

public interface IapEventListener {
    void reportIapEvent(String transactionId, String gameSku, int skuPriceInCents, String currencySymbol);
}
