/*
 * Runs sign-in. When accounts are saved and the launching intent lacks the "add" extra, it shows a
 * picker of those accounts; otherwise it builds a full-screen WebView on Instagram's login page.
 * Login is detected from cookies. Once loginWithCookies finds both sessionid and ds_user_id in the
 * cookie store, it sets loggedIn, saves the session through UserPrefsKt.saveSession, syncs
 * AccountStore and replaces itself with MainActivity. webView, popupWebView and the callbacks on
 * mainHandler are shared state that closePopup, onBackPressed and onDestroy tear down together.
 */
package com.melbevel.insta;

import kotlin.text.StringsKt;

import kotlin.collections.MapsKt;

import kotlin.collections.CollectionsKt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import androidx.core.view.WindowInsetsControllerCompat;

import app.core.AccountInfo;
import app.core.AccountStore;
import app.core.BaseActivity;
import app.core.BitmapLoader;
import kotlin.jvm.internal.Intrinsics;
import app.core.ClickHandler;
import app.core.LoginChromeClient;
import app.core.LoginWebViewClient;
import app.core.LongClickListener;
import app.core.PostRunnable;
import app.core.UserPrefsKt;
import app.core.Localizer;
import app.core.Theme;
import app.core.UiActionCallback;
import app.core.ViewFactory;

public final class LoginActivity extends BaseActivity {

