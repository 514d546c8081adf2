package com.cydero.ads.listeners;

/**
 * Callbacks for a mediator's start, implemented by the C# side.
 */
public interface IMediatorEventsListener {
    void OnInitializationSucceeded();
    void OnInitializationFailure(String error);
}
