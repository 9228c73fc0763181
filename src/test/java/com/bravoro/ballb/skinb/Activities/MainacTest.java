/*
 * Drives the main screen, the search and rate dialogs, sharing and the policy screen under
 * Robolectric. Started activities are read from the application's shadow instead of being
 * launched. The packaged assets hold three skins, so valid search numbers are 1 to 3. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each must be fetched right after the click that
 * shows it.
 */
package com.bravoro.ballb.skinb.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoro.ballb.skinb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainacTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Mainac main() {
        Mainac main = Robolectric.buildActivity(Mainac.class).setup().get();
        // Idling the main looper runs work the activity posted during setup, so the grid has laid
        // out its rows before the tests look them up.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private Intent nextStarted() {
        // Pops the next recorded start, or null if none is left, so each call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String storePage(Intent intent) {
        // Joins action and data into one string so a single assertion checks both.
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void skinPageListsEveryAssetSkinAndATapOpensTheViewer() {
        Mainac main = main();
        RecyclerView grid = main.findViewById(R.id.skins_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for rows that are laid out, which
        // the idled looper ensures.
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Skin 2", ((TextView) second.findViewById(R.id.skin_name)).getText().toString());
        second.performClick();
        Intent intent = nextStarted();
        assertEquals(SkVuAc.class.getName(), intent.getComponent().getClassName());
        // Zero-based position 1 maps to the second asset path, while the label counts from one.
        assertEquals("skins/texture/2.png", intent.getStringExtra(SkVuAc.EXTRA_TEXTURE_KEY));
        assertEquals(1, intent.getIntExtra(SkVuAc.EXTRA_POSITION_KEY, -1));
    }

    private Dialog search(Mainac main, String text) {
        main.findViewById(R.id.search).performClick();
        // The dialog has its own view with the id search, separate from the activity's search
        // button clicked just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.search).performClick();
        return dialog;
    }

    @Test
    public void searchOpensTheSameSkinAsTheList() {
        Dialog dialog = search(main(), "2");
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted();
        assertEquals("skins/texture/2.png", intent.getStringExtra(SkVuAc.EXTRA_TEXTURE_KEY));
        SkVuAc viewer = Robolectric.buildActivity(SkVuAc.class, intent).setup().get();
        assertEquals("Skin 2", viewer.counterText.getText().toString());
        // The pack file is named from the zero-based position, so skin 2 is packed as 1.mcpack
        // while its counter reads Skin 2.
        assertEquals("1.mcpack", viewer.getPackFile().getName());
    }

    @Test
    public void searchOutsideTheRangeToastsAndTextDoesNothing() {
        Mainac main = main();
        Dialog dialog = search(main, "0");
        // With three skins, both 0 and 4 fall outside 1 to 3 and get a toast naming the number.
        assertEquals("Skin 0 not existed", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText)).setText("4");
        dialog.findViewById(R.id.search).performClick();
        assertEquals("Skin 4 not existed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.editText)).setText("two");
        dialog.findViewById(R.id.search).performClick();
        // Text that is not a number gives no toast, starts nothing and keeps the dialog open.
        // ShadowToast.reset just before clears the earlier toast, so this null check is
        // meaningful.
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheStoreOnOkOrFourStars() {
        Mainac main = main();
        main.findViewById(R.id.rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.intent.action.VIEW market://details?id=com.bravoro.ballb.skinb", storePage(nextStarted()));

        main.findViewById(R.id.rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        // Calling the listener directly stands in for a user rating. Three stars neither dismisses
        // the dialog nor opens the store; four stars does both.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3, true);
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        assertFalse(dialog.isShowing());
        assertEquals("android.intent.action.VIEW market://details?id=com.bravoro.ballb.skinb", storePage(nextStarted()));

        main.findViewById(R.id.rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel on a dialog opened from the rate button only dismisses it; the screen does not
        // finish.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOpensTheRateDialogWhoseCancelExits() {
        Mainac main = main();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = dialog.findViewById(R.id.rate_cancel);
        // When the same dialog is opened by back, its cancel is labelled Exit and finishes the
        // activity.
        assertEquals("Exit", cancel.getText().toString());
        cancel.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkAndPolicyOpensThePolicyScreen() {
        Mainac main = main();
        main.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix is checked, so the host of the store link is not pinned.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bravoro.ballb.skinb"));
        main.findViewById(R.id.policy).performClick();
        assertEquals(acpwep.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void policyShowsProgressKeepsLinksAndBackCloses() {
        acpwep policy = Robolectric.buildActivity(acpwep.class).setup().get();
        WebView web = policy.findViewById(R.id.web_view);
        // Progress arrives through the WebChromeClient: below 100 the bar shows the value, and at
        // 100 it hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, policy.progressBar.getVisibility());
        assertEquals(40, policy.progressBar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, policy.progressBar.getVisibility());
        // Returning true means the screen loads the link in its own WebView, which the last loaded
        // URL confirms.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://policy.example/terms"));
        assertEquals("https://policy.example/terms", shadowOf(web).getLastLoadedUrl());
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }
}
