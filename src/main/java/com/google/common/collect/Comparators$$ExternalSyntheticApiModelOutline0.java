/*
 * Collects one-line static forwarders to Android platform calls. They build a resources loader, a
 * delegate-last class loader and a comparator-ordered priority queue. They also query or set view
 * features for autofill, keyboard navigation, focus highlight, shadow colors and handwriting.
 * Nothing is stored between calls, and the methods can be used in any order.
 */
package com.google.common.collect;

import android.content.res.loader.ResourcesLoader;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

/** Static wrappers around calls to newer platform APIs. */
public final class Comparators$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader newResourcesLoader() {
        return new ResourcesLoader();
    }

    public static AutofillId getAutofillId(View layout) {
        return layout.getAutofillId();
    }

    /**
     * The loader looks in dexPath before asking parent, the reverse of the usual parent-first
     * lookup.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * The queue orders elements by the comparator; being raw-typed, its element type goes
     * unchecked.
     */
    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue<>(comparator);
    }

    public static void noOp() {}

    public static void setKeyboardNavigationCluster(View layout, boolean isCluster) {
        layout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setOutlineAmbientShadowColor(View bar, int color) {
        bar.setOutlineAmbientShadowColor(color);
    }

    public static void setDefaultFocusHighlightEnabled(View view, boolean enabled) {
        view.setDefaultFocusHighlightEnabled(enabled);
    }

    /**
     * The offsets pass through in left, top, right, bottom order.
     */
    public static void setHandwritingBoundsOffsets(View bar, float left, float top, float right, float bottom) {
        bar.setHandwritingBoundsOffsets(left, top, right, bottom);
    }

    public static void setHandwritingDelegatorCallback(View bar, Runnable runnable) {
        bar.setHandwritingDelegatorCallback(runnable);
    }

    /**
     * Flags reach the view unchanged.
     */
    public static void onProvideAutofillStructure(View layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillStructure(structure, flags);
    }

    public static void noOpSecondary() {}

    public static void setOutlineSpotShadowColor(View bar, int color) {
        bar.setOutlineSpotShadowColor(color);
    }

    public static void onProvideAutofillVirtualStructure(View layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillVirtualStructure(structure, flags);
    }

    public static void noOpTertiary() {}
}
