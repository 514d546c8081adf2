package com.cydero.host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Android's part that Robolectric leaves out: a process's memory, here the JVM's used heap,
 * reported as the process's proportional set size, and the device's, here the JVM's: what the heap
 * may still grow to is available, its limit the total, unless a test set its own (setMemoryInfo).
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
        }
        return infos;
    }

    @Implementation(minSdk = 34, methodName = "getMemoryInfo")
    @Override
    protected void getMemoryInfoU(ActivityManager.MemoryInfo info) {
        Runtime runtime = Runtime.getRuntime();
        info.totalMem = runtime.maxMemory();
        info.availMem = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        super.getMemoryInfoU(info);
    }
}
