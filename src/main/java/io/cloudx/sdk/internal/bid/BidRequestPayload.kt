/*
 * Holds the bid request's JSON text, which is sent unchanged as the POST body.
 */
package io.cloudx.sdk.internal.bid

data class BidRequestPayload(val bodyJson: String)
