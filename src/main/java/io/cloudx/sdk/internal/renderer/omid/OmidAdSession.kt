package io.cloudx.sdk.internal.renderer.omid

import android.view.View
import com.iab.omid.library.cloudxio.adsession.AdSession
import com.iab.omid.library.cloudxio.adsession.FriendlyObstructionPurpose

/** One started OM SDK session; every call is a no-op once it has finished. */
internal class OmidAdSession(private val session: AdSession) {

    fun markLoaded(isSkippable: Boolean, skipOffset: Float) = session.loaded(isSkippable, skipOffset)

    fun fireImpression() = session.impressionOccurred()

    /** A video playback event ("start", "firstQuartile", "pause", …). */
    fun mediaEvent(name: String) = session.mediaEvent(name)

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String) =
        session.addFriendlyObstruction(view, purpose, reason)

    fun removeAllFriendlyObstructions() = session.removeAllFriendlyObstructions()

    fun finish() = session.finish()
}
