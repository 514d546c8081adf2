/*
 * Extends the base bridge with six typed event channels: open URL, memory trim, permission
 * granted, denied, denied with rationale, and emulator check. Each instance method passes its
 * argument to a dedicated MessageDispatcher, and sendPendingMessages asks the base dispatcher and
 * then all six to send what they hold. The static send methods call the registered
 * ICoreAndroidMessage directly, and each is paired with a readiness method that tests only whether
 * that receiver is set. getInstance lazily creates one shared bridge.
 */
package com.cydero.unity;

import unnamed.Checks;
import unnamed.CoreMessageConsumer;
import unnamed.CoreReadyCheck;
import unnamed.MessageDispatcher;
import unnamed.MessageDispatcherFactory;

public final class CoreMessageBridge extends AndroidMessageBridge {
    /**
     * Set to the same object the base class stores as its generic receiver once
     * setInterfaceImplementation runs; null until then.
     */
    private static ICoreAndroidMessage coreAndroidMessage = null;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static volatile CoreMessageBridge instance = null;

    private final MessageDispatcher emulatorCheckDispatcher;
    private final MessageDispatcher permissionDeniedDispatcher;
    private final MessageDispatcher permissionDeniedShowRationaleDispatcher;
    private final MessageDispatcher permissionGrantedDispatcher;
    private final MessageDispatcher trimMessageDispatcher;
    private final MessageDispatcher openUrlDispatcher;

    public CoreMessageBridge() {
        MessageDispatcherFactory factory = MessageDispatcherFactory.INSTANCE;
        // Each dispatcher pairs a consumer with a ready check and a name; the numeric arguments go
        // unchanged to those classes, so keep each pair with its named channel when editing.
        openUrlDispatcher = factory.create(new CoreMessageConsumer(0), new Checks(29), "OpenUrlDispatcher");
        trimMessageDispatcher = factory.create(new CoreMessageConsumer(3), new CoreReadyCheck(0), "TrimMessageDispatcher");
        permissionGrantedDispatcher = factory.create(new CoreMessageConsumer(4), new CoreReadyCheck(1), "PermissionGrantedDispatcher");
        permissionDeniedShowRationaleDispatcher = factory.create(new CoreMessageConsumer(5), new CoreReadyCheck(2), "PermissionDeniedShowRationaleDispatcher");
        permissionDeniedDispatcher = factory.create(new CoreMessageConsumer(1), new Checks(27), "PermissionDeniedDispatcher");
        emulatorCheckDispatcher = factory.create(new CoreMessageConsumer(2), new Checks(28), "EmulatorCheckDispatcher");
    }

    public static void sendOpenUrl(String url) {
        CoreMessageBridge.nativeOpenUrl(url);
    }

    public static void sendPermissionDenied(String permission) {
        CoreMessageBridge.nativePermissionDenied(permission);
    }

    public static Boolean isPermissionDeniedShowRationaleReady() {
        return CoreMessageBridge.isPermissionDeniedShowRationaleNativeReady();
    }

    public static Boolean isTrimMessageReady() {
        return CoreMessageBridge.isTrimMessageNativeReady();
    }

    public static Boolean isPermissionGrantedReady() {
        return CoreMessageBridge.isPermissionGrantedNativeReady();
    }

    /**
     * synchronized makes concurrent first callers share one instance; the public constructor still
     * allows separate bridges with their own dispatchers.
     */
    public static synchronized CoreMessageBridge getInstance() {
        if (null == instance) {
            instance = new CoreMessageBridge();
        }

        return instance;
    }

    public static void sendPermissionGranted(String permission) {
        CoreMessageBridge.nativePermissionGranted(permission);
    }

    public static Boolean isOpenUrlReady() {
        return CoreMessageBridge.isOpenUrlNativeReady();
    }

    public static void sendEmulatorCheckResult(Boolean isEmulatorCheckResult) {
        CoreMessageBridge.nativeEmulatorCheck(isEmulatorCheckResult);
    }

    public static void sendTrimMessage(Integer level) {
        CoreMessageBridge.nativeTrimMessage(level);
    }

    public static Boolean isPermissionDeniedReady() {
        return CoreMessageBridge.isPermissionDeniedNativeReady();
    }

    /**
     * Registers the receiver in both places, so the base sendMessage path and the typed channels
     * reach the same object.
     */
    public static void setInterfaceImplementation(ICoreAndroidMessage coreAndroidMessageInterface) {
        AndroidMessageBridge.setInterfaceImplementation(coreAndroidMessageInterface);
        CoreMessageBridge.coreAndroidMessage = coreAndroidMessageInterface;
    }

    public void androidTrimMessage(int level) {
        trimMessageDispatcher.dispatch(level);
    }

    public void handleNativeOpenUrl(String url) {
        openUrlDispatcher.dispatch(url);
    }

    private static void nativeOpenUrl(String url) {
        // Like every native* method here, this throws NullPointerException when no receiver is
        // set; callers check the matching is*Ready method first.
        coreAndroidMessage.HandleNativeOpenUrl(url);
    }

    private static Boolean isOpenUrlNativeReady() {
        return null != coreAndroidMessage;
    }

    /**
     * Called from EmulatorDetectorRunner's worker thread, so this dispatch can happen off the main
     * thread.
     */
    public void onEmulatorCheckNative(Boolean isEmulator) {
        emulatorCheckDispatcher.dispatch(isEmulator);
    }

    private static void nativeEmulatorCheck(Boolean isEmulator) {
        coreAndroidMessage.OnEmulatorCheckNative(isEmulator);
    }

    private static Boolean isEmulatorCheckNativeReady() {
        return null != coreAndroidMessage;
    }

    private static void nativeTrimMessage(Integer level) {
        coreAndroidMessage.AndroidTrimMessage(level);
    }

    private static Boolean isTrimMessageNativeReady() {
        return null != coreAndroidMessage;
    }

    public void onPermissionDenied(String permission) {
        permissionDeniedDispatcher.dispatch(permission);
    }

    private static void nativePermissionDenied(String permission) {
        coreAndroidMessage.OnPermissionDenied(permission);
    }

    private static Boolean isPermissionDeniedNativeReady() {
        return null != coreAndroidMessage;
    }

    public void onPermissionDeniedShowRationale(String permission) {
        permissionDeniedShowRationaleDispatcher.dispatch(permission);
    }

    public void onPermissionGranted(String permission) {
        permissionGrantedDispatcher.dispatch(permission);
    }

    private static void nativePermissionGranted(String permission) {
        coreAndroidMessage.OnPermissionGranted(permission);
    }

    private static Boolean isPermissionGrantedNativeReady() {
        return null != coreAndroidMessage;
    }

    private static void nativePermissionDeniedShowRationale(String permission) {
        coreAndroidMessage.OnPermissionDeniedShowRationale(permission);
    }

    private static Boolean isPermissionDeniedShowRationaleNativeReady() {
        return null != coreAndroidMessage;
    }

    public static Boolean isEmulatorCheckReady() {
        return isEmulatorCheckNativeReady();
    }

    public static void sendPermissionDeniedShowRationale(String permission) {
        nativePermissionDeniedShowRationale(permission);
    }

    @Override
    public void sendPendingMessages() {
        super.sendPendingMessages();
        openUrlDispatcher.sendPending();
        trimMessageDispatcher.sendPending();
        permissionGrantedDispatcher.sendPending();
        permissionDeniedShowRationaleDispatcher.sendPending();
        permissionDeniedDispatcher.sendPending();
        emulatorCheckDispatcher.sendPending();
    }
}
