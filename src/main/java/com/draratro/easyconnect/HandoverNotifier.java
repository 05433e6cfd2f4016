package com.draratro.easyconnect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Three notification slots: main for progress, scan, and error. Posting to a slot replaces what it
 * showed, so each slot displays one message at a time.
 */
public class HandoverNotifier
{

    public HandoverNotifier()
    {
    }

    public static void cancelErrorNotification(Context context)
    {
        ((NotificationManager)context.getSystemService("notification")).cancel(errorNotificationId);
    }

    /**
     * Removes whichever main message is showing; the error and scan slots stay.
     */
    public static void cancelMainNotification(Context context)
    {
        ((NotificationManager)context.getSystemService("notification")).cancel(mainNotificationId);
    }

    public static void cancelScanNotification(Context context)
    {
        ((NotificationManager)context.getSystemService("notification")).cancel(scanNotificationId);
    }

    private static void postNotification(Context context, int id, String text, int flags, int icon)
    {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, text, when);
        // Flag 2 is FLAG_ONGOING_EVENT, which the user cannot clear; 16 is FLAG_AUTO_CANCEL, which
        // removes the notification when tapped. Both are ORed with the existing flags.
        notification.flags = flags | notification.flags;
        CharSequence title = context.getText(StringIds.app_name);
        android.app.PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        notification.setLatestEventInfo(context, title, text, pendingIntent);
        notificationManager.notify(id, notification);
    }

    public static void showA2dpConnectingNotification(Context context, String s)
    {
        String text = context.getString(StringIds.A2dpConnectingStr, new Object[] {
            s
        });
        // Example: showPairNotification and then this call both use id 0, so the connecting text
        // replaces the pairing text.
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showConnectErrorBtOffNotification(Context context)
    {
        String text = context.getString(StringIds.ConnectErrorBTOffStr);
        // Errors go to their own slot, so a failure stays visible after the main notification is
        // cancelled.
        postNotification(context, errorNotificationId, text, 16, errorIcon);
    }

    public static void showConnectErrorNotification(Context context, String s)
    {
        String text = context.getString(StringIds.ConnectErrorStr, new Object[] {
            s
        });
        postNotification(context, errorNotificationId, text, 16, errorIcon);
    }

    public static void showDisconnectErrorNotification(Context context, String s)
    {
        String text = context.getString(StringIds.DisConnecErrorStr, new Object[] {
            s
        });
        postNotification(context, errorNotificationId, text, 16, errorIcon);
    }

    public static void showDisconnectingNotification(Context context, String s)
    {
        String text = context.getString(StringIds.DisConnecttingStr, new Object[] {
            s
        });
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showHspConnectingNotification(Context context, String s)
    {
        String text = context.getString(StringIds.HspConnectingStr, new Object[] {
            s
        });
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showPairNoneNotification(Context context, String s)
    {
        String text = context.getString(StringIds.PairNoneStr, new Object[] {
            s
        });
        postNotification(context, errorNotificationId, text, 16, errorIcon);
    }

    public static void showPairNotification(Context context, String s)
    {
        String text = context.getString(StringIds.PairStr, new Object[] {
            s
        });
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showScanningNotification(Context context)
    {
        String text = context.getString(StringIds.ScanningStr);
        postNotification(context, scanNotificationId, text, 2, scanIcon);
    }

    public static void showTapNotification(Context context, String s)
    {
        String text = context.getString(StringIds.TapStr, new Object[] {
            s
        });
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showTurningOffNotification(Context context)
    {
        String text = context.getString(StringIds.TurningOffBTStr);
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showTurningOnNotification(Context context)
    {
        String text = context.getString(StringIds.TurningOnBTStr);
        postNotification(context, mainNotificationId, text, 2, busyIcon);
    }

    public static void showUnsupportedNdefNotification(Context context)
    {
        String text = context.getString(StringIds.UnsupportedNDEFStr);
        postNotification(context, errorNotificationId, text, 16, errorIcon);
    }

    private static int mainNotificationId = 0;
    private static int scanNotificationId = 1;
    private static int errorNotificationId = 2;
    private static int errorIcon = android.R.drawable.stat_notify_error;
    private static int busyIcon = DrawableResources.spinner_outer_holo_anim;
    /**
     * Scanning and busy use the same spinner icon; only the slot tells them apart.
     */
    private static int scanIcon = DrawableResources.spinner_outer_holo_anim;
}
