/*
 * Static helpers that build intents for the store page, a share sheet and the policy screen, plus
 * package, toast and file utilities; every intent is started through start().
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.bravoro.ballb.skinb.Activities.acpwep;

import java.io.File;

/**
 * Links to the store, sharing, the policy screen and file helpers. Callers pass the application
 * context, so every intent starts a new task.
 */
public class AppLinks {
    public static final String GAME_PACKAGE = "com.mojang.minecraftpe";

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openStorePage(Context context, String packageName) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        start(context, intent);
    }

    public static boolean isMinecraftInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException instead of returning null when the
            // package is absent, so catching that exception is how "not installed" is detected.
            context.getPackageManager().getPackageInfo(GAME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openPrivacyPolicy(Context context) {
        start(context, new Intent(context, acpwep.class));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or on an I/O error, so a plain file goes
        // straight to delete. Children are deleted first because a directory can only be deleted
        // once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context without this flag throws, so the flag
        // is added to every intent here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
