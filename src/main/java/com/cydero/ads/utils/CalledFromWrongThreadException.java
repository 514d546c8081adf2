package com.cydero.ads.utils;

/**
 * Logged when a load or show call comes from a thread other than the UI thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {
}
