/*
 * Shows a rotating splash image while a skin list is loaded from a remote address, then routes to
 * the next screen. onCreate decrypts the address and hands it to SkinLoader. On success, the list
 * is stored in the public static skins field and navigation is scheduled 3 seconds later. On
 * failure, a non-cancellable dialog offers retry, which starts the load again, or exit. Navigation
 * picks the terms, intro or main screen from two stored preference flags.
 */
package com.bravoro.ballb.skinb.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import utils.Decryptor;
import utils.Preferences;

import com.bravoro.ballb.skinb.R;

import listeners.SkinLoadListener;
import models.Skin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import utils.SkinLoader;

@SuppressLint("CustomSplashScreen")
public class SplashAc extends BaseActivity {
    public Preferences preferences;
    public static List<Skin> skins = new ArrayList<>();
    public SkinLoader skinLoader;

    /**
     * Helper to navigate to the next screen and close the current one.
     */
    private void navigateNext() {
        // Left by back or exit before the delay ran out: no screen opens.
        if (isFinishing()) return;
        // Routing table: terms not accepted leads to TermsAc; terms accepted but intro not seen
        // leads to homeAcC; both true leads to Mainac. This activity finishes in every branch.
        if (preferences.isTermsAccepted()) {
            if (preferences.isIntroSeen()) {
                startActivity(new Intent(getApplicationContext(), Mainac.class));
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), homeAcC.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), TermsAc.class));
            finish();
        }
    }

    /**
     * Each call creates a new SkinLoader, so a retry replaces the loader from the previous
     * attempt.
     */
    public final void loadSkins(String url) {
        skinLoader = new SkinLoader(this, url);
        skinLoader.load(new SkinLoadListener() {
            @Override
            public void onSkinsLoaded(List<Skin> skins) {
                // A null list keeps the earlier skins value, which starts as an empty list, and
                // navigation is still scheduled.
                if (skins != null) {
                    SplashAc.skins = skins;
                }
                scheduleNavigationOf(SplashAc.this);
            }

            @Override
            public void onLoadFailed(String error) {
                // The failure path schedules no navigation. The splash stays until the user
                // retries or exits.
                showNoNetworkDialogOf(SplashAc.this, url);
            }
        });

    }

    /**
     * Helper to retry load skins.
     */
    private void onRetryClicked(String url, AlertDialog dialog, View view) {
        // The new load starts before the dialog closes. If it fails again, a fresh dialog is
        // shown.
        loadSkins(url);
        if (!isFinishing()) {
            dialog.cancel();
        }
    }

    /**
     * Helper to exits app.
     */
    private void onExitClicked(AlertDialog dialog, View view) {
        // Both the cancel and the finish are skipped if the activity is already finishing.
        if (!isFinishing()) {
            dialog.cancel();
            finish();
        }
    }

    /**
     * setCancelable(false) leaves the two buttons as the only way to dismiss this dialog.
     */
    public final void showNoNetworkDialog(String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popAlert);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_no_network, null);
        AlertDialog dialog = builder.setView(dialogView)
                .setCancelable(false).create();
        if (!isFinishing()) {
            dialog.show();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialogView.findViewById(R.id.btn_yes).setOnClickListener(view -> onRetryClicked(url, dialog, view));

        dialogView.findViewById(R.id.exit).setOnClickListener(view -> onExitClicked(dialog, view));
    }

    /**
     * Helper to start a rotation animation of splash image.
     */
    public final void startRotation(ImageView img) {
        // Pivots at the image centre (0.5 of its own width and height), turning once every 8000 ms
        // at constant speed, repeating forever.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(8000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        img.startAnimation(rotate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = new Preferences(getApplicationContext());
        ImageView rotate = findViewById(R.id.rotate);
        startRotation(rotate);

        // If decryption or starting the load throws, the exception is swallowed. In that case
        // neither navigation nor the no-network dialog is triggered.
        try {
            String url = Decryptor.decrypt("75A2DF0CEBBB76AFD92355F72247E299DC9E2B130FFD7641D39AA061923F0DFA424E500F29AD0B091641CA19A60F8BA97BBFDFA2DEA832D03A2768D1FF8294A3AA3534BF3AC42BC97FADE8691F40186192D246FC4B2666C9C1D17F47B8D01F31");
            loadSkins(url);
        } catch (Exception ignored) {
        }
    }

    public final void scheduleNavigation() {
        // Runs navigateNext 3000 ms later on the thread that created the Handler. navigateNext
        // checks isFinishing, so an early exit opens no screen.
        new Handler().postDelayed(this::navigateNext, 3000);
    }

    public static void scheduleNavigationOf(SplashAc splashAc) {
        splashAc.scheduleNavigation();
    }

    public static void showNoNetworkDialogOf(SplashAc splashAc, String url) {
        splashAc.showNoNetworkDialog(url);
    }
}
