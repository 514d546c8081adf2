/*
 * Follows a chain of VAST wrapper documents to the inline ad at its end and merges the wrappers'
 * tracking into that ad. resolve parses each document; a wrapper is recorded, its tag URI is
 * fetched over HTTPS, and the fetched XML is parsed on the next loop pass. An inline document ends
 * the loop with the flattened ad and the number of wrappers passed through. A failure at any step
 * is returned at once, and withWrapperErrors may rebuild it so it carries the error URLs of the
 * wrappers seen so far.
 */
package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal class VastWrapperResolver(
    private val parser: VastParser,
    client: OkHttpClient,
    timeout: Duration = WRAPPER_FETCH_TIMEOUT,
) {
    /**
     * The derived client keeps the given client's settings but caps each whole call at the timeout
     * (5 seconds by default) and does not retry after a connection failure.
     */
    private val httpClient = client.newBuilder()
        .callTimeout(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(false)
        .build()

    suspend fun resolve(rootXml: String): CXResult<VastResolvedAd> {
        var xml = rootXml
        var depth = 0
        val wrapperAds = mutableListOf<VastAd>()
        while (true) {
            when (val parsed = parser.parse(xml)) {
                is CXResult.Failure -> return parsed.withWrapperErrors(wrapperAds)
                is CXResult.Success -> when (val document = parsed.value) {
                    is VastDocument.Inline -> return VastResolvedAd(flatten(document.ad, wrapperAds), depth).toSuccess()

                    is VastDocument.Wrapper -> {
                        wrapperAds += document.wrapperAd
                        depth += 1
                        // The check runs after the wrapper is appended, so five wrappers are
                        // fetched normally, while a sixth makes depth 6 and fails with code 302
                        // before its URI is fetched.
                        if (depth > MAX_WRAPPER_DEPTH) {
                            return vastFailure(302, "VAST wrapper chain exceeds $MAX_WRAPPER_DEPTH levels.").withWrapperErrors(wrapperAds)
                        }
                        when (val fetched = fetch(document.adTagUri)) {
                            is CXResult.Failure -> return fetched.withWrapperErrors(wrapperAds)
                            is CXResult.Success -> xml = fetched.value
                        }
                    }
                }
            }
        }
    }

    private suspend fun fetch(adTagUri: String): CXResult<String> {
        // The prefix check ignores case, so a non-HTTPS URI fails with code 300 before any network
        // work.
        if (!adTagUri.startsWith("https://", ignoreCase = true)) {
            return vastFailure(300, "VASTAdTagURI must be HTTPS: $adTagUri")
        }
        // toHttpUrl throws IllegalArgumentException on a malformed URL; mapping it to null lets it
        // end as a code 300 failure.
        val url: HttpUrl? = try {
            adTagUri.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        }
        if (url == null) {
            return vastFailure(300, "Invalid VASTAdTagURI: $adTagUri")
        }
        return withIOContext {
            try {
                val request = Request.Builder().apply {
                    url(url)
                    get()
                }.build()
                // execute blocks, which is why it runs inside withIOContext; use closes the
                // response on every branch.
                httpClient.newCall(request).execute().use { response ->
                    val body = response.body
                    when {
                        !response.isSuccessful -> vastFailure(300, "Wrapper fetch returned HTTP ${response.code}.")
                        body == null -> vastFailure(300, "Wrapper fetch returned an empty body.")
                        else -> {
                            val source = body.source()
                            // Buffering one byte past the limit reveals an oversized body without reading all of it.
                            if (source.request((MAX_WRAPPER_RESPONSE_BYTES + 1).toLong())) {
                                vastFailure(300, "Wrapper response exceeds $MAX_WRAPPER_RESPONSE_BYTES bytes.")
                            } else {
                                // The charset comes from the Content-Type header, and UTF-8 is
                                // used when the header or its charset is absent.
                                val charset = body.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                                // request returned false, so the source is exhausted and the
                                // buffer holds the whole body, at most 2,097,152 bytes.
                                source.buffer.readString(charset).toSuccess()
                            }
                        }
                    }
                }
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so it ends the coroutine rather than becoming a VAST
                // failure.
                throw cause
            } catch (cause: InterruptedIOException) {
                // This catch must stay before IOException, which it extends; OkHttp reports a call
                // timeout this way, giving code 301.
                vastFailure(301, "Wrapper fetch timed out: $adTagUri", cause)
            } catch (cause: IOException) {
                vastFailure(300, "Wrapper fetch failed: ${cause.message}", cause)
            }
        }
    }

    /**
     * With no wrappers the inline ad is returned unchanged. Otherwise the inline ad is copied and
     * its URL lists are merged with each wrapper's, and distinct keeps the first copy of any
     * repeated value.
     */
    private fun flatten(inline: VastAd, wrapperAds: List<VastAd>): VastAd {
        if (wrapperAds.isEmpty()) return inline

        val allAds = wrapperAds + inline
        // Ads are visited outermost wrapper first and inline last, so each event's URL list
        // follows that order.
        val tracking = buildMap<VastTrackingEvent, MutableList<String>> {
            allAds.forEach { ad ->
                ad.linear.trackingEvents.forEach { (event, urls) ->
                    getOrPut(event) { mutableListOf() } += urls
                }
            }
        }
        val progress = buildMap<VastSkipOffset, MutableList<String>> {
            allAds.forEach { ad ->
                ad.linear.progressEvents.forEach { event ->
                    getOrPut(event.offset) { mutableListOf() } += event.urls
                }
            }
        }
        return inline.copy(
            impressionUrls = buildList {
                addAll(inline.impressionUrls)
                wrapperAds.forEach { addAll(it.impressionUrls) }
            }.distinct(),
            errorUrls = buildList {
                addAll(inline.errorUrls)
                wrapperAds.forEach { addAll(it.errorUrls) }
            }.distinct(),
            viewableImpressionUrls = buildList {
                addAll(inline.viewableImpressionUrls)
                wrapperAds.forEach { addAll(it.viewableImpressionUrls) }
            }.distinct(),
            linear = inline.linear.copy(
                trackingEvents = tracking.mapValues { (_, urls) -> urls.distinct() },
                progressEvents = progress.map { (offset, urls) -> VastProgressEvent(offset, urls.distinct()) },
                clickTrackingUrls = buildList {
                    addAll(inline.linear.clickTrackingUrls)
                    wrapperAds.forEach { addAll(it.linear.clickTrackingUrls) }
                }.distinct(),
            ),
            companions = buildList {
                wrapperAds.forEach { addAll(it.companions) }
                addAll(inline.companions)
            }.distinct(),
            verifications = buildList {
                addAll(inline.verifications)
                wrapperAds.forEach { addAll(it.verifications) }
            }.distinct(),
        )
    }

    private fun CXResult.Failure.withWrapperErrors(wrapperAds: List<VastAd>): CXResult.Failure {
        // Only failures caused by a VastException are rebuilt; any other failure is returned as it
        // is.
        val parserError = error.cause as? VastException ?: return this
        // Error URLs of wrappers seen here come first, then those the parser already attached,
        // with duplicates dropped; if both are empty the original failure is kept.
        val wrapperErrors = buildList {
            wrapperAds.forEach { addAll(it.errorUrls) }
            addAll(parserError.wrapperErrorUrls)
        }.distinct()
        return if (wrapperErrors.isEmpty()) {
            this
        } else {
            vastFailure(
                parserError.vastErrorCode,
                parserError.message ?: "VAST wrapper error",
                parserError.cause,
                wrapperErrors,
            )
        }
    }

    companion object {
        const val MAX_WRAPPER_DEPTH = 5
        /**
         * 2,097,152 bytes is 2 MiB, the largest wrapper body that fetch reads.
         */
        const val MAX_WRAPPER_RESPONSE_BYTES = 2_097_152
        val WRAPPER_FETCH_TIMEOUT: Duration = 5.seconds
    }
}
