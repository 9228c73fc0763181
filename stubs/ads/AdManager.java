package ads;

import android.app.Activity;

/**
 * Stand-in for the ad network: it loads and shows no ads.
 */
public class AdManager {
    public AdManager(Activity activity) {
    }

    public void load() {
    }

    public void showAd(Runnable afterAd, boolean force) {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