    /**
     * Null until showLoginWebView builds it, and set back to null when back navigation returns to
     * the picker; its null check is what stops showLoginWebView from building a second WebView.
     */
    public WebView webView;
    /**
     * When non-null, this second WebView takes back presses before webView; closePopup and
     * onDestroy destroy it.
     */
    public WebView popupWebView;
    public static final int defaultFlag = 0;
    public FrameLayout frame;
    /**
     * Latches to true on the first cookie set that holds a session; loginWithCookies returns early
     * after that, so one instance starts MainActivity at most once.
     */
    public boolean loggedIn;
    /**
     * Runs delayed PostRunnable work on the main thread; its callbacks are cleared in onDestroy
     * and before the WebView is dropped for the picker, so queued work cannot reach a destroyed
     * WebView.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void showLoginWebView() {
        // Repeat calls do nothing while a login WebView exists.
        if (webView != null) return;
        WebView wv = new WebView(this);
        webView = wv;
        // One color, chosen by isDarkMode, is used for the status bar, navigation bar, WebView and
        // frame so the page's surroundings match; the light-appearance flags below are set to the
        // opposite of isDarkMode.
        boolean isDarkMode = (getResources().getConfiguration().uiMode & 48) == 32;
        int statusColor = isDarkMode ? -16777216 : -1;
        getWindow().setStatusBarColor(statusColor);
        getWindow().setNavigationBarColor(statusColor);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        // WindowInsetsControllerCompat uses Window.getInsetsController from API 30 and the
        // system-UI flags of the decor view below it.
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
        controller.setAppearanceLightStatusBars(!isDarkMode);
        controller.setAppearanceLightNavigationBars(!isDarkMode);
        wv.setBackgroundColor(statusColor);
        TextView btnLang = new TextView(this);
        final LinearLayout bar = new LinearLayout(this);
        final FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(statusColor);
        frame = fl;

        fl.addView(wv, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout frameLayout = frame;
        if (frameLayout != null) {
            setContentView(frameLayout);
            // Third-party cookies are accepted for this WebView, and loginWithCookies later reads
            // from the same CookieManager singleton.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(wv, true);
            // JavaScript, DOM storage and multiple windows are enabled for the login page, so
            // window-open requests reach LoginChromeClient; file and content URI access are
            // switched off.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDomStorageEnabled(true);
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wv.getSettings().setSupportMultipleWindows(true);
            wv.getSettings().setAllowFileAccess(false);
            wv.getSettings().setAllowContentAccess(false);
            wv.getSettings().setSafeBrowsingEnabled(true);
            wv.setImportantForAutofill(1);
            // Both clients receive this activity, so page events can call back into it.
            wv.setWebViewClient(new LoginWebViewClient(LoginActivity.this, 0));
            wv.setWebChromeClient(new LoginChromeClient(LoginActivity.this, cookieManager));
            wv.loadUrl("https://www.instagram.com/accounts/login/");
            // Cookies already stored by an earlier login are checked at once, and PostRunnable is
            // queued 1500 ms later; when loggedIn is already set, neither happens.
            if (!loggedIn) {
                loginWithCookies();
                mainHandler.postDelayed(new PostRunnable(LoginActivity.this, 0), 1500L);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("frame");
        throw null;
    }

    public final void loginWithCookies() {
        // Also returns when the store has no cookie string for the site.
        if (loggedIn) return;
        String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com");
        if (cookies == null) return;
        // Parse the cookie header into name/value pairs
        Iterable<String> parts = StringsKt.split(cookies, new String[]{";"}, false, 0);
        // Each ";" piece is trimmed, pieces without "=" are dropped, and the rest go into an
        // insertion-ordered map keyed by the text before "="; e.g. "sessionid=abc; ds_user_id=42;
        // flag" gives sessionid→abc and ds_user_id→42, and "flag" is skipped.
        ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            trimmed.add(StringsKt.trim(part).toString());
        }
        ArrayList<String> pairs = new ArrayList<>();
        for (String part : trimmed) {
            if (StringsKt.contains(part, "=", false)) {
                pairs.add(part);
            }
        }
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        // The capacity is never below 16; a repeated cookie name keeps the last value put.
        LinkedHashMap<String, String> cookieMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (String pair : pairs) {
            cookieMap.put(StringsKt.substringBefore(pair, "=", pair), StringsKt.substringAfter(pair, "=", pair));
        }

        String sid = cookieMap.get("sessionid");
        if (sid == null) sid = "";
        String dsu = cookieMap.get("ds_user_id");
        if (dsu == null) dsu = "";
        // Both values must be non-empty, and missing keys were turned into "" above, so a cookie
        // string without either one leaves the method with no effect.
        if (sid.length() > 0 && dsu.length() > 0) {
            loggedIn = true;
            // flush writes the cookies to persistent storage before the activity finishes.
            CookieManager.getInstance().flush();
            String csrfVal = cookieMap.get("csrftoken");
            if (csrfVal == null) csrfVal = "";
            // The WebView's user agent is saved with the session; if the WebView or its settings
            // are missing, "" is stored, just as a missing csrftoken is.
            WebView wv = webView;
            WebSettings settings;
            String ua;
            if (wv != null && (settings = wv.getSettings()) != null) {
                ua = settings.getUserAgentString();
            } else {
                ua = null;
            }
            if (ua == null) ua = "";
            UserPrefsKt.saveSession(this, cookies, dsu, sid, csrfVal, ua);
            AccountInfo accountInfo = null;
            // Finds the saved account whose id equals ds_user_id; for a match, username and avatar
            // go into the "session" preferences with commit, which writes synchronously before
            // MainActivity starts.
            Iterator it = AccountStore.getAccounts(this).iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((AccountInfo) next).id, dsu)) {
                    accountInfo = (AccountInfo) next;
                    break;
                }
            }
            if (accountInfo != null) {
                String uname = accountInfo.username;
                Intrinsics.checkNotNullParameter(uname, "u");
                String pic = accountInfo.avatar;
                Intrinsics.checkNotNullParameter(pic, "pic");
                getSharedPreferences("session", 0).edit().putString("username", uname).putString("avatar", pic).commit();
                AccountStore.sync(this);
            }
            // Runs even when no saved account matched.
            AccountStore.sync(this);
            // This activity finishes after starting MainActivity, so it does not stay on the back
            // stack.
            Intent intentMain = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMain);
            finish();
        }
    }

    public final void closePopup() {
        // The popup is removed from the frame before it is destroyed; the field is cleared even
        // when no popup existed, and the main WebView is then reloaded.
        WebView pw = popupWebView;
        if (pw != null) {
            FrameLayout frameLayout = frame;
            if (frameLayout != null) {
                frameLayout.removeView(pw);
                pw.destroy();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("frame");
                throw null;
            }
        }

        popupWebView = null;
        WebView wv = webView;
        if (wv != null) {
            wv.reload();
        }
    }

    public final void showAccountPicker(List<AccountInfo> accounts) {
        // Builds the picker as a scrolling vertical column and makes it the content view; it never
        // touches webView, so a caller leaving the WebView must destroy it first, as onBackPressed
        // does.
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Theme.background);
        scroll.setFillViewport(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(ViewFactory.dp(this, 24), ViewFactory.dp(this, 56), ViewFactory.dp(this, 24), ViewFactory.dp(this, 24));
        scroll.addView(root);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        root.addView(logo, new LinearLayout.LayoutParams(ViewFactory.dp(this, 80), ViewFactory.dp(this, 80)));
        // Every label is passed to Localizer.translate in two languages, and the language loaded
        // in onCreate decides which is shown.
        TextView tvHeading = ViewFactory.createTextView(this, Localizer.translate("Kaun sa account?", "Which account?"), 24.0f, Theme.textPrimary, true);
        tvHeading.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(-2, -2);
        headingParams.topMargin = ViewFactory.dp(this, 18);
        root.addView(tvHeading, headingParams);
        TextView tvSub = ViewFactory.createTextView(this, Localizer.translate("Ek tap mein login. Password dobara nahi daalna.", "One tap to log in. No password needed again."), 14.0f, Theme.textSecondary, false);
        tvSub.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(-2, -2);
        subParams.topMargin = ViewFactory.dp(this, 6);
        root.addView(tvSub, subParams);
        Iterator<AccountInfo> it = accounts.iterator();
        while (it.hasNext()) {
            AccountInfo acc = it.next();
            LinearLayout row = ViewFactory.createRow(this, false);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setClickable(true);

            ImageView photo = new ImageView(this);
            photo.setBackground(ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 26.0f), Theme.accent, 0, 0));

            String avatar = acc.avatar;
            // An empty avatar string is passed as null, so no image load is asked for.
            BitmapLoader.display(photo, avatar.length() == 0 ? null : avatar, ViewFactory.dp(this, 52), true);
            row.addView(photo, new LinearLayout.LayoutParams(ViewFactory.dp(this, 52), ViewFactory.dp(this, 52)));

            LinearLayout col = new LinearLayout(this);
            col.setOrientation(1);
            col.setPadding(ViewFactory.dp(this, 14), 0, 0, 0);

            String name = acc.username;

            // Shows "@" plus the username, or "ID " plus the id when the username is empty; e.g.
            // username "" and id "42" give "ID 42".
            String label = name.length() > 0 ? "@" + name : "ID " + acc.id;
            col.addView(ViewFactory.createTextView(this, label, 17.0f, Theme.textPrimary, true));
            col.addView(ViewFactory.createTextView(this, Localizer.translate("Is phone par saved", "Saved on this phone"), 12.5f, Theme.textSecondary, false));
            row.addView(col, new LinearLayout.LayoutParams(0, -2, 1.0f));

            row.addView(ViewFactory.createTextView(this, Localizer.translate("Login ›", "Log in ›"), 15.0f, Theme.accent, true));
            // The tap and long-press handlers both receive this row's account; the hint at the
            // bottom tells users that a long-press removes it.
            row.setOnClickListener(new ClickHandler(this, acc, 3));
            row.setOnLongClickListener(new LongClickListener(this, acc, 1));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = ViewFactory.dp(this, 14);
            root.addView(row, rowParams);
        }
        TextView tvAdd = ViewFactory.textButton(this, "➕  " + Localizer.translate("Doosre account se login", "Log in with another account"), false, new UiActionCallback(this, 3));
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(-1, -2);
        addParams.topMargin = ViewFactory.dp(this, 22);
        root.addView(tvAdd, addParams);
        TextView hint = ViewFactory.createTextView(this, Localizer.translate("Account hatana ho to us par daba ke rakho.", "Long-press an account to remove it."), 12.0f, Theme.textSecondary, false);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
        hintParams.topMargin = ViewFactory.dp(this, 14);
        root.addView(hint, hintParams);
        setContentView(scroll);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and language are loaded before any view is built, because every label and color
        // below reads them.
        Theme.apply(this);
        Localizer.loadLanguage(this);
        getWindow().setStatusBarColor(-16777216);
        List<AccountInfo> accounts = AccountStore.getAccounts(this);
        // The "add" extra forces the WebView even when accounts are saved; with no saved accounts
        // the WebView is the only path.
        if (!accounts.isEmpty() && !getIntent().getBooleanExtra("add", false)) {
            showAccountPicker(accounts);
        } else {
            showLoginWebView();
        }
    }

    @Override
    public final void onDestroy() {
        // Queued handler work is removed first, so nothing posted earlier runs against the
        // WebViews destroyed next.
        mainHandler.removeCallbacksAndMessages(null);
        WebView pw = popupWebView;
        if (pw != null) {
            pw.destroy();
        }
        WebView wv = webView;
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only while the login WebView exists, PostRunnable with code 1 is queued 400 ms later.
        if (webView != null) {
            mainHandler.postDelayed(new PostRunnable(LoginActivity.this, 1), 400L);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is handled in this order: popup history, closing the popup, main WebView history,
        // then a return to the picker when accounts are saved; the default back runs only if none
        // of these applies.
        WebView pw = popupWebView;
        if (pw != null) {
            if (pw.canGoBack()) {
                pw.goBack();
                return;
            } else {
                closePopup();
                return;
            }
        }
        WebView wv = webView;
        if (wv != null && wv.canGoBack()) {
            WebView login = webView;
            if (login != null) {
                login.goBack();
                return;
            }
            return;
        }
        // The WebView is destroyed and webView is nulled so that showLoginWebView can build a new
        // one later; handler callbacks are cleared because they would otherwise target the old
        // one.
        if (webView != null && !AccountStore.getAccounts(this).isEmpty()) {
            WebView login = webView;
            if (login != null) {
                login.destroy();
            }
            webView = null;
            mainHandler.removeCallbacksAndMessages(null);
            showAccountPicker(AccountStore.getAccounts(this));
            return;
        }
        super.onBackPressed();
    }
}
