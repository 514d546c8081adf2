/*
 * Sends tracking pings for VAST events, clicks and impressions: each entry point gathers URL
 * strings and hands them to fireEvents, which fills in macros and fires them in a background IO
 * coroutine, returning its Job.
 */
package com.valtator.render

import android.util.Log

import com.valtator.internal.Components
import com.valtator.internal.Fireable
import com.valtator.internal.Logger
import com.valtator.internal.Tracker
import com.valtator.internal.fireTrackers
import com.valtator.util.Macro
import com.valtator.util.defaultMacros
import com.valtator.util.replaceMacros

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun VastDocument.fireEvent(
    event: VastDocument.TrackingEvent,
    macros: Map<Macro, String>,
): Job = urlsForEvent(event).fireEvents(event.toString(), macros)

fun Fireable.applyMacros(macros: Map<Macro, String>) =
    Fireable(url.replaceMacros(defaultMacros + macros))

fun List<String>.fireEvents(
    eventName: String,
    macros: Map<Macro, String>,
    requestHandler: suspend (Fireable, Map<String, String>) -> Int = Tracker.requestHandler
) = Components.nimbusScope.launch(Dispatchers.IO) {
    // An empty list launches nothing further, so the Job completes at once.
    if (isEmpty()) return@launch

    // Caller macros override defaults with the same key, because the right-hand map wins in Map
    // plus.
    val completeMacros = defaultMacros + macros
    fireTrackers(
        fireables = this@fireEvents.map { Fireable(it) },
        requestHandler = requestHandler,
        getEndpointUrl = { it.applyMacros(completeMacros) },
        logLine = { Logger.log(Log.VERBOSE, "Fired $eventName tracker") },
    )
}

/**
 * Only creatives carrying media give click URLs; a missing ad, inline ad or creative list yields
 * an empty list.
 */
fun VastDocument.fireClickTracking(macros: Map<Macro, String>): Job = ad
    ?.inlineAd
    ?.creatives
    ?.creatives
    ?.filter { !it.media.isNullOrEmpty() }
    ?.mapNotNull { it.linear?.tracker?.clickTracking }
    .orEmpty().fireEvents("Click", macros)

fun VastDocument.fireImpressionTrackers(macros: Map<Macro, String>): Job = ad
    ?.inlineAd
    ?.impressions
    ?.map { it.value }
    .orEmpty().fireEvents("Impression", macros)
