/*
 * Small static helpers that read the screen size from the system display metrics and open a
 * recording file in an external audio player.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.BuildConfig;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.GenericFileProvider;

import java.io.File;

public class Function {

    public static int getScreenWidth() {
        // Reads the system Resources, so no context is needed; the value is in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Opens the recording in whatever audio player the user has. The file is shared through
     * GenericFileProvider as a content Uri the player may read.
     */
    public static void openAudio(String path, Context context) {
        Uri uri = GenericFileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        // Without this grant the player could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to play this recording", Toast.LENGTH_SHORT).show();
        }
    }
}
