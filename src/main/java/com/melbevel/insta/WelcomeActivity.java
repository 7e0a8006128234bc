/*
 * First screen when there is no profile yet (MainActivity opens it while core.hasProfile is
 * false). Two ways on: log in with Instagram (UiActionCallback 9 sets "onboarded" and opens
 * LoginActivity) or go on as a guest, which runs SetupActivity's first-run wizard; that wizard sets
 * guest_done and onboarded and opens MainActivity on the Reels tab.
 */
package com.melbevel.insta;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.Localizer;
import app.core.Theme;
import app.core.UiActionCallback;
import app.core.ViewFactory;
import kotlin.Unit;

public final class WelcomeActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.apply(this);
        Localizer.loadLanguage(this);
        getWindow().setStatusBarColor(-16777216);
        getWindow().setNavigationBarColor(-16777216);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(-16777216);
        root.setPadding(ViewFactory.dp(this, 24), ViewFactory.dp(this, 24), ViewFactory.dp(this, 24), ViewFactory.dp(this, 32));
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        root.addView(logo, new LinearLayout.LayoutParams(ViewFactory.dp(this, 120), ViewFactory.dp(this, 120)));
        TextView title = ViewFactory.createTextView(this, Localizer.translate("Swagat hai", "Welcome"), 26.0f, -1, true);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.topMargin = ViewFactory.dp(this, 24);
        root.addView(title, titleParams);
        TextView sub = ViewFactory.createTextView(this, Localizer.translate("Reels dekho, offline save karo. Login karo ya bina login shuru karo.", "Watch reels and save them offline. Log in, or start without an account."), 15.0f, -4473925, false);
        sub.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(-1, -2);
        subParams.topMargin = ViewFactory.dp(this, 10);
        subParams.bottomMargin = ViewFactory.dp(this, 36);
        root.addView(sub, subParams);
        TextView login = ViewFactory.textButton(this, Localizer.translate("Instagram se login karo", "Log in with Instagram"), true, new UiActionCallback(this, 9));
        root.addView(login, new LinearLayout.LayoutParams(-1, -2));
        // The guest path runs the first-run wizard (no "mode" extra).
        TextView guest = ViewFactory.textButton(this, Localizer.translate("Bina login shuru karo", "Start without login"), false, () -> {
            startActivity(new Intent(this, SetupActivity.class));
            return Unit.INSTANCE;
        });
        LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams(-1, -2);
        guestParams.topMargin = ViewFactory.dp(this, 12);
        root.addView(guest, guestParams);
        setContentView(root);
    }
}
