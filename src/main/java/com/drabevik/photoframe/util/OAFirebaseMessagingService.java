/*
 * Turns incoming Firebase Cloud Messaging messages into notifications. onMessageReceived resets
 * the instance fields and fills them from the notification payload, then from the data map. It
 * also picks the tap intent from the dl link and may stop early without posting. It then either
 * loads a big picture with Glide for a BigPictureStyle notification, or calls showNotification for
 * the plain or big-text form; both paths may load a large icon first and end in postNotification.
 */
package com.drabevik.photoframe.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rsnapp.garden_frame_photo.R;

import java.util.Map;

/**
 * These fields carry the current message's parsed values from the handler to the notification
 * code. Image-load callbacks get final copies, since a later message overwrites the fields.
 */
public final class OAFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These values are only defaults; onMessageReceived reassigns most of them at the start of
     * each message, because one service instance can handle many messages.
     */
    String title = "", message = "", shareText = "", imageUrl = "", shareUrl = "", downloadLink = "";
    private String bigText = "", bigImageUrl = "", payloadType = "", targetPackage = "", extraData = "", messageType = "";
    /**
     * Set from the default_notification_channel_id string on each message; every builder and
     * postNotification read it.
     */
    String channelId;
    boolean inBackground = false, persistent = false, showActions = false;
    /**
     * Fallback id when a message has no valid nid, so messages without nid replace each other's
     * notification.
     */
    int notificationId = 100;
    /**
     * Holds either a view intent for the dl link or this app's launch intent, chosen per message
     * in onMessageReceived.
     */
    Intent launchIntent;

    /**
     * Builds the notification used when there is no big picture or it failed to load; a non-empty
     * bigText switches to BigTextStyle with message as its summary.
     */
    private void showNotification(final Context _c, final String title, final String message, final String bigText, final boolean persistent, final boolean showActions, final String shareUrl, final String shareText, final String downloadLink, final String imageUrl, final int notificationId, final Intent launchIntent) {

        // NEW_TASK is needed because the pending intent starts the activity from outside any task;
        // CLEAR_TASK clears that task first.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so a later notification whose launch
        // intent matches this one reuses the same PendingIntent and refreshes its extras.
        PendingIntent pm = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // persistent selects the download icon; other messages get the cloud icon.
        int icon = persistent ? R.drawable.ic_stat_notification_play_download : R.drawable.ic_stat_file_cloud_circle;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(icon).setContentTitle(title).setContentText(message).setSound(soundUri);
        builder.setContentIntent(pm);
        // An ongoing notification cannot be swiped away, but auto-cancel still removes it when its
        // body is tapped.
        if (persistent) {
            builder.setOngoing(true);
        }
        builder.setAutoCancel(true);

        if (bigText != null && bigText.length() > 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(message);
            style.bigText(bigText);
            builder.setStyle(style);
        }
        // Every button intent targets ButtonReceiver and carries notificationId, which the
        // receiver uses to cancel this notification.
        if (showActions) {
            //close action
            Intent closeIntent = new Intent(_c, ButtonReceiver.class);
            closeIntent.setAction("CLOSE_ACTION");
            closeIntent.putExtra("NOTIFICATION_ID", notificationId);
            // Each button has its own action string and the notification's id as request code, so
            // FLAG_UPDATE_CURRENT refreshes only that button of that notification.
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, notificationId, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_stat_close, "Close", closePendingIntent);

            //share action
            String shareData = "";
            if (shareUrl != null && shareUrl.length() > 0) {
                shareData = shareUrl;
            } else if (shareText != null && shareText.length() > 0) {
                shareData = shareText;
            }
            if (shareData.length() > 0) {
                Intent shareIntent = new Intent(_c, ButtonReceiver.class);
                shareIntent.setAction("SHARE_ACTION");
                shareIntent.putExtra("NOTIFICATION_ID", notificationId);
                shareIntent.putExtra("SHARE_DATA", shareData);
                PendingIntent sharePendingIntent = PendingIntent.getBroadcast(this, notificationId, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(R.drawable.ic_stat_share, "Share", sharePendingIntent);
            }

            //open action
            Intent openIntent = new Intent(_c, ButtonReceiver.class);
            openIntent.setAction("OPEN_ACTION");
            openIntent.putExtra("NOTIFICATION_ID", notificationId);
            // Open is added even when the link is empty; ButtonReceiver then only dismisses the
            // notification.
            openIntent.putExtra("DOWNLOAD_LINK", downloadLink);
            PendingIntent openPendingIntent = PendingIntent.getBroadcast(this, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_stat_open_in_new, "Open", openPendingIntent);
        }

        // Posting waits for the icon load. Both onResourceReady and onLoadFailed post, the latter
        // with the launcher icon, while onLoadCleared posts nothing.
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(_c).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    builder.setLargeIcon(bitmap);
                    postNotification(_c, builder.build(), notificationId);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(_c.getResources(), R.mipmap.ic_launcher));
                    postNotification(_c, builder.build(), notificationId);
                }
            });
        } else {
            // With no image URL, the launcher icon becomes the large icon and the notification
            // posts at once.
            builder.setLargeIcon(BitmapFactory.decodeResource(_c.getResources(), R.mipmap.ic_launcher));
            postNotification(_c, builder.build(), notificationId);
        }
    }

    /**
     * Posts under the message's id, so a later message with the same id replaces this notification.
     */
    final void postNotification(Context c, Notification notification, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward; creating an existing channel id again does
        // not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the app name plus " Notifications", with default
            // importance.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, c.getApplicationContext().getResources().getString(R.string.app_name) + " Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Parses one message into the fields and decides whether and how to notify. The order of steps
     * matters: data keys override notification payload values, and the dl check can end the method
     * before anything is shown.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Build the data map from the raw bundle if it is not cached yet.
        if (remoteMessage.data == null) {
            Bundle rawData = remoteMessage.bundle;
            androidx.collection.ArrayMap<String, String> sanitizedData = new androidx.collection.ArrayMap<>();
            for (String key : rawData.keySet()) {
                Object value = rawData.get(key);
                if (value instanceof String) {
                    String str = (String) value;
                    // Only string values are kept, and keys reserved for the messaging system
                    // (google., gcm., from, message_type, collapse_key) are dropped, leaving only
                    // the sender's own keys.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        sanitizedData.put(key, str);
                    }
                }
            }
            remoteMessage.data = sanitizedData;
        }
        // data is non-null here: it is either the cached map or the one just built.
        Map<String, String> data = remoteMessage.data;
        // Resets the per-message fields so that values from the previous message do not carry over
        // into this one.
        inBackground = false;
        persistent = false;
        // The app name stays the title unless the payload or ttl supplies one.
        title = getApplicationContext().getResources().getString(R.string.app_name);
        message = "";
        bigText = "";
        imageUrl = "";
        bigImageUrl = "";
        downloadLink = "";
        payloadType = "";
        notificationId = 100;
        targetPackage = "";
        showActions = false;
        shareUrl = "";
        shareText = "";
        channelId = getResources().getString(R.string.default_notification_channel_id);

        // Notification payload values are read first, so ttl and msg from the data map, read
        // below, override them.
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (remoteMessage.getNotification().getBody() != null) {
                message = remoteMessage.getNotification().getBody();
            }
            if (remoteMessage.getNotification().getIcon() != null) {
                extraData = remoteMessage.getNotification().getIcon();
            }
        }

        // ibg sets inBackground, which makes the method return after parsing without posting a
        // notification.
        if (data.containsKey("ibg")) {
            try {
                // The value is lowercased and then matched against yes, true or y, so anything
                // else, for example "1", gives false; a failure inside the try leaves the reset
                // value.
                String ibg = data.get("ibg").toLowerCase();
                inBackground = (ibg.equalsIgnoreCase("yes") || ibg.equalsIgnoreCase("true") || ibg.equalsIgnoreCase("y")) ? true : false;
            } catch (Exception e) {
            }
        }
        if (data.containsKey("nid")) {
            try {
                // A non-numeric nid such as "abc" throws, the exception is swallowed, and the id
                // stays 100; "42" gives 42.
                notificationId = Integer.parseInt(data.get("nid"));
            } catch (Exception e) {
            }
        }

        // ttl and msg replace the payload title and text; bmsg, when non-empty, later turns on
        // BigTextStyle.
        if (data.containsKey("ttl")) {
            title = data.get("ttl");
        }

        if (data.containsKey("msg")) {
            message = data.get("msg");
        }
        if (data.containsKey("bmsg")) {
            bigText = data.get("bmsg");
        }
        if (data.containsKey("type")) {
            messageType = data.get("type");
        }
        // pm sets persistent, which picks the small icon and makes the notification ongoing.
        if (data.containsKey("pm")) {
            try {
                String pm = data.get("pm").toLowerCase();
                persistent = (pm.equalsIgnoreCase("yes") || pm.equalsIgnoreCase("true") || pm.equalsIgnoreCase("y")) ? true : false;
            } catch (Exception e) {
            }
        }
        // iul feeds the large icon and bul the big picture; either may be empty.
        if (data.containsKey("iul")) {
            imageUrl = data.get("iul");
        }
        if (data.containsKey("bul")) {
            bigImageUrl = data.get("bul");
        }
        // sac sets showActions, which adds the Close, Share and Open buttons.
        if (data.containsKey("sac")) {
            try {
                String shacs = data.get("sac").toLowerCase();
                showActions = (shacs.equalsIgnoreCase("yes") || shacs.equalsIgnoreCase("true") || shacs.equalsIgnoreCase("y")) ? true : false;
            } catch (Exception ex) {
            }
        }
        if (data.containsKey("shul")) {
            shareUrl = data.get("shul");
        }
        if (data.containsKey("tsh")) {
            shareText = data.get("tsh");
        }

        if (data.containsKey("pt")) {
            payloadType = data.get("pt");
        }

        // dl becomes the view target and, for store links, the source of the package name to
        // check.
        if (data.containsKey("dl")) {
            targetPackage = downloadLink = data.get("dl");
            // skip store links to other apps that are already installed
            if (downloadLink.contains("market:")) {
                String id = downloadLink.substring(downloadLink.indexOf("?id=") + 4, downloadLink.length());
                if (id.contains("&"))
                    id = id.replace(downloadLink.substring(downloadLink.indexOf("&"), downloadLink.length()), "");
                targetPackage = id;
                // Returns without a notification when the link names another package that appears
                // in AppUtil.getInstalledPackageNames; a link to this app itself still notifies.
                if (!targetPackage.equalsIgnoreCase(getApplicationContext().getPackageName()) && AppUtil.getInstalledPackageNames(getApplicationContext()).contains(targetPackage))
                    return;
            } else if (downloadLink.contains("https:")) {
                // Only play.google.com https links get the package check; other https links go
                // straight to the view intent.
                if (downloadLink.contains("play.google.com")) {
                    String id = downloadLink.substring(downloadLink.indexOf("?id=") + 4, downloadLink.length());
                    if (id.contains("&"))
                        id = id.replace(downloadLink.substring(downloadLink.indexOf("&"), downloadLink.length()), "");
                    targetPackage = id;
                    if (!targetPackage.equalsIgnoreCase(getApplicationContext().getPackageName()) && AppUtil.getInstalledPackageNames(getApplicationContext()).contains(targetPackage))
                        return;
                }
            }
            // Any dl value, store link or not, ends up as an ACTION_VIEW intent for its URI.
            Uri webUri = Uri.parse(downloadLink);
            launchIntent = new Intent(Intent.ACTION_VIEW, webUri);
        } else {
            // With no dl, tapping the notification opens this app through its launch intent.
            launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            targetPackage = title + notificationId;
        }

        switch (messageType.toLowerCase()) {
            case "adv":
                if (payloadType.length() > 0) {

                }
                break;
            default:
                break;
        }

        // Returns here for ibg messages, after all fields are parsed and launchIntent is set.
        if (inBackground)
            return;

        final String title = this.title, message = this.message, bigText = this.bigText, shareUrl = this.shareUrl, shareText = this.shareText, downloadLink = this.downloadLink, imageUrl = this.imageUrl;
        final boolean persistent = this.persistent, showActions = this.showActions;
        final int notificationId = this.notificationId;
        final Intent launchIntent = this.launchIntent;
        final Context applicationContext = getApplicationContext();
        // Big-picture path. Its onLoadFailed callback falls back to showNotification, so the
        // message still appears without the picture.
        if (bigImageUrl != null && bigImageUrl.length() > 0) {
            Glide.with(applicationContext).asBitmap().load(bigImageUrl).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(final Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // Builds a separate notification inside this callback; bigText is not used on
                    // this path, because BigPictureStyle takes the place of the text style.
                    int icon = persistent ? R.drawable.ic_stat_notification_play_download : R.drawable.ic_stat_file_cloud_circle;
                    // channelId is read from the field, not from a copy, so it takes whatever
                    // value the field holds when the image finishes loading.
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(OAFirebaseMessagingService.this, channelId).setSmallIcon(icon).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Request code -1 with no flags: if a matching PendingIntent already exists,
                    // it is reused without its extras being updated.
                    PendingIntent pm = PendingIntent.getActivity(applicationContext, -1, launchIntent, 0);
                    builder.setContentIntent(pm);
                    builder.setContentTitle(title).setContentText(message);
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.setBigContentTitle(title);
                    style.setSummaryText(message);
                    // A null bitmap leaves the style without a picture, so only the title and
                    // summary show.
                    if (bitmap != null) {
                        style.bigPicture(bitmap);
                    }

                    // These buttons repeat showNotification's buttons, including the
                    // shareUrl-over-shareText choice and the Open button that is always added.
                    if (showActions) {
                        //close action
                        Intent closeIntent = new Intent(applicationContext, ButtonReceiver.class);
                        closeIntent.setAction("CLOSE_ACTION");
                        closeIntent.putExtra("NOTIFICATION_ID", notificationId);
                        PendingIntent closePendingIntent = PendingIntent.getBroadcast(OAFirebaseMessagingService.this, notificationId, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(R.drawable.ic_stat_close, "Close", closePendingIntent);
                        //share action
                        String shareData = "";
                        if (shareUrl != null && shareUrl.length() > 0) {
                            shareData = shareUrl;
                        } else if (shareText != null && shareText.length() > 0) {
                            shareData = shareText;
                        }
                        if (shareData.length() > 0) {
                            Intent shareIntent = new Intent(applicationContext, ButtonReceiver.class);
                            shareIntent.setAction("SHARE_ACTION");
                            shareIntent.putExtra("NOTIFICATION_ID", notificationId);
                            shareIntent.putExtra("SHARE_DATA", shareData);
                            PendingIntent sharePendingIntent = PendingIntent.getBroadcast(OAFirebaseMessagingService.this, notificationId, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.addAction(R.drawable.ic_stat_share, "Share", sharePendingIntent);
                        }
                        //open action
                        Intent openIntent = new Intent(applicationContext, ButtonReceiver.class);
                        openIntent.setAction("OPEN_ACTION");
                        openIntent.putExtra("NOTIFICATION_ID", notificationId);
                        openIntent.putExtra("DOWNLOAD_LINK", downloadLink);
                        PendingIntent openPendingIntent = PendingIntent.getBroadcast(OAFirebaseMessagingService.this, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(R.drawable.ic_stat_open_in_new, "Open", openPendingIntent);
                    }
                    builder.setStyle(style);
                    if (persistent) {
                        builder.setOngoing(true);
                    }

                    builder.setAutoCancel(true);
                    // With no icon URL, the launcher icon is set here and the notification posts
                    // at once in the else branch below.
                    if (imageUrl == null || imageUrl.length() <= 0) {
                        builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.ic_launcher));
                    }

                    if (imageUrl != null && imageUrl.length() > 0) {
                        // A second load, for the large icon. Both its success and failure
                        // callbacks post, so a failed icon still shows the big picture, with the
                        // launcher icon.
                        Glide.with(applicationContext).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                builder.setLargeIcon(bitmap);
                                Notification notification = builder.build();
                                if (persistent) {
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                }
                                postNotification(applicationContext, notification, notificationId);
                            }

                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.ic_launcher));
                                Notification notification = builder.build();
                                if (persistent) {
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                }
                                postNotification(applicationContext, notification, notificationId);
                            }
                        });
                    } else {
                        Notification notification = builder.build();
                        if (persistent) {
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        }
                        postNotification(applicationContext, notification, notificationId);
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    showNotification(applicationContext, title, message, bigText, persistent, showActions, shareUrl, shareText, downloadLink, imageUrl, notificationId, launchIntent);
                }
            });
        } else {
            // Without bul, the message takes the plain or big-text path, which may still load a
            // large icon.
            showNotification(applicationContext, title, message, bigText, persistent, showActions, shareUrl, shareText, downloadLink, imageUrl, notificationId, launchIntent);
        }
    }


}
