package com.cydero.unity;

/**
 * Implemented on Unity's C# side (an AndroidJavaProxy): receives general messages.
 */
public interface IAndroidMessage {
    void AndroidMessage(String gameObject, String method, String message);
}
