/*
 * Posts and cancels the app's status bar notifications under three fixed ids. The main id is used
 * for in-progress states such as pairing, connecting, disconnecting, tap and turning Bluetooth on
 * or off; the scan id is used for scanning and the error id for failures. Each show method formats
 * a string resource, mostly with the device name, and passes it to postNotification with an id, a
 * flag and an icon. Because notify replaces any notification already posted under the same id,
 * each progress message overwrites the previous one and each error replaces the last error.
 */
package com.draratro.easyconnect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class HandoverNotifier
{

    public HandoverNotifier()
    {
    }

    /**
     * Cancelling an id with nothing posted under it has no effect, so this can be called at any
     * time.
     */
    public static void cancelErrorNotification(Context context)
    {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(errorNotificationId);
    }

    /**
     * The EULA cancel and timeout paths call this to clear the in-progress status before the
     * activity finishes.
     */
    public static void cancelMainNotification(Context context)
    {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mainNotificationId);
    }

    public static void cancelScanNotification(Context context)
    {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(scanNotificationId);
    }

    /**
     * Builds a notification with the legacy constructor, using the icon, the text as ticker and
     * the current time, then fills in the app name as title and the text as body through
     * setLatestEventInfo. It posts the result under the given id, replacing any earlier
     * notification with that id.
     */
    private static void postNotification(Context context, int id, String text, int flags, int icon)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, text, when);
        // FLAG_ONGOING_EVENT makes the notification one the user cannot clear; FLAG_AUTO_CANCEL
        // removes it when tapped. Both are ORed with the existing flags.
        notification.flags = flags | notification.flags;
        CharSequence title = context.getText(StringIds.app_name);
        // The PendingIntent wraps an Intent with no action or component, using request code 0 and
        // flags 0.
        android.app.PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        notification.setLatestEventInfo(context, title, text, pendingIntent);
        notificationManager.notify(id, notification);
    }

    public static void showA2dpConnectingNotification(Context context, String deviceName)
    {
        // getString formats the resource with deviceName as its only argument, in the same way as
        // String.format.
        String text = context.getString(StringIds.A2dpConnectingStr, new Object[] {
            deviceName
        });
        // Progress notifications on the main id are ongoing, so the user cannot swipe them away;
        // they stay until replaced or cancelled through cancelMainNotification.
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showConnectErrorBtOffNotification(Context context)
    {
        String text = context.getString(StringIds.ConnectErrorBTOffStr);
        // Unlike the other error messages, this one is not formatted with a device name.
        postNotification(context, errorNotificationId, text, Notification.FLAG_AUTO_CANCEL, errorIcon);
    }

    public static void showConnectErrorNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.ConnectErrorStr, new Object[] {
            deviceName
        });
        // Error notifications clear themselves when tapped, and a new error replaces the old one
        // on the same id.
        postNotification(context, errorNotificationId, text, Notification.FLAG_AUTO_CANCEL, errorIcon);
    }

    public static void showDisconnectErrorNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.DisConnecErrorStr, new Object[] {
            deviceName
        });
        postNotification(context, errorNotificationId, text, Notification.FLAG_AUTO_CANCEL, errorIcon);
    }

    public static void showDisconnectingNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.DisConnecttingStr, new Object[] {
            deviceName
        });
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showHspConnectingNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.HspConnectingStr, new Object[] {
            deviceName
        });
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showPairNoneNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.PairNoneStr, new Object[] {
            deviceName
        });
        postNotification(context, errorNotificationId, text, Notification.FLAG_AUTO_CANCEL, errorIcon);
    }

    public static void showPairNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.PairStr, new Object[] {
            deviceName
        });
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showScanningNotification(Context context)
    {
        String text = context.getString(StringIds.ScanningStr);
        // This is the only notification posted on the scan id, so it can show beside a main
        // progress notification and is removed separately by cancelScanNotification.
        postNotification(context, scanNotificationId, text, Notification.FLAG_ONGOING_EVENT, scanIcon);
    }

    public static void showTapNotification(Context context, String deviceName)
    {
        String text = context.getString(StringIds.TapStr, new Object[] {
            deviceName
        });
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showTurningOffNotification(Context context)
    {
        String text = context.getString(StringIds.TurningOffBTStr);
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showTurningOnNotification(Context context)
    {
        String text = context.getString(StringIds.TurningOnBTStr);
        postNotification(context, mainNotificationId, text, Notification.FLAG_ONGOING_EVENT, busyIcon);
    }

    public static void showUnsupportedNdefNotification(Context context)
    {
        String text = context.getString(StringIds.UnsupportedNDEFStr);
        postNotification(context, errorNotificationId, text, Notification.FLAG_AUTO_CANCEL, errorIcon);
    }

    /**
     * The three ids must stay distinct; if two shared a value, a notification of one kind would
     * overwrite one of the other.
     */
    private static int mainNotificationId = 0;
    private static int scanNotificationId = 1;
    private static int errorNotificationId = 2;
    /**
     * System error drawable from the platform, not from the app's own resources.
     */
    private static int errorIcon = android.R.drawable.stat_notify_error;
    /**
     * The busy and scan icons are the same drawable; the two kinds differ only in notification id.
     */
    private static int busyIcon = DrawableResources.spinner_outer_holo_anim;
    private static int scanIcon = DrawableResources.spinner_outer_holo_anim;
}
