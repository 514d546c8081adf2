package com.cydero.unity;

public class Constants {

    /**
     * This is the name of the GameObject to which we are going to send message
     * We will then call UNITY_ON_BACK_BUTTON_PRESSED_METHOD_NAME from this GameObject
     */
    public static final String UNITY_BRIDGE_GAME_OBJECT_NAME = "AndroidPluginBridge";

    /**
     * This method will be called from the UNITY_BRIDGE_GAME_OBJECT_NAME
     * All back button press calls should be handled from this method
     */
    public static final String UNITY_ON_BACK_BUTTON_PRESSED_METHOD_NAME = "OnBackButtonPressed";

}
