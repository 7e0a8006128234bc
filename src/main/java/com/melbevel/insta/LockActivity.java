/*
 * The PIN pad. mode comes from the launching intent: "unlock" (the app lock on the first start),
 * "verify" (Settings asks for the PIN before turning the lock off or changing it) or "set" (a new
 * PIN, asked twice). Key presses go to ClickHandler kind 2, which edits entered and calls
 * updateView; the fourth digit posts RunnableTask case 18 on dots, which checks or saves the PIN
 * through PinManager and finishes with RESULT_OK on success. The 🔒 key asks for the phone's own
 * screen lock (request 5), which counts as a correct PIN.
 */
package com.melbevel.insta;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.ClickHandler;
import app.core.Localizer;
import app.core.LockState;
import app.core.PinManager;
import app.core.Theme;
import app.core.ViewFactory;

public final class LockActivity extends BaseActivity {

    /** "unlock", "verify" or "set"; a missing extra counts as "unlock". */
    public String mode = "unlock";
    /** The digits typed so far, at most four. */
    public String entered = "";
    /** In set mode, the first of the two entries; null while the first one is being typed. */
    public String firstPin;
    public LinearLayout dots;
    public TextView title;

    public final void updateView() {
        String hi;
        String en;
        if ("set".equals(mode)) {
            if (firstPin == null) {
                hi = "Naya 4-digit PIN daalo";
                en = "Choose a 4-digit PIN";
            } else {
                hi = "PIN dobara daalo";
                en = "Enter the PIN again";
            }
        } else {
            hi = "PIN daalo";
            en = "Enter your PIN";
        }
        title.setText(Localizer.translate(hi, en));
        // One dot per digit; typed ones are filled with the accent colour.
        dots.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View dot = new View(this);
            dot.setBackground(i < entered.length()
                    ? ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 8.0f), Theme.accent, 0, 0)
                    : ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 8.0f), 0, ViewFactory.dp(this, 2), Theme.textSecondary));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));
            lp.leftMargin = ViewFactory.dp(this, 10);
            lp.rightMargin = ViewFactory.dp(this, 10);
            dots.addView(dot, lp);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.apply(this);
        Localizer.loadLanguage(this);
        String modeExtra = getIntent().getStringExtra("mode");
        if (modeExtra != null) mode = modeExtra;
        getWindow().setStatusBarColor(Theme.background);
        getWindow().setNavigationBarColor(Theme.background);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Theme.background);
        root.setPadding(ViewFactory.dp(this, 24), ViewFactory.dp(this, 64), ViewFactory.dp(this, 24), ViewFactory.dp(this, 24));
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        root.addView(logo, new LinearLayout.LayoutParams(ViewFactory.dp(this, 72), ViewFactory.dp(this, 72)));
        title = ViewFactory.createTextView(this, "", 20.0f, Theme.textPrimary, true);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.topMargin = ViewFactory.dp(this, 18);
        root.addView(title, titleParams);
        dots = new LinearLayout(this);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(-1, -2);
        dotsParams.topMargin = ViewFactory.dp(this, 24);
        dotsParams.bottomMargin = ViewFactory.dp(this, 32);
        root.addView(dots, dotsParams);
        // 1-9, then 🔒 (phone lock; blank in set mode), 0 and ⌫.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "lock", "0", "del"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 72)));
            }
            String k = keys[i];
            String label = "lock".equals(k) ? ("set".equals(mode) ? "" : "🔒") : "del".equals(k) ? "⌫" : k;
            TextView key = ViewFactory.createTextView(this, label, 26.0f, Theme.textPrimary, false);
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(new ClickHandler(this, k, 2));
            row.addView(key, new LinearLayout.LayoutParams(0, -1, 1.0f));
        }
        setContentView(root);
        updateView();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone's own screen lock stands in for the PIN.
        if (requestCode == 5 && resultCode == -1) {
            PinManager.failedAttempts = 0;
            LockState.unlocked = true;
            setResult(-1);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // The unlock screen can't be stepped past: Back leaves the app instead. Set and verify
        // are cancelled, which the caller reads as false.
        if ("unlock".equals(mode)) {
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }
}
