/*
 * Reads and writes a request's ad unit type in its first impression's extension, defaulting
 * unmatched values to Unknown.
 */
@file:JvmName("AdUnitTypeKt")

package com.valtator.request.internal

import com.valtator.request.NimbusRequest

public var NimbusRequest.adUnitType: AdUnitType
    get() = AdUnitType.values().firstOrNull { it.value == request.imp[0].ext.adUnitType } ?: AdUnitType.Unknown
    set(value) { request.imp[0].ext.adUnitType = value.value }
