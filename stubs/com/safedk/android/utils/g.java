// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): reads an object's field by name.
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class g {
    /** The field's value, or null where the object has no such field or it can't be read. */
    public static Object a(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
