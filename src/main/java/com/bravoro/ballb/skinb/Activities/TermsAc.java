/*
 * Shows the terms screen. Accepting stores the acceptance, sets the ad consent status to
 * personalized and opens the intro screen. The privacy link opens the policy through AppLinks, and
 * the exit button just finishes. On creation it requests a consent info update for the stored
 * publisher id and ignores the result. Back presses are ignored, so accept and exit are the only
 * ways out.
 */
package com.bravoro.ballb.skinb.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

import utils.AppLinks;
import utils.Preferences;

import com.bravoro.ballb.skinb.R;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

@SuppressLint("CustomSplashScreen")
public class TermsAc extends BaseActivity {
    public Preferences preferences;
    public String[] publisherIds;

    /**
     * Helper to navigate next screen and close current.
     */
    private void acceptTerms(View view) {
        // The flag is stored before leaving, so SplashAc and homeAcC later route past this screen.
        preferences.setTermsAccepted(true);
        try {
            // A failure to set consent is ignored, and navigation to the intro still happens.
            ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);

        } catch (Exception ignored) { }
        startActivity(new Intent(getApplicationContext(), homeAcC.class));
        finish();

    }
    public final void loadConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        try {
            // The request below takes an array, so the single stored publisher id is wrapped in a
            // one-element array.
            publisherIds = new String[]{preferences.getPublisherId()};
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks are empty, so the update result changes nothing on this screen.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    private void openPrivacy(View view) {
        AppLinks.openPrivacyPolicy(getApplicationContext());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        preferences = new Preferences(getApplicationContext());
        loadConsent();
        CardView acceptBtn = findViewById(R.id.accept);
        acceptBtn.setOnClickListener(view -> acceptTerms(view));

        TextView open = findViewById(R.id.privacy);
        open.setOnClickListener(view -> openPrivacy(view));

        findViewById(R.id.exit).setOnClickListener(view -> exitApp(view));
    }

    private void exitApp(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
    }

}
