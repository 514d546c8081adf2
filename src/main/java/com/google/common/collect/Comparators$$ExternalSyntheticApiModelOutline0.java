package com.google.common.collect;

import android.content.res.loader.ResourcesLoader;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

/** Static wrappers around calls to newer platform APIs. */
public final class Comparators$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader newResourcesLoader() {
        return new ResourcesLoader();
    }

    public static AutofillId getAutofillId(TextInputLayout layout) {
        return layout.getAutofillId();
    }

    /**
     * The arguments go straight to the constructor. Under this loader's delegate-last rule,
     * classes from the dex path are tried before the parent loader.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * The queue orders its elements by the given comparator. A null comparator gives natural
     * ordering, and in that case the elements must be Comparable.
     */
    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue<>(comparator);
    }

    public static void noOp() {}

    public static void setKeyboardNavigationCluster(AppBarLayout layout, boolean isCluster) {
        layout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setOutlineAmbientShadowColor(BottomAppBar bar, int color) {
        bar.setOutlineAmbientShadowColor(color);
    }

    public static void setDefaultFocusHighlightEnabled(NavigationBarItemView view, boolean enabled) {
        view.setDefaultFocusHighlightEnabled(enabled);
    }

    /**
     * The four offsets are passed in left, top, right, bottom order, so swapping arguments
     * silently changes the bounds.
     */
    public static void setHandwritingBoundsOffsets(SearchBar bar, float left, float top, float right, float bottom) {
        bar.setHandwritingBoundsOffsets(left, top, right, bottom);
    }

    public static void setHandwritingDelegatorCallback(SearchBar bar, Runnable runnable) {
        bar.setHandwritingDelegatorCallback(runnable);
    }

    /**
     * The flags value is forwarded to the layout unchanged.
     */
    public static void onProvideAutofillStructure(TextInputLayout layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillStructure(structure, flags);
    }

    public static void noOpSecondary() {}

    public static void setOutlineSpotShadowColor(BottomAppBar bar, int color) {
        bar.setOutlineSpotShadowColor(color);
    }

    /**
     * Matches onProvideAutofillStructure but fills the virtual structure, and the flags are
     * likewise forwarded unchanged.
     */
    public static void onProvideAutofillVirtualStructure(TextInputLayout layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillVirtualStructure(structure, flags);
    }

    public static void noOpTertiary() {}
}
