package io.cloudx.adapter.inmobi

import android.os.Bundle

/**
 * Fetches 'account_id'
 */
internal fun Bundle.getInMobiAccountId(): String? = getString("account_id")

/**
 * Fetches 'tp', the partner name InMobi is told
 */
internal fun Bundle.getInMobiPartnerName(): String? = getString("tp")

/**
 * Fetches 'placement_ids', a comma-separated list
 */
internal fun Bundle.getInMobiPlacementIds(): String? = getString("placement_ids")
