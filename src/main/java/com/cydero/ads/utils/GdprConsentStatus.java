/*
 * GDPR consent in four states: not applicable, unknown, granted or refused.
 */
package com.cydero.ads.utils;

public enum GdprConsentStatus {
    DOES_NOT_APPLY, UNKNOWN, YES, NO
}
