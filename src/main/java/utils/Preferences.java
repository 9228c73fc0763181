/*
 * Wraps one private SharedPreferences file named "preferences" with typed accessors for two flags,
 * both false until first set; the publisher id is read from resources and is never stored.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravoro.ballb.skinb.R;

/**
 * The app's stored choices: terms accepted and intro seen.
 */
public class Preferences {
    private final Context context;
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public boolean isTermsAccepted() {
        return preferences.getBoolean("terms_accepted", false);
    }

    public void setTermsAccepted(boolean accepted) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        preferences.edit().putBoolean("terms_accepted", accepted).apply();
    }

    public boolean isIntroSeen() {
        return preferences.getBoolean("intro_seen", false);
    }

    public void setIntroSeen(boolean seen) {
        preferences.edit().putBoolean("intro_seen", seen).apply();
    }

    public String getPublisherId() {
        return context.getString(R.string.publisher_id);
    }
}
