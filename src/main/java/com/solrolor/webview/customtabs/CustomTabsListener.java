package com.solrolor.webview.customtabs;

/**
 * What the web view tells Unity's C# side, which implements this: whether the tab opened, and the
 * app back in front after it.
 */
public interface CustomTabsListener
{
    void OnOpened(boolean opened);

    void OnFocusRegained();
}
