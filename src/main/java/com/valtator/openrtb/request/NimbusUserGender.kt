/*
 * Converts user gender to and from one-letter codes.
 */
package com.valtator.openrtb.request

enum class NimbusUserGender {
    MALE,
    FEMALE,
    OTHER;

    /** First letter of the entry name. */
    val rtbValue get() = name.first().toString()

    companion object {
        // Null or empty input gives null, while "female" matches FEMALE through its uppercased
        // "F".
        fun fromStringOrNull(value: String?) = values().firstOrNull { it.rtbValue == value?.firstOrNull()?.uppercase() }
    }
}
