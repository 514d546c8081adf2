/*
 * Callback that receives an activity's result together with its request code.
 */
package com.cydero;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent resultIntent);
}
