/*
 * Callback pair for one load; exactly one of the two is called, and it is called on the main
 * thread.
 */
package listeners;

import java.util.List;

import models.Skin;

/**
 * Answer of a SkinLoader, given on the main thread.
 */
public interface SkinLoadListener {
    void onSkinsLoaded(List<Skin> skins);

    void onLoadFailed(String error);
}
