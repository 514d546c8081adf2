package com.cydero.ads.utils.iap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands each purchase the game reports to the listeners registered at that moment; a listener
 * added twice hears each purchase once.
 */
public class IapObserver {
    private static final IapObserver instance = new IapObserver();

    private final Set<IapEventListener> listeners = new LinkedHashSet<>();

    public static IapObserver getInstance() {
        return instance;
    }

    public synchronized void addIapEventListener(IapEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeIapEventListener(IapEventListener listener) {
        listeners.remove(listener);
    }

    public void reportIapEvent(String transactionId, String gameSku, int skuPriceInCents, String currencySymbol) {
        for (IapEventListener listener : snapshot()) {
            listener.reportIapEvent(transactionId, gameSku, skuPriceInCents, currencySymbol);
        }
    }

    private synchronized ArrayList<IapEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
