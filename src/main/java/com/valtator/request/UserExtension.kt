@file:JvmName("UserExtension")

package com.valtator.request

import com.valtator.openrtb.request.Data
import com.valtator.openrtb.request.NimbusUserGender
import com.valtator.openrtb.request.Segment
import com.valtator.openrtb.request.User

private const val nimbusDataName = "nimbus"
private const val ageSegmentName = "age"
private const val genderSegmentName = "gender"

/**
 * Age stored as a segment of the user's "nimbus" data entry.
 */
public var User.nimbusAge: Int?
    get() = segmentOrNull(ageSegmentName)?.value?.toInt()
    set(value) {
        // Any existing age segment is removed first so at most one remains; assigning null only
        // clears it.
        mutableNimbusSegments().run {
            removeAll { it.name == ageSegmentName }
            value?.let { add(Segment(name = ageSegmentName, value = value.toString())) }
        }
    }

/**
 * Gender stored as a segment of the user's "nimbus" data entry.
 */
public var User.nimbusGender: NimbusUserGender?
    get() = segmentOrNull(genderSegmentName)?.let { NimbusUserGender.fromStringOrNull(it.value) }
    set(value) {
        // Same replace-then-add rule as age, storing the gender's OpenRTB value rather than its
        // name.
        mutableNimbusSegments().run {
            removeAll { it.name == genderSegmentName }
            value?.let { add(Segment(name = genderSegmentName, value = value.rtbValue)) }
        }
    }

/**
 * Only the first segment with a matching name is read, so duplicates after it are ignored.
 */
private fun User.segmentOrNull(segmentName: String) = nimbusData?.segment?.firstOrNull { it.name == segmentName }

// Finds or creates the "nimbus" data entry and replaces its segments with a mutable copy
private fun User.mutableNimbusSegments(): MutableSet<Segment> = (data?.let { data ->
    data.find { it.name == nimbusDataName }
        ?: Data(name = nimbusDataName).let {
            // Appending builds a new array and reassigns it, since arrays cannot grow in place.
            this.data = data + it
            it
        }
} ?: run {
    (Data(name = nimbusDataName).also { data = arrayOf(it) })
}).let { entry -> (entry.segment?.toMutableSet() ?: mutableSetOf()).also { set -> entry.segment = set } }

/**
 * Returns the first data entry named "nimbus"; null when data is null or no entry matches.
 */
private val User.nimbusData: Data?
    get() = data?.firstOrNull { it.name == nimbusDataName }
