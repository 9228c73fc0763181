/*
 * Checks the onboarding path under Robolectric: the terms screen stores acceptance and ad consent,
 * and the intro pager ends on the terms screen or the main screen depending on stored flags. State
 * goes through a Preferences built on the application context, the same store the screens read. A
 * test can therefore set flags before building a screen and check them afterwards.
 */
package com.bravoro.ballb.skinb.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravoro.ballb.skinb.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(app);

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns only the class name of the next started activity, or null when nothing was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void termsAcceptStoresConsentAndGoesToIntro() {
        TermsAc terms = Robolectric.buildActivity(TermsAc.class).setup().get();
        // Back is ignored on the terms screen, so it cannot be left without making a choice.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        terms.findViewById(R.id.privacy).performClick();
        assertEquals(acpwep.class.getName(), nextStarted());
        terms.findViewById(R.id.accept).performClick();
        assertTrue(preferences.isTermsAccepted());
        // Accepting the terms also sets the ad consent status to personalized.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertEquals(homeAcC.class.getName(), nextStarted());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void termsExitCloses() {
        TermsAc terms = Robolectric.buildActivity(TermsAc.class).setup().get();
        terms.findViewById(R.id.exit).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(preferences.isTermsAccepted());
    }

    private homeAcC intro() {
        homeAcC intro = Robolectric.buildActivity(homeAcC.class).setup().get();
        // Idling lets the pager and the posted label and skip updates settle before any assertion.
        shadowOf(getMainLooper()).idle();
        return intro;
    }

    @Test
    public void introNextPagesOnThenEndsAtTheTermsOrMainScreen() {
        homeAcC intro = intro();
        TextView label = intro.findViewById(R.id.next_title);
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
        assertEquals("Next", label.getText().toString());
        intro.findViewById(R.id.next).performClick();
        // The page change is posted, so the label switches from Next to Go only after the looper
        // idles.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, intro.viewPager.getCurrentItem());
        assertEquals("Go", label.getText().toString());
        intro.findViewById(R.id.next).performClick();
        // With terms not yet accepted, the button on the last page leads to TermsAc, marks the
        // intro as seen and finishes.
        assertEquals(TermsAc.class.getName(), nextStarted());
        assertTrue(preferences.isIntroSeen());
        assertTrue(intro.isFinishing());

        preferences.setTermsAccepted(true);
        homeAcC again = intro();
        // Jumping straight to the last page shows that the button's target depends on the stored
        // flags, not on paging through.
        again.viewPager.setCurrentItem(1);
        again.findViewById(R.id.next).performClick();
        // Once terms are accepted, the same button goes to Mainac instead.
        assertEquals(Mainac.class.getName(), nextStarted());
    }

    @Test
    public void skipShowsOnlyOnceSeenAndJustCloses() {
        preferences.setIntroSeen(true);
        homeAcC intro = intro();
        View skip = intro.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(intro.isFinishing());
        // Skip only finishes the intro; it starts no other screen.
        assertNull(nextStarted());
    }
}
