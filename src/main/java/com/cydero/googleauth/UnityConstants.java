/*
 * Names of the Unity-side methods that receive the auth code on a first fetch and on a refresh.
 */
package com.cydero.googleauth;

public class UnityConstants {
    public static final String UNITY_GOOGLE_AUTH_TOKEN_RECEIVED_METHOD = "GooglePlayAuthTokenReceived";
    public static final String UNITY_GOOGLE_AUTH_TOKEN_REFRESHED_METHOD = "GooglePlayAuthTokenRefreshed";
}
