/*
 * Reads the display's cutout safe insets into four static fields that other code reads after Init
 * has run. On API 28 and above it takes them from the window's DisplayCutout. On API 26 and 27 it
 * falls back to a vendor notch utility found by reflection, and then sets only the top inset. In
 * every other case the fields keep their value, which starts at 0.
 */
package com.cydero.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;

import java.lang.reflect.Method;

public class CutoutManager {
	public static int topSafeInset = 0;
	public static int bottomSafeInset = 0;
	public static int leftSafeInset = 0;
	public static int rightSafeInset = 0;			

	public static void Init() 
	{
		// If the activity has not been set yet, Init does nothing and the insets stay as they
		// were, so it must be called after the activity exists.
		Activity main_activity = CyderoUnityActivity.activity;
		if(main_activity != null) 
		{
			if (Build.VERSION.SDK_INT >= 28) {						
				DisplayCutout cutout = main_activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if(cutout != null)
				{
					topSafeInset = cutout.getSafeInsetTop();
					bottomSafeInset = cutout.getSafeInsetBottom();
					leftSafeInset = cutout.getSafeInsetLeft();
					rightSafeInset = cutout.getSafeInsetRight();
				}
			}
			else if (Build.VERSION.SDK_INT >= 26) {
				if(hasHuaweiNotch(main_activity)) {
					int[] hw_cutout = getHuaweiNotchSize(main_activity);
					// Index 1 of the size pair is used as the top inset. The default {0, 0}
					// therefore leaves the top inset at 0 when the lookup fails.
					topSafeInset = hw_cutout[1];
				}
			}			
		}
	}
	
	public static boolean hasHuaweiNotch(Context con) {
		boolean ret = false;
		try {
			ClassLoader cl = con.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method has_notch_in_screen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// The method is static, so the class object passed as receiver is ignored. Any
			// reflection failure, such as a missing class or method, leaves the result false.
			ret = (Boolean) has_notch_in_screen.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			// ignore resolve failure
		}
		return ret;
	}

	public static int[] getHuaweiNotchSize(Context con) {
		// The array stays {0, 0} if the class, the method or the call fails.
		int[] ret = new int[] { 0, 0 };
		try {
			ClassLoader cl = con.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get_notch_size = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get_notch_size.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			// ignore resolve failure
		}
		return ret;
	}	
}
