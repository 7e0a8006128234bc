/*
 * Shows a three-page onboarding pager with page dots, a language toggle and a single button whose
 * label depends on the current page. The pages list is the shared data: updateButtonText and
 * updateDots both use its size to find the last page and the number of dots. onCreate must create
 * pager, dotsContainer and button before calling updateButtonText and updateDots. Those methods
 * reach Intrinsics.throwUninitializedPropertyAccessException if the fields are still null. After that, PageChangeListener,
 * registered on the pager, receives this activity for later page changes.
 */
package com.melbevel.insta;

import kotlin.collections.ArraysKt;

import kotlin.Pair;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

import app.core.BaseActivity;
import app.core.ChipClickListener;
import kotlin.jvm.internal.Intrinsics;
import app.core.Localizer;
import app.core.OnboardingItem;
import app.core.PageChangeListener;
import app.core.MultiTypeAdapter;
import app.core.UserPrefsKt;
import app.core.Theme;
import app.core.UiActionCallback;
import app.core.ViewFactory;

@SuppressLint("SetTextI18n")
public final class OnboardingActivity extends BaseActivity {

    public static final int defaultFlag = 0;
    /**
     * Each page holds an image plus its title and body as two Pairs, one per language; the
     * list size sets the dot count and which index counts as last.
     */
    public final List<OnboardingItem> pages = ArraysKt.asList(new OnboardingItem[]{
            new OnboardingItem(R.drawable.logo,
                    new Pair("8xInsta mein swagat hai", "Apne Instagram account se login karo. Password sirf Instagram ke page par jata hai."),
                    new Pair("Welcome to 8xInsta", "Log in with your own Instagram. Your password only goes to Instagram's page.")),
            new OnboardingItem(R.drawable.i_download_f,
                    new Pair("Ek click, 500 tak reels", "Reels tab, Explore, #hashtag ya kisi bhi @user ki reels search karo aur 50 se 500 tak ek saath download karo."),
                    new Pair("One tap, up to 500 reels", "Search Reels, Explore, #hashtags or any @user and download 50 to 500 at once.")),
            new OnboardingItem(R.drawable.i_reels_f,
                    new Pair("Bina internet, bina rukawat", "Offline swipe karo. Double-tap ❤, long-press 2x, auto-scroll, gallery mein save, sab kuch."),
                    new Pair("No internet, no buffering", "Swipe offline. Double-tap ❤, hold for 2x, auto-scroll, save to gallery and more."))
    });
    public ViewPager2 pager;
    public TextView button;
    public LinearLayout dotsContainer;

    /**
     * Clears the row and rebuilds its one label from the current language name, so a second call
     * replaces the old label instead of adding another.
     */
    public static final void addLanguageToggle(LinearLayout root, final OnboardingActivity activity) {
        final LinearLayout wrap = root;
        wrap.removeAllViews();
        String label = "🌐 " + Localizer.getLanguageName(activity) + "  ▾";
        TextView tv = ViewFactory.clickableText(activity, label, true, new ChipClickListener(3, activity, wrap));
        wrap.addView(tv);
    }

    public final void updateButtonText() {
        TextView btn = button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn");
            throw null;
        }
        ViewPager2 pagerView = pager;
        if (pagerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        }
        String hi;
        String en;
        // Every page but the last shows Next, and the last page's label depends on whether a
        // session is saved; with three pages, positions 0 and 1 give Next and position 2 gives the
        // final label.
        if (pagerView.getCurrentItem() < pages.size() - 1) {
            hi = "Aage";
            en = "Next";
        } else if (UserPrefsKt.isLoggedIn(this)) {
            hi = "Shuru karo";
            en = "Let's go";
        } else {
            hi = "Instagram se login karo";
            en = "Log in with Instagram";
        }
        btn.setText(Localizer.translate(hi, en));
    }

    public final void updateDots(int position) {
        LinearLayout container = dotsContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dots");
            throw null;
        }
        // The dots are rebuilt from scratch on each call. The dot at position uses the active
        // drawable and is 22dp wide, the others 8dp, each with 4dp margins on both sides; e.g.
        // position 1 of 3 gives widths 8, 22, 8.
        container.removeAllViews();
        int count = pages.size();
        for (int i = 0; i < count; i++) {
            LinearLayout dots = dotsContainer;
            if (dots == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dots");
                throw null;
            }
            View dot = new View(this);
            float radius = ViewFactory.dpFloat(this, 4.0f);
            dot.setBackground(i == position ? ViewFactory.activeDot(radius) : ViewFactory.roundedDrawable(radius, -12303292, 0, 0));
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(i == position ? ViewFactory.dp(this, 22) : ViewFactory.dp(this, 8), ViewFactory.dp(this, 8));
            dotParams.leftMargin = ViewFactory.dp(this, 4);
            dotParams.rightMargin = ViewFactory.dp(this, 4);
            dots.addView(dot, dotParams);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.apply(this);
        Localizer.loadLanguage(this);
        getWindow().setStatusBarColor(-16777216);
        getWindow().setNavigationBarColor(-16777216);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(-16777216);
        root.setPadding(0, ViewFactory.dp(this, 20), 0, ViewFactory.dp(this, 24));
        LinearLayout langRow = new LinearLayout(this);
        langRow.setOrientation(0);
        // langRow is aligned to the end edge and gets its label from addLanguageToggle once the
        // content view is set.
        langRow.setGravity(Gravity.END);
        langRow.setPadding(ViewFactory.dp(this, 16), 0, ViewFactory.dp(this, 16), 0);
        root.addView(langRow);
        ViewPager2 pagerView = new ViewPager2(this);
        pagerView.setAdapter(new MultiTypeAdapter(this, 1));
        pager = pagerView;
        // Zero height with weight 1 lets the pager take whatever height the dots and button leave.
        root.addView(pagerView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout dm = new LinearLayout(this);
        dm.setOrientation(0);
        dm.setGravity(Gravity.CENTER);
        dotsContainer = dm;
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(-1, -2);
        dotsParams.bottomMargin = ViewFactory.dp(this, 20);
        root.addView(dm, dotsParams);
        // The button starts with empty text; updateButtonText fills it in at the end of onCreate.
        button = ViewFactory.textButton(this, "", true, new UiActionCallback(this, 5));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, -2);
        btnParams.leftMargin = ViewFactory.dp(this, 24);
        btnParams.rightMargin = ViewFactory.dp(this, 24);
        root.addView(button, btnParams);
        setContentView(root);
        addLanguageToggle(langRow, this);
        ViewPager2 attachedPager = pager;
        if (attachedPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        }
        // The listener joins the pager's callback list so later page changes reach this activity;
        // the first state is drawn directly for page 0 after it is registered.
        PageChangeListener listener = new PageChangeListener(this, 1);
        attachedPager.registerOnPageChangeCallback(listener);
        updateButtonText();
        updateDots(0);
    }
}
