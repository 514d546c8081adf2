/*
 * Shares text, and optionally an image, from the Unity activity through an ACTION_SEND intent.
 * When both image arguments are present, the bytes are written to an "attachments" folder in
 * app-private storage. That file is then exposed to the receiving app through a FileProvider
 * content URI. If no file was written, the intent falls back to a plain-text share. In either case
 * the intent is launched for a result with a fixed request code, either directly or through a
 * system chooser.
 */
package com.cydero;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MmsSender {

    /**
     * Request code passed to startActivityForResult, so a result handler can tell this share's
     * result apart from others.
     */
    private static final int MMS_SENDER_REQUEST_CODE = 15617;

    public static void SendMMS(String imageFileName, byte[] imageBytes, String subject, String body, String appUrl,
                               boolean withChooser) {
        File saveFile = null;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        // An image is attached only when both the name and the bytes are non-null; otherwise this
        // block is skipped and the share is text-only.
        if (imageBytes != null && imageFileName != null) {
            try {
                File internalDir = new File(UnityPlayer.currentActivity.getFilesDir(), "attachments");
                // mkdir returns false when the folder already exists, which is harmless here. If
                // the folder truly can't be made, the FileOutputStream below throws and lands in
                // the catch.
                internalDir.mkdir();

                saveFile = new File(internalDir, imageFileName);
                FileOutputStream outputStream = new FileOutputStream(saveFile);
                try {
                    outputStream.write(imageBytes);
                } finally {
                    // Closing in finally releases the file handle even when write throws.
                    outputStream.close();
                }
            } catch (IOException ioe) {
                Log.e("SendMMS", ioe.getMessage());
                // Clearing saveFile makes a failed write fall through to the text/plain branch
                // instead of attaching a broken file.
                saveFile = null;
            }
        }

        if (saveFile != null) {
            String packageName = UnityPlayer.currentActivity.getPackageName();
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", and the file must lie under one of its configured paths.
            Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, packageName + ".fileprovider",
                    saveFile);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app can't open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }

        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // body and appUrl are joined with no separator, so "Try this " + url keeps its space only
        // because body ends with one.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body + appUrl);
        // Same text under the "sms_body" key, for messaging apps that read that extra instead of
        // EXTRA_TEXT.
        intent.putExtra("sms_body", body+appUrl);

        if (withChooser) {
            UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(intent, null), MMS_SENDER_REQUEST_CODE);
        } else {
            UnityPlayer.currentActivity.startActivityForResult(intent, MMS_SENDER_REQUEST_CODE);
        }
    }
}
