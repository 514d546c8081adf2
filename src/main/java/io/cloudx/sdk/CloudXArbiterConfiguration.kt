/*
 * Holds the arbiter bids as a list fixed at build time; the vararg and list builder entry points
 * both lead to the same Builder.
 */
package io.cloudx.sdk

public class CloudXArbiterConfiguration private constructor(
    public val bids: List<CloudXArbiterBid>,
) {
    public class Builder(bids: List<CloudXArbiterBid>) {
        public constructor(vararg bids: CloudXArbiterBid) : this(bids.toList())

        /**
         * Copied so that later edits to the caller's list don't reach the configuration.
         */
        private val bids = bids.toList()

        public fun build(): CloudXArbiterConfiguration = CloudXArbiterConfiguration(bids.toList())
    }

    public companion object {
        @JvmStatic
        public fun builder(vararg bids: CloudXArbiterBid): Builder = Builder(*bids)

        @JvmStatic
        public fun builder(bids: List<CloudXArbiterBid>): Builder = Builder(bids = bids)
    }
}
