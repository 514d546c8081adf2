// Stand-in for the Open Measurement SDK (see Omid.java): a measurement session for one ad view. It
// keeps the view and the views over it that don't count as hiding it, and logs the ad's events
// that a session reports to the verification scripts (none run here).
package com.iab.omid.library.cloudxio.adsession;

import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdSession {
    private final View adView;
    private final String description;
    private final Map<View, FriendlyObstructionPurpose> obstructions = new LinkedHashMap<>();
    private boolean started;
    private boolean finished;

    private AdSession(View adView, String description) {
        this.adView = adView;
        this.description = description;
    }

    /** A session for an HTML ad (no verification scripts) or a video ad with its verification scripts. */
    public static AdSession createAdSession(View adView, boolean video, String contentUrl, List<String> verificationScriptUrls) {
        return new AdSession(adView, (video ? "video" : "html") + " content=" + contentUrl + " verifications=" + verificationScriptUrls);
    }

    public void start() {
        if (started || finished) return;
        started = true;
        log("start " + description);
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        if (finished || view == adView) return;
        obstructions.put(view, purpose);
        log("friendly obstruction " + purpose + ": " + reason);
    }

    public void removeAllFriendlyObstructions() {
        obstructions.clear();
    }

    public void loaded(boolean skippable, float skipOffset) {
        if (started && !finished) log("loaded skippable=" + skippable + " skipOffset=" + skipOffset);
    }

    public void impressionOccurred() {
        if (started && !finished) log("impression");
    }

    /** A video ad's playback event ("start", "firstQuartile", "complete", ...). */
    public void mediaEvent(String name) {
        if (started && !finished) log("media " + name);
    }

    public void finish() {
        if (!started || finished) return;
        finished = true;
        obstructions.clear();
        log("finish");
    }

    private static void log(String message) {
        Log.i("OMID", message);
    }
}
