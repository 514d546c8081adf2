/*
 * Carries string messages, each addressed by game object and method name, between Java and a
 * receiver set at runtime. Incoming calls to androidMessage are wrapped and handed to a
 * per-instance MessageDispatcher, and sendPendingMessages asks that dispatcher to send what it
 * holds. The static send path calls the registered IAndroidMessage directly, so
 * setInterfaceImplementation must run before sendMessage.
 */
package com.cydero.unity;

import unnamed.MessageDispatcher;
import unnamed.MessageDispatcherFactory;
import unnamed.AndroidMessageReadyCheck;

public abstract class AndroidMessageBridge {
    /**
     * Static, so one receiver serves every bridge instance and subclass; null until
     * setInterfaceImplementation runs.
     */
    private static IAndroidMessage androidMessageInterface = null;
    private final MessageDispatcher androidMessageDispatcher = MessageDispatcherFactory.INSTANCE.create(new AndroidMessageConsumer(), new AndroidMessageReadyCheck(28), "AndroidMessageBridge");

    public static Boolean isInterfaceImplemented() {
        return AndroidMessageBridge.isNativeInterfaceSet();
    }

    public void androidMessage(String gameObject, String method, String message) {
        AndroidMessage androidMessage = new AndroidMessage(gameObject, method, message);
        androidMessageDispatcher.dispatch(androidMessage);
    }

    public static void sendMessage(AndroidMessage message) {
        AndroidMessageBridge.sendNativeMessage(message);
    }

    private static void sendNativeMessage(AndroidMessage androidMessage) {
        // Throws NullPointerException if no receiver is set; isInterfaceImplemented reports
        // whether one is.
        androidMessageInterface.AndroidMessage(AndroidMessage.getGameObject(androidMessage), AndroidMessage.getMethod(androidMessage), AndroidMessage.getMessage(androidMessage));
    }

    private static Boolean isNativeInterfaceSet() {
        return null != androidMessageInterface;
    }

    public static void setInterfaceImplementation(IAndroidMessage androidMessageInterfaceRef) {
        androidMessageInterface = androidMessageInterfaceRef;
    }

    public void sendPendingMessages() {
        androidMessageDispatcher.sendPending();
    }

    /**
     * Immutable triple of target object, method name and payload; its getters are static and take
     * the message as an argument.
     */
    public static class AndroidMessage {
        private final String gameObject;
        private final String method;
        private final String message;

        public AndroidMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        public static String getGameObject(AndroidMessage androidMessage) {
            return androidMessage.gameObject;
        }

        public static String getMessage(AndroidMessage androidMessage) {
            return androidMessage.message;
        }

        public static String getMethod(AndroidMessage androidMessage) {
            return androidMessage.method;
        }
    }
}
