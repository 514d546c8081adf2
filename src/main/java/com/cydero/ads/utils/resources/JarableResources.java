package com.cydero.ads.utils.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's resources looked up by name, so the ad code needs no R class; a name the app does not
 * define gives false, null or 0.
 */
public class JarableResources {
    private final Resources resources;
    private final String packageName;

    public JarableResources(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public boolean getBoolean(String name) {
        int id = getResId(name, "bool");
        return id != 0 && resources.getBoolean(id);
    }

    public String getString(String name) {
        int id = getResId(name, "string");
        return id == 0 ? null : resources.getString(id);
    }

    public int getInteger(String name) {
        int id = getResId(name, "integer");
        return id == 0 ? 0 : resources.getInteger(id);
    }

    public int getLayoutResId(String name) {
        return getResId(name, "layout");
    }

    public int getStyleResId(String name) {
        return getResId(name, "style");
    }

    public int getIdResId(String name) {
        return getResId(name, "id");
    }

    private int getResId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }
}
