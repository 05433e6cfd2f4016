/*
 * Prints the launcher screen's visible views for a person to read, asserting nothing. print walks
 * the view tree depth-first and writes one line per view that has text, or that has an app
 * resource id and is clickable, selected or disabled, adding tags from state.
 */
package com.draratro.easyconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: resolves the launcher activity from the manifest, starts it as Android would and
 * prints what the screen shows. Run with: mvn -q test -Dtest=ShowMainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher intent is limited to this package so the manifest's own launcher activity
        // is the one resolved.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // Names the component on the intent so the activity receives the same launch intent
        // Android would give it.
        launch.setClassName(app, info.activityInfo.name);
        // The splash animation repeats while it shows; frames stand still so the start can settle.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted during setup before the tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + info.activityInfo.name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only ids in the app's own package, top byte 0x7f, get a resource name; framework views
        // print as text or not at all.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((name == null ? "text" : name) + ": \"" + ((TextView) view).getText()
                    + "\"" + state(view));
        } else if (name != null && (view.isClickable() || view.isSelected() || !view.isEnabled())) {
            System.out.println(name + state(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String state(View view) {
        // Empty for an enabled, unselected view, so most lines carry no tag.
        return (view.isEnabled() ? "" : " [disabled]") + (view.isSelected() ? " [selected]" : "");
    }
}
