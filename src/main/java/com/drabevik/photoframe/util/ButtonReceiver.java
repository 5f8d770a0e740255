/*
 * Handles taps on notification buttons. Every intent with a non-empty action dismisses the
 * notification named by its id extra; then OPEN_ACTION views the download link, and SHARE_ACTION
 * offers the share text through a chooser.
 */
package com.drabevik.photoframe.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.rsnapp.garden_frame_photo.R;

public class ButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is absent, so such an intent cancels notification 0.
        int notifyId = intent.getIntExtra("NOTIFICATION_ID", 0);
        String action = intent.getAction();
        if (action != null && action.length() > 0) {
            // Cancelling comes first for every action, so CLOSE_ACTION, which has no branch below,
            // needs nothing more.
            NotificationManagerCompat.from(context.getApplicationContext()).cancel(notifyId);
            if (action.equalsIgnoreCase("OPEN_ACTION")) {
                Uri webUri;
                String downloadLink = intent.getStringExtra("DOWNLOAD_LINK");
                // With an empty or missing link, the tap is only a dismiss.
                if (downloadLink != null && downloadLink.length() > 0) {
                    webUri = Uri.parse(downloadLink);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                    // NEW_TASK is required to start an activity from a receiver's context.
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(webIntent);
                }

            } else if (action.equalsIgnoreCase("SHARE_ACTION")) {
                String shareData = intent.getStringExtra("SHARE_DATA");
                if (shareData != null && shareData.length() > 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);
                    Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_using));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(shareIntent);
                }
            }
        }
    }
}
