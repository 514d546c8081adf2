/*
 * The read-only result of arbitration: ids, the winning platform and string extras.
 */
package io.cloudx.sdk

interface CloudXArbiterResult {
    val id: String
    val bidId: String?
    val platform: CloudXArbiterPlatform
    val extras: Map<String, String>
}
