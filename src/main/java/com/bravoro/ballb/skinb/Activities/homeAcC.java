/*
 * Runs a two-page intro carousel: a ViewPager2 of GuideItem pages with a dots indicator, plus a
 * Next button that advances and, on the last page, ends the intro. The page callback switches the
 * button label between next and go. Ending the intro opens the main screen if the terms were
 * accepted, otherwise the terms screen, and records that the intro was seen. A Skip link appears
 * only when the intro had been seen before, and it just finishes this screen.
 */
package com.bravoro.ballb.skinb.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import utils.Preferences;

import com.bravoro.ballb.skinb.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import models.GuideItem;
import adapters.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager with all guides inside Screen.
 */
public class homeAcC extends BaseActivity {
    public ViewPager2 viewPager;

    public TextView nextTitle;
    public Preferences preferences;

    private void onNextClicked(View view) {
        // getGuideItems rebuilds the list on each call. With two items, lastPage is 1: Next on
        // page 0 moves to page 1, and Next on page 1 ends the intro.
        int lastPage = getGuideItems().size() - 1;
        if (viewPager.getCurrentItem() == lastPage) finishIntro();
        else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * The callback is kept in a field so onDestroy can unregister this exact instance.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Every page but the last shows the next label. The last page shows the go label,
            // matching what onNextClicked will do there.
            if (position != getGuideItemsOf(homeAcC.this).size() - 1)
                getNextTitleOf(homeAcC.this).setText(getString(R.string.intro_next));
            else getNextTitleOf(homeAcC.this).setText(getString(R.string.intro_go));
        }
    };

    /**
     * Page order in this list is the carousel order, and its size decides which page counts as
     * last.
     */
    public final List<GuideItem> getGuideItems() {
        List<GuideItem> items = new ArrayList<>();
        items.add(new GuideItem(
                getString(R.string.guid_1_title),
                getString(R.string.guid_1_content),
                R.drawable.guide_1
        ));
        items.add(new GuideItem(
                getString(R.string.guid_2_title),
                getString(R.string.guid_2_content),
                R.drawable.guide_2
        ));


        return items;
    }

    public final void finishIntro() {
        if (preferences.isTermsAccepted())
            startActivity(new Intent(getApplicationContext(), Mainac.class));
        else
            startActivity(new Intent(getApplicationContext(), TermsAc.class));

        // The seen flag is stored after choosing the next screen. From then on, SplashAc skips the
        // intro and this screen shows Skip.
        preferences.setIntroSeen(true);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        preferences = new Preferences(getApplicationContext());
        CardView next = findViewById(R.id.next);
        nextTitle = findViewById(R.id.next_title);
        viewPager = findViewById(R.id.view_pager);
        LinearLayout skip = findViewById(R.id.skip);
        DotsIndicator dotsIndicator = findViewById(R.id.dots_indicator);

        GuidePagerAdapter adapter = new GuidePagerAdapter(this, getGuideItems());
        viewPager.setAdapter(adapter);
        dotsIndicator.setViewPager2(viewPager);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // Skip is offered only to users who have seen the intro before. It starts no new screen.
        if (preferences.isIntroSeen()) skip.setVisibility(View.VISIBLE);
        else skip.setVisibility(View.GONE);
        next.setOnClickListener(view -> onNextClicked(view));

        skip.setOnClickListener(view -> onSkipClicked(view));
    }

    @Override
    public void onDestroy() {
        // The callback is removed before the superclass teardown, while the pager is still valid.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDestroy();
    }
    public static List<GuideItem> getGuideItemsOf(homeAcC introAc) {
        return introAc.getGuideItems();
    }
    public static TextView getNextTitleOf(homeAcC introAc) {
        return introAc.nextTitle;
    }

    private void onSkipClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Nothing to do
    }
}
