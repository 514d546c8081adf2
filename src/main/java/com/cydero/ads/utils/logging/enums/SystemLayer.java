/*
 * The layer that logged an event: system, mediator or provider.
 */
package com.cydero.ads.utils.logging.enums;

public enum SystemLayer {
    SYSTEM, MEDIATOR, PROVIDER
}
