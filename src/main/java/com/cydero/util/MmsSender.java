/*
 * Builds and launches an ACTION_SEND share intent carrying a subject, text and, when image bytes
 * are given, an image attachment. The bytes are written to an attachments folder in internal
 * storage and handed out through a FileProvider URI, because other apps cannot read that folder
 * directly. If the write fails, the message goes out as plain text instead.
 */
package com.cydero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MmsSender
{
    private static final int MMS_SENDER_REQUEST_CODE = 15617;

    public static void SendMMS(Context context, String imageFileName, byte[] imageData, String subject, String body, String bodySuffix, boolean useChooser)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);

        File imageFile = null;
        // Both the name and the bytes are needed; if either is null, the message is text-only.
        if(imageFileName != null && imageData != null)
        {
            try
            {
                File attachmentFolder = new File(context.getFilesDir(), "attachments");
                attachmentFolder.mkdir();
                imageFile = new File(attachmentFolder, imageFileName);

                try(FileOutputStream fos=new FileOutputStream(imageFile))
                {
                    fos.write(imageData);
                }
            }
            catch(IOException e)
            {
                // A failed write drops the attachment rather than aborting the send.
                Log.e("SendMMS", e.getMessage());
                imageFile = null;
            }
        }

        if(imageFile != null)
        {
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body + bodySuffix);
        // The same text goes in EXTRA_TEXT and in sms_body, the extra read by messaging apps.
        intent.putExtra("sms_body", body + bodySuffix);

        if(useChooser)
            intent = Intent.createChooser(intent, null);

        if(!(context instanceof Activity))
            throw new IllegalArgumentException("Context has to be an Activity instance");
        Activity activity = (Activity) context;

        activity.startActivityForResult(intent, MMS_SENDER_REQUEST_CODE);
    }
}
