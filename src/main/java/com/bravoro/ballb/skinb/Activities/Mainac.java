/*
 * Hosts the main skin browser: a tabbed ViewPager fed by SkinPagerAdapter, plus toolbar icons for
 * the policy page, a rate dialog, sharing and a search-by-number dialog. Skin paths come from
 * counting the entries under skins/texture in the assets and numbering them 1.png to N.png. A back
 * press shows the rate dialog in exit mode, where its cancel button finishes the activity, while
 * the toolbar rate icon shows the same dialog without exiting. The AdManager is created in
 * onCreate and is resumed and destroyed along with the activity.
 */
package com.bravoro.ballb.skinb.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import utils.AppLinks;

import base.BaseActivity;

import com.bravoro.ballb.skinb.R;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ads.AdManager;
import adapters.SkinPagerAdapter;

public class Mainac extends BaseActivity {
    public AdManager adManager;
    public ViewPager viewPager;

    /**
     * Helper to dismiss alert and finish act if needed.
     */
    private void dismissDialog(AlertDialog alertDialog, boolean finish, View view) {
        // The cancel is skipped while the activity is finishing, but finish still runs when it was
        // asked for.
        if (!isFinishing()) {
            alertDialog.cancel();
        }

        // finish is true only for the dialog opened from onBackPressed, so its cancel button also
        // leaves this screen.
        if (finish) {
            finish();
        }
    }

    /**
     * Rating change behavior.
     */
    private void onRatingChanged(AlertDialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        // Only changes the user makes act here.
        if (!fromUser) {
            return;
        }
        // Four stars or more open the rating link and close the dialog. For example, 3.5 stars
        // leaves the dialog open, so the user can still change the rating or press cancel.
        if (rating >= 4) {
            AppLinks.rateApp(getApplicationContext());
            if (isFinishing()) {
                return;
            }
            dialog.cancel();
        }

    }

    /**
     * Helper to dismiss alert.
     */
    private void dismissDialogOnly(AlertDialog dialog, View view) {
        // Unlike dismissDialog, this path never finishes the activity.
        if (isFinishing()) return;

        dialog.cancel();
    }

    /**
     * The finish flag does three things: it makes the dialog cancellable, it picks the cancel
     * label and it makes the cancel button finish the activity. When finish is true, a back press
     * on the dialog closes only the dialog and not the activity.
     */
    public final void showRateDialog(boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popAlert);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        AlertDialog dialog = builder.setView(dialogView)
                .setCancelable(finish).create();
        // The dialog is shown only while the activity is alive. The listeners below are attached
        // either way.
        if (!isFinishing()) {
            dialog.show();
            // The window background is made transparent so the inflated layout supplies the
            // dialog's visible shape. getWindow is non-null once the dialog has been created and
            // shown.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The OK button opens the rating link whatever star value is set, closing the dialog
        // first.
        dialogView.findViewById(R.id.rate_ok).setOnClickListener(view -> {
            if (!isFinishing()) {
                dialog.cancel();
            }
            AppLinks.rateApp(getApplicationContext());
        });

        TextView cancelText = dialogView.findViewById(R.id.rate_cancel);
        // The exit wording is used only when cancel will also finish the activity.
        if (finish) {
            cancelText.setText(getResources().getString(R.string.rate_exit_2));
        } else {
            cancelText.setText(getResources().getString(R.string.rate_exit));
        }

        dialogView.findViewById(R.id.rate_cancel).setOnClickListener(view -> dismissDialog(dialog, finish, view));

        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
        // The dialog is passed in so a high rating can close it.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRatingChanged(dialog, bar, rating, fromUser));
    }

    /**
     * Dialog search skin by position
     */
    @SuppressLint("SetTextI18n")
    public final void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popAlert);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_search, null);
        AlertDialog dialog = builder.setView(dialogView)
                .setCancelable(false).create();
        if (!isFinishing()) {
            dialog.show();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        EditText input = dialogView.findViewById(R.id.editText);
        TextView sizeSkins = dialogView.findViewById(R.id.sizeSkins);
        // The count is read fresh from the assets. getSkinPaths rebuilds the list on every call,
        // so it always matches the asset folder.
        sizeSkins.setText(getResources().getString(R.string.dialog_quick_search_from) + getSkinPaths().size());

        dialogView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric text makes parseInt throw, and the catch below swallows
                    // it. The dialog stays open and no message is shown.
                    int position = Integer.parseInt(input.getText().toString());
                    // The accepted range is 1..size. For example, with 40 skins 0, -1 and 41 only
                    // show the toast.
                    if (position > getSkinPaths().size() || position < 1) {
                        Toast.makeText(getApplicationContext(), "Skin " + position + " not existed", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isFinishing()) {
                            dialog.cancel();
                        }
                        Intent intent = new Intent(getApplicationContext(), SkVuAc.class);
                        // The user types a 1-based number, but the list index and the extra are
                        // 0-based. For example, entering 5 passes skins/texture/5.png and position
                        // 4.
                        intent.putExtra(SkVuAc.EXTRA_TEXTURE_KEY, getSkinPaths().get(position - 1));
                        intent.putExtra(SkVuAc.EXTRA_POSITION_KEY, position - 1);
                        startActivity(intent);
                    }
                } catch (Exception ignored) {
                }

            }
        });

        // The exit button closes the search dialog and keeps the main screen open.
        dialogView.findViewById(R.id.exit).setOnClickListener(view -> dismissDialogOnly(dialog, view));
    }

    /**
     * Builds paths from the number of entries only, not from their names. A folder with 3 entries
     * yields skins/texture/1.png, 2.png and 3.png. If listing throws an IOException, the list
     * comes back empty, and search then rejects every number.
     */
    public final List<String> getSkinPaths() {
        List<String> listPaths = new ArrayList<>();
        try {
            int fileSize = getAssets().list("skins/texture").length;
            for (int i = 1; i < fileSize + 1; i++) {
                String filename = i + ".png";
                listPaths.add("skins/texture/" + filename);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return listPaths;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adManager = new AdManager(this);
        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ImageView policy = findViewById(R.id.policy);
        ImageView rate = findViewById(R.id.rate);
        ImageView share = findViewById(R.id.share);
        ImageView search = findViewById(R.id.search);

        SkinPagerAdapter adapter = new SkinPagerAdapter(
                getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // Page swipes update the selected tab, and the tab listener below moves the pager on taps,
        // which keeps the two in sync both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Goes through the static accessor to reach the activity's pager from the
                // anonymous listener.
                getViewPagerOf(Mainac.this).setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        policy.setOnClickListener(view -> onPolicyClicked(view));

        rate.setOnClickListener(view -> onRateClicked(view));

        share.setOnClickListener(view -> onShareClicked(view));

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialogOf(Mainac.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This null guard also covers a destroy that happens before onCreate assigned the manager.
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    /**
     * These static accessors give anonymous classes and other callers a way to reach this
     * instance's members.
     */
    public static ViewPager getViewPagerOf(Mainac mainac) {
        return mainac.viewPager;
    }

    public static void showSearchDialogOf(Mainac mainac) {
        mainac.showSearchDialog();
    }

    public static List<String> getSkinPathsOf(Mainac mainac) {
        return mainac.getSkinPaths();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It opens the exit-mode rate dialog, whose cancel button then
        // finishes the activity.
        showRateDialog(true);
    }

    private void onRateClicked(View view) {
        showRateDialog(false);
    }

    private void onPolicyClicked(View view) {
        startActivity(new Intent(getApplicationContext(), acpwep.class));
    }

    private void onShareClicked(View view) {
        AppLinks.shareApp(getApplicationContext());
    }
}
