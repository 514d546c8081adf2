/*
 * Passes the launching intent's data, type and extras to a new WofUnityActivity and then finishes,
 * so that activity replaces this one.
 */
package com.cydero;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WofLaunchActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Intent intent = this.getIntent();
        final Intent unityIntent = new Intent(this, WofUnityActivity.class);
        unityIntent.setDataAndType(intent.getData(), intent.getType());
        unityIntent.putExtras(intent);
        startActivity(unityIntent);

        finish();
    }
}
