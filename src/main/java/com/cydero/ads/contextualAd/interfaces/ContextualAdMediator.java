/*
 * Adds no methods to ContextualAdProvider; ContextualAdManagerImpl drives contextual ads through
 * this type.
 */
package com.cydero.ads.contextualAd.interfaces;

public interface ContextualAdMediator extends ContextualAdProvider {
}
