/*
 * Holds two custom permission names as compile-time string constants, each prefixed with the
 * package name, in a nested class.
 */
package com.cydero.wheeloffortune;

public final class Manifest
{
    public static final class permission
    {
        public static final String RECEIVE_ADM_MESSAGE = "com.cydero.wheeloffortune.permission.RECEIVE_ADM_MESSAGE";
        public static final String C2D_MESSAGE = "com.cydero.wheeloffortune.permission.C2D_MESSAGE";
    }
}
