/*
 * Wraps Context.startActivity and Activity.startActivityForResult for the com.IQzone SDK, logging
 * each call and dropping camera intents while that SDK's camera access is disabled.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class IQzoneCameraBridge {


	public static void activityStartActivity(Context context, Intent intent) {
		Logger.d("IQzoneCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/IQzoneCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
		if(CameraBridge.isCameraEnabled("com.IQzone"))
		{
			// Call original code
			context.startActivity(intent);
		}
		else
		{
			// Disabled case: a camera intent is silently ignored, with no exception or result,
			// while any other intent still starts.
			if(!CameraBridge.isIntentCameraAction(intent))
			{
				// Call original code
				context.startActivity(intent);
			}
		}
	}
	
	public static void activityStartActivityForResult(Activity activity, Intent intent, int request) {
		Logger.d("IQzoneCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/IQzoneCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");
		if(CameraBridge.isCameraEnabled("com.IQzone"))
		{
			// Call original code
			activity.startActivityForResult(intent, request);
		}
		else
		{
			// Same rule as above; a dropped camera request never launches, so nothing comes back
			// for the request code.
			if(!CameraBridge.isIntentCameraAction(intent))
			{
				// Call original code
				activity.startActivityForResult(intent, request);
			}
		}
	}
}
