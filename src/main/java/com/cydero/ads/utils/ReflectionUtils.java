/*
 * Lets the bridges call static methods on classes that may be absent from the classpath.
 * getClassForName resolves the class, and the invoke helpers call a public static method on it,
 * turning every failure into a logged null. The typed variants then narrow that Object, so a
 * caller cannot tell a missing method from one that really returned false, -1 or null.
 */
package com.cydero.ads.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Static calls by name for the bridges. A class or method that is absent does nothing and answers
 * false, -1 or null; an exception thrown by the target itself is logged with its cause.
 */
public class ReflectionUtils {
    private static final String LOG_TAG = "ReflectionUtils";

    public static Class<?> getClassForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Class not found: " + className);
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        // A null class, as getClassForName gives for a missing one, passes straight through, so
        // callers can chain the two calls without a check.
        if (clazz == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included; the null receiver is
            // accepted because the method is static.
            return clazz.getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "[NATIVE][SOLROLOR-ADS] " + clazz.getName() + "." + methodName + " threw", e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Cannot call " + clazz.getName() + "." + methodName, e);
        }
        return null;
    }

    public static boolean invokeStaticMethodReturnBoolean(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return Boolean.TRUE.equals(invokeStaticMethod(clazz, methodName, parameterTypes, args));
    }

    public static int invokeStaticMethodReturnInt(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object result = invokeStaticMethod(clazz, methodName, parameterTypes, args);
        // An int return arrives autoboxed as Integer, so it passes this check; a long or any other
        // type gives -1.
        return result instanceof Integer ? (Integer) result : -1;
    }

    public static String invokeStaticMethodReturnString(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object result = invokeStaticMethod(clazz, methodName, parameterTypes, args);
        return result instanceof String ? (String) result : null;
    }
}
