/*
 * Supplies the version and API values the CloudX SDK reads to describe this Meta adapter and its
 * compatibility.
 */
package io.cloudx.adapter.meta

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

object MetadataProvider : CloudXAdapterMetadataProvider() {
  override val adapterVersion: String = "6.21.0.0"
  override val networkSdkVersion: String = "6.21.0"
  override val minimumSdkVersion: String = "4.0.0"
  override val minimumSdkVersionCode: Int = 4000000
  override val adapterApiVersion: Int = 1
}
