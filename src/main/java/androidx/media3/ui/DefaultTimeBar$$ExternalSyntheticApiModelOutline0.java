/*
 * Gathers one-line static forwarders to Android platform calls. They read bytes from a MediaParser
 * input reader and create builders and requests for ad selection, event reporting and ad data.
 * They also create surface transactions and sync groups, and set gesture exclusion rectangles on a
 * view. No method stores state or depends on another having been called first. Each method works
 * only on a platform that provides the class or member it names, so any version check belongs at
 * the call site.
 */
package androidx.media3.ui;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.adservices.adselection.GetAdSelectionDataRequest;
import android.adservices.adselection.PersistAdSelectionResultRequest;
import android.adservices.adselection.ReportEventRequest;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.adselection.UpdateAdCounterHistogramRequest;
import android.adservices.common.AdData;
import android.adservices.common.AdFilters;
import android.adservices.common.AdTechIdentifier;
import android.media.MediaParser;
import android.view.SurfaceControl;
import android.view.View;
import android.window.SurfaceSyncGroup;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/** Static wrappers around calls to newer platform APIs. */
public final class DefaultTimeBar$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the reader's own result, the count of bytes it wrote into buffer starting at offset,
     * at most readLength; an IOException from the reader passes straight through.
     */
    public static int read(MediaParser.InputReader reader, byte[] buffer, int offset, int readLength) throws IOException {
        return reader.read(buffer, offset, readLength);
    }

    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    public static AdSelectionFromOutcomesConfig.Builder newAdSelectionFromOutcomesConfigBuilder() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static GetAdSelectionDataRequest.Builder newGetAdSelectionDataRequestBuilder() {
        return new GetAdSelectionDataRequest.Builder();
    }

    public static PersistAdSelectionResultRequest.Builder newPersistAdSelectionResultRequestBuilder() {
        return new PersistAdSelectionResultRequest.Builder();
    }

    /**
     * All four arguments reach the builder constructor unchanged and in the same order.
     */
    public static ReportEventRequest.Builder newReportEventRequestBuilder(long adSelectionId, String eventKey, String eventData, int reportingDestinations) {
        return new ReportEventRequest.Builder(adSelectionId, eventKey, eventData, reportingDestinations);
    }

    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }

    /**
     * Unlike newReportImpressionRequest, this request carries the given selection config as well
     * as the id.
     */
    public static ReportImpressionRequest newReportImpressionRequestWithConfig(long adSelectionId, AdSelectionConfig config) {
        return new ReportImpressionRequest(adSelectionId, config);
    }

    public static UpdateAdCounterHistogramRequest.Builder newUpdateAdCounterHistogramRequestBuilder(long adSelectionId, int adEventType, AdTechIdentifier callerAdTech) {
        return new UpdateAdCounterHistogramRequest.Builder(adSelectionId, adEventType, callerAdTech);
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * Returns what the platform setter returns, so calls on the builder can be chained.
     */
    public static AdData.Builder setAdFilters(AdData.Builder builder, AdFilters filters) {
        return builder.setAdFilters(filters);
    }

    /**
     * The set is raw-typed, so the types of its keys are not checked at compile time.
     */
    public static AdData.Builder setAdCounterKeys(AdData.Builder builder, Set keys) {
        return builder.setAdCounterKeys(keys);
    }

    public static AdFilters.Builder newAdFiltersBuilder() {
        return new AdFilters.Builder();
    }

    /**
     * A plain cast: an object that is not a MediaParser.InputReader throws ClassCastException, and
     * null comes back as null.
     */
    public static MediaParser.InputReader asInputReader(Object o) {
        return (MediaParser.InputReader) o;
    }

    public static SurfaceControl.Transaction newSurfaceControlTransaction() {
        return new SurfaceControl.Transaction();
    }

    /**
     * The name is handed to the new group unchanged.
     */
    public static SurfaceSyncGroup newSurfaceSyncGroup(String name) {
        return new SurfaceSyncGroup(name);
    }

    public static void noOp() {}

    /**
     * The raw-typed list goes to the view as given, so its element types are not checked at
     * compile time.
     */
    public static void setSystemGestureExclusionRects(View bar, List rects) {
        bar.setSystemGestureExclusionRects(rects);
    }

    /**
     * Like the other AdData setters here, this returns the platform setter's result so calls can
     * be chained.
     */
    public static AdData.Builder setAdRenderId(AdData.Builder builder, String adRenderId) {
        return builder.setAdRenderId(adRenderId);
    }

    public static void noOpSecondary() {}

    public static void noOpTertiary() {}
}
