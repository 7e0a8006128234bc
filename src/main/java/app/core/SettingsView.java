/*
 * Builds the pages of a settings screen inside one FrameLayout, and rebuilds the whole view tree
 * each time a page opens. openPage maps a page name to a builder. Every builder first calls
 * startPage, which clears the frame, creates a fresh scrolling column and stores it in
 * contentLayout. The row builders and addSection then append to that column. Rows read their
 * current values from the "settings" shared preferences when they are built, and pass taps and
 * switch changes to listener objects. The avatar, username and stats views are created once and
 * moved from page to page, so each rebuild detaches them from their old parent before reattaching
 * them.
 */
package app.core;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevel.insta.MainActivity;
import com.melbevel.insta.R;
import com.melbevel.insta.SetupActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.widget.SwitchCompat;
import com.melbevel.insta.DlHistory;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class SettingsView extends FrameLayout {

    /**
     * Host activity. It serves as the Context for every view created here, as the source of shared
     * preferences and as the launcher of other activities.
     */
    public final MainActivity activity;
    /**
     * Created once and reused on every main settings page. buildSettingsPage moves it into the new
     * profile row, and refreshAccount loads its image.
     */
    public final ImageView avatarView;
    public final TextView usernameView;
    /**
     * Filled by refreshStats and moved into the storage page's Space row. While detached it keeps
     * the last text it was given.
     */
    public final TextView statsView;
    /**
     * The column that addSection and the page builders append to. startPage replaces it, so it
     * always points at the column of the page built most recently. The layout made in the
     * constructor is replaced before anything is added to it, because the constructor ends by
     * calling buildSettingsPage.
     */
    public LinearLayout contentLayout;
    /**
     * Name of the sub-page on screen, using the same strings openPage accepts, or null on the main
     * settings page. Calling openPage(currentPage) therefore rebuilds the page being shown.
     */
    public String currentPage;
    public static final int NO_PAGE = 0;

    /**
     * The shared views must exist before buildSettingsPage runs, because that method attaches
     * avatarView and usernameView and then calls refreshAccount, which writes into them.
     */
    public SettingsView(MainActivity act) {
        super(act);
        this.activity = act;
        this.avatarView = new ImageView(act);
        this.avatarView.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(act, 28.0f), Theme.accent, 0, 0));
        this.usernameView = ViewFactory.textView(act, "", 18.0f, Theme.textPrimary, true);
        this.statsView = ViewFactory.textView(act, "", 13.0f, Theme.textSecondary, false);
        this.contentLayout = new LinearLayout(act);
        setBackgroundColor(Theme.background);
        buildSettingsPage();
    }

    // ── Page scaffolding ─────────────────────────────────────────────

    public final LinearLayout startPage(String title, boolean showsBack) {
        // Removes the previous page's scroll view. The shared views stay attached to the old, now
        // detached column, which is why the builders remove them from that parent before adding
        // them again.
        removeAllViews();
        ScrollView scroll = new ScrollView(activity);
        // Makes the column at least as tall as the screen when a page has only a few rows.
        scroll.setFillViewport(true);
        LinearLayout inner = new LinearLayout(activity);
        inner.setOrientation(1);
        // The 16dp side paddings are part of the 52dp that the theme grid subtracts when it sizes
        // its tiles. If these change, that sum must change too.
        inner.setPadding(ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 30));
        scroll.addView(inner);
        // -1 is MATCH_PARENT for both width and height, so the scroll view fills the whole frame.
        addView(scroll, new FrameLayout.LayoutParams(-1, -1));
        // A null title gives a page with no header row. Every caller in this class passes a title.
        if (title != null) {
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(0);
            // 16 is Gravity.CENTER_VERTICAL, which lines the back icon up with the larger title
            // text.
            header.setGravity(Gravity.CENTER_VERTICAL);
            // Only the main settings page passes false. Every sub-page gets a 32dp back icon that
            // forwards to ActivityButtonListener with code 1.
            if (showsBack) {
                View back = ViewFactory.icon(activity, R.drawable.i_back, 28, Theme.textPrimary);
                back.setPadding(ViewFactory.dp(activity, 2), ViewFactory.dp(activity, 2), ViewFactory.dp(activity, 2), ViewFactory.dp(activity, 2));
                back.setOnClickListener(new ActivityButtonListener(this, 1));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewFactory.dp(activity, 32), ViewFactory.dp(activity, 32));
                params.rightMargin = ViewFactory.dp(activity, 10);
                header.addView(back, params);
            }
            header.addView(ViewFactory.textView(activity, title, 24.0f, Theme.textPrimary, true));
            inner.addView(header);
        }
        // This assignment must happen before any addSection call. Without it, sections would go
        // into the previous page's column, which is no longer on screen.
        this.contentLayout = inner;
        return inner;
    }

    /**
     * Both a null name and any name not matched below end at buildSettingsPage, so an unknown name
     * never leaves the frame empty.
     */
    public final void openPage(String name) {
        if (name == null) {
            buildSettingsPage();
            return;
        }
        // Works like a Java switch on a String. Each case label is the String.hashCode of the
        // literal tested inside it, and the equals check makes the real decision. A different name
        // with the same hash breaks out to the fallback. A new page needs a case value computed
        // from its exact string.
        switch (name.hashCode()) {
            case -1884274053:
                if (name.equals("storage")) {
                    currentPage = "storage";
                    startPage(Localizer.translate("Storage", "Storage"), true);
                    String space = Localizer.translate("Jagah", "Space");
                    // statsView may still be inside the Space row of an earlier storage page.
                    // addView throws IllegalStateException when a view already has a parent, so
                    // the view is removed first. Only a LinearLayout parent is checked, because
                    // rows built here are always LinearLayouts.
                    View stats = this.statsView;
                    ViewParent statsParent = stats.getParent();
                    ViewGroup statsGroup = (statsParent instanceof LinearLayout) ? (LinearLayout) statsParent : null;
                    if (statsGroup != null) {
                        statsGroup.removeView(stats);
                    }
                    // A row with a null subtitle has just its title on the left. The stats text is
                    // appended to the right, after the weighted text column.
                    LinearLayout spaceRow = createTitledRow(space, null);
                    spaceRow.addView(stats);
                    // A null header means no caption above the box, and the box gets the larger
                    // 16dp spacing used for sections without a caption.
                    addSection(null,
                            spaceRow,
                            createToggleRow(Localizer.translate("Dekhi hui reels auto-delete", "Auto-delete watched reels"), Localizer.translate("App kholte hi dekhi hui reels hat jayengi (favourite nahi)", "Watched reels are removed on app start (not favourites)"), "auto_delete", false, null),
                            createActionRow(Localizer.translate("Library kholo", "Open library"), Theme.textPrimary, new MenuActionHandler(this, 22)),
                            createActionRow("🧹  " + Localizer.translate("Smart cleaner", "Smart cleaner"), Theme.accent, new MenuActionHandler(this, 23)),
                            createActionRow("📜  " + Localizer.translate("Download history", "Download history"), Theme.textPrimary, new MenuActionHandler(this, 24)),
                            createActionRow(Localizer.translate("Dekhi hui reels delete karo", "Delete watched reels"), Theme.textPrimary, new MenuActionHandler(this, 26)),
                            createActionRow(Localizer.translate("Saari reels delete karo", "Delete all reels"), -53184, new MenuActionHandler(this, 28)));
                    // Called after the stats view is attached, so the counts and free space are
                    // recalculated on every visit to the storage page.
                    refreshStats();
                    return;
                }
                break;
            case -1396673086:
                if (name.equals("backup")) {
                    currentPage = "backup";
                    startPage(Localizer.translate("Backup aur Restore", "Backup & Restore"), true);
                    addSection(null,
                            createActionRow(Localizer.translate("Backup file banao", "Create backup file"), Theme.textPrimary, new MenuActionHandler(this, 2)),
                            createActionRow(Localizer.translate("Backup se restore karo", "Restore from backup"), Theme.textPrimary, new MenuActionHandler(this, 3)));
                    // The footnote goes into contentLayout after the section box, so it appears
                    // below the two backup rows.
                    this.contentLayout.addView(ViewFactory.textView(this.activity, Localizer.translate("Backup mein settings, favourites, folders, hidden list aur followed creators jaate hain (videos nahi). Naye phone par reels dobara download karke restore karo.", "The backup holds settings, favourites, folders, the hidden list and followed creators (not the videos). On a new phone, download reels again and then restore."), 12.5f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 12, this.activity));
                    return;
                }
                break;
            case -985752863:
                if (name.equals("player")) {
                    currentPage = "player";
                    startPage(Localizer.translate("Reels player", "Reels player"), true);
                    addSection(null,
                    createToggleRow(Localizer.translate("Auto-scroll", "Auto-scroll"), Localizer.translate("Reel khatam hote hi agli reel khud chalegi", "Next reel starts automatically"), "autoscroll", false, null),
                    createToggleRow(Localizer.translate("Mute se shuru", "Start muted"), Localizer.translate("Player bina awaaz ke khulega", "Player opens muted"), "start_muted", false, null),
                    createToggleRow(Localizer.translate("Smooth online play", "Smooth online play"), Localizer.translate("Agli 2 reels pehle se load hongi (thoda zyada data)", "Pre-loads the next 2 reels (uses a bit more data)"), "preload", true, null),
                    createToggleRow(Localizer.translate("Clean view", "Clean view"), Localizer.translate("Reel chalte waqt upar ka Offline/Online bar aur count chhup jayega, pause par dikhega", "The top Offline/Online bar and the count hide while a reel plays and show when you pause"), "clean_view", true, null),
                    createToggleRow(Localizer.translate("Picture-in-Picture", "Picture-in-Picture"), Localizer.translate("Home button dabane par reel chhoti window mein chalti rahegi", "Pressing Home keeps the reel playing in a small window"), "pip", true, null),
                    createToggleRow(Localizer.translate("Background audio", "Background audio"), Localizer.translate("Screen band ya doosra app khulne par bhi awaaz chalegi", "Sound keeps playing with the screen off or in another app"), "bg_audio", false, new ToggleCallback(this, 3)),
                    createToggleRow(Localizer.translate("Home tez kholo", "Fast Home tab"), Localizer.translate("Instagram pehle se background mein load rahega", "Instagram loads in the background ahead of time"), "home_preload", true, null),
                    createActionRow(Localizer.translate("Gesture tips dobara dikhao", "Show gesture tips again"), Theme.textPrimary, new MenuActionHandler(this, 17))
                    );
                    // The row's value shows two counts joined by a dot. For example, two selected
                    // languages and five selected categories give "2 · 5" followed by the arrow
                    // suffix.
                    addSection(Localizer.translate("Smart feed", "Smart feed"),
                    createNavRow(Localizer.translate("Bhasha aur category", "Languages & categories"), ContactsSource.loadNames(this.activity).size() + " · " + ContactsSource.loadIds(this.activity).size(), new MenuActionHandler(this, 18)),
                    createActionRow(Localizer.translate("Smart feed ki seekh reset karo", "Reset what the smart feed learned"), -53184, new MenuActionHandler(this, 20)));
                    // Placed after both sections, so the note sits at the bottom of the player
                    // page.
                    this.contentLayout.addView(ViewFactory.textView(this.activity, Localizer.translate("Smart feed sirf aapke phone par seekhta hai. Kuch bhi server par nahi jata.", "The smart feed learns only on your phone. Nothing is sent to any server."), 12.0f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 10, this.activity));
                    return;
                }
                break;
            case -744792259:
                if (name.equals("reelpref")) {
                    // This branch leaves the frame and currentPage unchanged. It only starts
                    // SetupActivity with the extra "mode" set to "edit".
                    this.activity.startActivity(new Intent(this.activity, (Class<?>) SetupActivity.class).putExtra("mode", "edit"));
                    return;
                }
                break;
            case -314498168:
                if (name.equals("privacy")) {
                    buildPrivacyPage();
                    return;
                }
                break;
            case 3198785:
                if (name.equals("help")) {
                    this.currentPage = "help";
                    startPage(Localizer.translate("Help aur About", "Help & About"), true);
                    // Capacity 11 covers three action rows, an optional notice row, six more
                    // action rows and the version row.
                    ArrayList<View> rows = new ArrayList<>(11);
                    rows.add(createActionRow(Localizer.translate("Tutorial dobara dekho", "Show tutorial again"), Theme.textPrimary, new MenuActionHandler(this, 6)));
                    rows.add(createActionRow(Localizer.translate("Update check karo", "Check for updates"), Theme.textPrimary, new MenuActionHandler(this, 7)));
                    rows.add(createActionRow(Localizer.translate("Naya kya hai (is version mein)", "What's new in this version"), Theme.textPrimary, new MenuActionHandler(this, 8)));
                    // Mode 0 is MODE_PRIVATE. A null stored value is treated as empty, so the
                    // notice row appears only when "notice_last" holds some text.
                    String lastNotice = this.activity.getSharedPreferences("settings", 0).getString("notice_last", "");
                    View[] noticeRows;
                    if ((lastNotice == null ? "" : lastNotice).length() > 0) {
                        noticeRows = new View[]{createActionRow(Localizer.translate("📢 Aakhri notice dekho", "📢 See the last notice"), Theme.textPrimary, new MenuActionHandler(this, 9))};
                    } else {
                        noticeRows = new View[0];
                    }
                    // Whether the notice array is empty or not, it is appended at this point, so
                    // the notice row always sits between "What's new" and the share rows.
                    if (noticeRows.length > 0) {
                        rows.ensureCapacity(rows.size() + noticeRows.length);
                        Collections.addAll(rows, noticeRows);
                    }
                    rows.add(createActionRow(Localizer.translate("8xInsta share karo (APK)", "Share 8xInsta (APK)"), Theme.textPrimary, new MenuActionHandler(this, 10)));
                    rows.add(createActionRow(Localizer.translate("Poster + link share karo", "Share poster + link"), Theme.textPrimary, new MenuActionHandler(this, 11)));
                    rows.add(createActionRow(Localizer.translate("🌐 Website kholo", "🌐 Open website"), Theme.textPrimary, new MenuActionHandler(this, 12)));
                    rows.add(createActionRow(Localizer.translate("Error log copy karo", "Copy error log"), Theme.textPrimary, new MenuActionHandler(this, 13)));
                    rows.add(createActionRow(Localizer.translate("Home screen widget kaise lagayein?", "How to add the home screen widget?"), Theme.textPrimary, new MenuActionHandler(this, 14)));
                    rows.add(createActionRow(Localizer.translate("Instagram se seedha download kaise karein?", "How to download straight from Instagram?"), Theme.textPrimary, new MenuActionHandler(this, 5)));
                    String versionTitle = Localizer.translate("Version", "Version");
                    // appVersion returns an empty string on failure, in which case the row
                    // shows only the app-name prefix.
                    TextView versionValue = ViewFactory.textView(this.activity, "8xInsta " + appVersion(), 13.0f, Theme.textSecondary, false);
                    LinearLayout versionRow = createTitledRow(versionTitle, null);
                    versionRow.addView(versionValue);
                    rows.add(versionRow);
                    addSection(null, rows.toArray(new View[rows.size()]));
                    this.contentLayout.addView(ViewFactory.textView(this.activity, Localizer.translate("8xInsta Instagram ka official app nahi hai. Sirf apne personal use ke liye. Zyada bulk download se Instagram account ko temporary block kar sakta hai.", "8xInsta is not an official Instagram app. Personal use only. Heavy bulk downloads can get the account temporarily blocked."), 12.0f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 18, this.activity));
                    return;
                }
                break;
            case 3314158:
                if (name.equals("lang")) {
                    buildLanguagePage();
                    return;
                }
                break;
            case 3327647:
                if (name.equals("look")) {
                    currentPage = "look";
                    // The content column is kept because the caption and the theme grid are added
                    // by hand rather than through addSection.
                    LinearLayout content = startPage(Localizer.translate("Theme aur Bhasha", "Theme & Language"), true);
                    addSection(Localizer.translate("Bhasha", "Language"), createNavRow(Localizer.translate("App ki bhasha", "App language"), Localizer.getLanguageName(this.activity), new MenuActionHandler(this, 16)));
                    // Added directly instead of through addSection, because the tile grid below is
                    // not a boxed list of rows.
                    content.addView(ViewFactory.textView(this.activity, Localizer.translate("THEME", "THEME"), 12.5f, Theme.textSecondary, true), ViewFactory.paramsDp(-1, 22, this.activity));
                    LinearLayout grid = new LinearLayout(this.activity);
                    grid.setOrientation(1);
                    // Tile width equals the screen width in pixels minus 52dp, divided by three.
                    // The 52dp is the column's two 16dp side paddings plus the two 10dp gaps
                    // between three tiles. Example: a 1080-pixel screen where dp(52) comes to 136
                    // gives (1080 − 136) / 3 = 314 pixels per tile.
                    int tileW = (getResources().getDisplayMetrics().widthPixels - ViewFactory.dp(this.activity, 52)) / 3;
                    for (Object rowObj : CollectionsKt.chunked(Theme.themes, 3)) {
                        List<?> row = (List<?>) rowObj;
                        LinearLayout rowView = new LinearLayout(this.activity);
                        rowView.setOrientation(0);
                        int nextColIndex = 0;
                        for (Object objTile : row) {
                            // colIdx could be negative only if the counter overflowed. Column 0
                            // gets no left margin, and later columns get the 10dp gap counted in
                            // the width formula.
                            int colIdx = nextColIndex++;
                            if (colIdx < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            ThemeOption t = (ThemeOption) objTile;
                            // The selected theme gets a 3dp accent border and a "✓ " prefix on its
                            // label. Every other tile gets a 1dp divider-coloured border.
                            boolean sel = Intrinsics.areEqual(t.id, Theme.selectedTheme.id);
                            LinearLayout tile = new LinearLayout(this.activity);
                            tile.setOrientation(1);
                            tile.setGravity(Gravity.CENTER_HORIZONTAL);
                            // Each tile is drawn in its own theme's background colour, not the
                            // current one, so it previews that theme.
                            tile.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(this.activity, 16.0f), t.background, ViewFactory.dp(this.activity, sel ? 3 : 1), sel ? Theme.accent : Theme.divider));
                            tile.setPadding(ViewFactory.dp(this.activity, 8), ViewFactory.dp(this.activity, 12), ViewFactory.dp(this.activity, 8), ViewFactory.dp(this.activity, 10));
                            tile.setOnClickListener(new ClickHandler(this, t, 6));
                            LinearLayout dotRow = new LinearLayout(this.activity);
                            dotRow.setOrientation(0);
                            dotRow.setGravity(Gravity.CENTER);
                            View di = new View(this.activity);
                            // The circle is drawn from the option's gradient colours. setShape(1)
                            // is GradientDrawable.OVAL.
                            GradientDrawable dotGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR, t.gradient);
                            dotGrad.setShape(1);
                            di.setBackground(dotGrad);
                            dotRow.addView(di, new LinearLayout.LayoutParams(ViewFactory.dp(this.activity, 30), ViewFactory.dp(this.activity, 30)));
                            View da = new View(this.activity);
                            da.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(this.activity, 6.0f), t.accent, 0, 0));
                            LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(ViewFactory.dp(this.activity, 22), ViewFactory.dp(this.activity, 30));
                            ap.leftMargin = ViewFactory.dp(this.activity, 6);
                            dotRow.addView(da, ap);
                            tile.addView(dotRow);
                            TextView label = ViewFactory.textView(this.activity, new StringBuilder(sel ? "✓ " : "").append(t.label).toString(), 11.5f, t.textColor, true);
                            label.setGravity(Gravity.CENTER);
                            // Limits the label to two lines so long theme names keep the tiles in
                            // a row at similar heights.
                            label.setMaxLines(2);
                            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -2);
                            labelParams.topMargin = ViewFactory.dp(this.activity, 8);
                            tile.addView(label, labelParams);
                            LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(tileW, -2);
                            if (colIdx > 0) {
                                tileParams.leftMargin = ViewFactory.dp(this.activity, 10);
                            }
                            rowView.addView(tile, tileParams);
                        }
                        grid.addView(rowView, ViewFactory.paramsDp(-1, 10, this.activity));
                    }
                    content.addView(grid, ViewFactory.paramsDp(-1, 0, this.activity));
                    return;
                }
                break;
            case 926934164:
                if (name.equals("history")) {
                    buildHistoryPage();
                    return;
                }
                break;
            case 1427818632:
                if (name.equals("download")) {
                    buildDownloadPage();
                    return;
                }
                break;
        }
        // Reached when the hash matched but equals did not, or when no case matched. Both show the
        // main page.
        buildSettingsPage();
    }

    // ── Pages ────────────────────────────────────────────────────────

    public final void buildSettingsPage() {
        // null marks the main page, and openPage(null) rebuilds it.
        this.currentPage = null;
        LinearLayout root = startPage(Localizer.translate("Settings", "Settings"), false);
        MainActivity ctx = this.activity;
        LinearLayout profileRow = ViewFactory.row(ctx, false);
        profileRow.setGravity(Gravity.CENTER_VERTICAL);
        View avatar = this.avatarView;
        // avatarView may still belong to the profile row of an earlier settings page. It is
        // detached so that addView does not throw on a view that already has a parent.
        ViewParent parent = avatar.getParent();
        ViewGroup avatarGroup = (parent instanceof LinearLayout) ? (LinearLayout) parent : null;
        if (avatarGroup != null) {
            avatarGroup.removeView(avatar);
        }
        profileRow.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(ctx, 56), ViewFactory.dp(ctx, 56)));
        LinearLayout userCol = new LinearLayout(ctx);
        userCol.setOrientation(1);
        userCol.setPadding(ViewFactory.dp(ctx, 14), 0, 0, 0);
        // Same detaching step for the shared username view before it goes into the new text
        // column.
        View username = this.usernameView;
        ViewParent userParent = username.getParent();
        ViewGroup userGroup = (userParent instanceof LinearLayout) ? (LinearLayout) userParent : null;
        if (userGroup != null) {
            userGroup.removeView(username);
        }
        userCol.addView(username);
        userCol.addView(ViewFactory.textView(ctx, Localizer.translate("Instagram account (sirf is phone par)", "Instagram account (this phone only)"), 12.5f, Theme.textSecondary, false));
        // Width 0 with weight 1 lets the text column take whatever space the avatar and the two
        // buttons leave, which keeps Switch and Logout at the right edge.
        profileRow.addView(userCol, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView swBtn = ViewFactory.textView(ctx, Localizer.translate("Badlo", "Switch"), 14.0f, Theme.accent, true);
        swBtn.setPadding(ViewFactory.dp(ctx, 10), ViewFactory.dp(ctx, 8), ViewFactory.dp(ctx, 6), ViewFactory.dp(ctx, 8));
        swBtn.setOnClickListener(new ActivityButtonListener(this, 2));
        profileRow.addView(swBtn);
        TextView outBtn = ViewFactory.textView(ctx, "Logout", 14.0f, -53184, true);
        outBtn.setPadding(ViewFactory.dp(ctx, 12), ViewFactory.dp(ctx, 8), ViewFactory.dp(ctx, 4), ViewFactory.dp(ctx, 8));
        outBtn.setOnClickListener(new ActivityButtonListener(this, 3));
        profileRow.addView(outBtn);
        root.addView(profileRow, ViewFactory.paramsDp(-1, 16, ctx));
        // Called only after both shared views are attached. It refills them from the "session"
        // preferences each time the main page is built.
        refreshAccount();
        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(0);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackground(ViewFactory.rippleBackground(ViewFactory.dpFloat(ctx, 18.0f)));
        bar.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 14));
        // A tap goes to ActivityButtonListener with code 0, and a long-press goes to
        // ShareLongClickListener. The subtitle text describes these two gestures.
        bar.setOnClickListener(new ActivityButtonListener(this, 0));
        bar.setOnLongClickListener(new ShareLongClickListener(this));
        bar.addView(ViewFactory.icon(ctx, R.drawable.i_send, 26, Integer.valueOf(-1)));
        LinearLayout barTexts = new LinearLayout(ctx);
        barTexts.setOrientation(1);
        barTexts.setPadding(ViewFactory.dp(ctx, 14), 0, 0, 0);
        barTexts.addView(ViewFactory.textView(ctx, Localizer.translate("8xInsta share karo", "Share 8xInsta"), 16.0f, -1, true));
        barTexts.addView(ViewFactory.textView(ctx, Localizer.translate("Tap: APK bhejo • Dabaye rakho: poster + link", "Tap: send APK • Long-press: poster + link"), 12.5f, -419430401, false));
        bar.addView(barTexts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        bar.addView(ViewFactory.textView(ctx, "›", 24.0f, -1, true));
        root.addView(bar, ViewFactory.paramsDp(-1, 14, ctx));
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(1);
        box.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.surface, 0, 0));
        ValueTriple themeSubtitle = new ValueTriple(Localizer.translate("Theme aur Bhasha", "Theme & Language"), Integer.valueOf(R.drawable.i_palette), Theme.selectedTheme.label + " · " + Localizer.getLanguageName(ctx));
        ValueTriple prefSubtitle = new ValueTriple(Localizer.translate("Reels ki pasand", "Reels preferences"), Integer.valueOf(R.drawable.i_star), Localizer.translate("Bhasha aur category, smart feed", "Languages and categories, smart feed"));
        ValueTriple playerSubtitle = new ValueTriple(Localizer.translate("Reels player", "Reels player"), Integer.valueOf(R.drawable.i_reels), Localizer.translate("Auto-scroll, awaaz, smooth play", "Auto-scroll, sound, smooth play"));
        ValueTriple downloadSubtitle = new ValueTriple(Localizer.translate("Download", "Download"), Integer.valueOf(R.drawable.i_download), Localizer.translate("Quality, WiFi, night download, creators", "Quality, WiFi, night download, creators"));
        ValueTriple storageSubs = new ValueTriple(Localizer.translate("Storage", "Storage"), Integer.valueOf(R.drawable.i_storage), Localizer.translate("Jagah aur reels delete", "Space and deleting reels"));
        String privacyTitle = Localizer.translate("Privacy aur App lock", "Privacy & App lock");
        // The privacy row's subtitle depends only on whether a non-empty "pin" is stored. A null
        // value counts as empty.
        String privacyDesc = ctx.getSharedPreferences("settings", 0).getString("pin", "");
        String pinText;
        if ((privacyDesc != null ? privacyDesc : "").length() > 0) {
            pinText = "PIN lock ON 🔒";
        } else {
            pinText = "PIN lock, hidden reels";
        }
        ValueTriple privacySubtitle = new ValueTriple(privacyTitle, Integer.valueOf(R.drawable.i_lock), Localizer.translate(pinText, pinText));

        // Each Pair pairs a row's display data (as id) with the page name handed to the row's
        // action (as label). The array order is the order of the rows on screen.
        Pair[] chipItemArr = new Pair[8];
        chipItemArr[0] = new Pair(themeSubtitle, "look");
        chipItemArr[1] = new Pair(prefSubtitle, "reelpref");
        chipItemArr[2] = new Pair(playerSubtitle, "player");
        chipItemArr[3] = new Pair(downloadSubtitle, "download");
        chipItemArr[4] = new Pair(storageSubs, "storage");
        chipItemArr[5] = new Pair(privacySubtitle, "privacy");
        chipItemArr[6] = new Pair(new ValueTriple(Localizer.translate("Backup aur Restore", "Backup & Restore"), Integer.valueOf(R.drawable.i_cloud), Localizer.translate("Favourites, folders, settings", "Favourites, folders, settings")), "backup");
        chipItemArr[7] = new Pair(new ValueTriple(Localizer.translate("Help aur About", "Help & About"), Integer.valueOf(R.drawable.i_help), Localizer.translate("Tutorial, update, error log", "Tutorial, update, error log")), "help");

        int itemIndex = 0;
        // itemIndex could be negative only after integer overflow. nextIndex is kept separately so
        // the index can be advanced at the end of the body.
        for (Object itemObj : ArraysKt.asList(chipItemArr)) {
            int nextIndex = itemIndex + 1;
            if (itemIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Pair item = (Pair) itemObj;
            ValueTriple vt = (ValueTriple) item.getFirst();
            String key = (String) item.getSecond();
            // Dividers go only between rows, never above the first. The 66dp left margin equals
            // 14dp row padding plus the 40dp icon plus 12dp text padding, so each line starts
            // under the text and not under the icons.
            if (itemIndex > 0) {
                View div = new View(ctx);
                div.setBackgroundColor(Theme.divider);
                LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(-1, 1);
                divParams.leftMargin = ViewFactory.dp(ctx, 66);
                box.addView(div, divParams);
            }
            int rIconId = ((Number) vt.first).intValue();
            String rTitle = (String) vt.second;
            String rSub = (String) vt.third;
            // The page name is wrapped in a KeyedAction with code 5, and the row's click passes
            // through ActionClickListener to that action.
            KeyedAction openAction = new KeyedAction(5, this, key);
            LinearLayout itemRow = new LinearLayout(ctx);
            itemRow.setOrientation(0);
            itemRow.setGravity(Gravity.CENTER_VERTICAL);
            itemRow.setPadding(ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 12), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 12));
            itemRow.setOnClickListener(new ActionClickListener(openAction, 3));
            int[] themeColors = Theme.selectedTheme.gradient;
            View iconView = ViewFactory.icon(ctx, rIconId, 22, -1);
            // Alternate between two neighbouring gradient pairs of the current theme
            int[] iconColors = itemIndex % 2 == 0 ? new int[]{themeColors[0], themeColors[1]} : new int[]{themeColors[1], themeColors[2]};
            GradientDrawable iconBg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, iconColors);
            iconBg.setCornerRadius(ViewFactory.dpFloat(ctx, 12.0f));
            iconView.setBackground(iconBg);
            iconView.setPadding(ViewFactory.dp(ctx, 9), ViewFactory.dp(ctx, 9), ViewFactory.dp(ctx, 9), ViewFactory.dp(ctx, 9));
            itemRow.addView(iconView, new LinearLayout.LayoutParams(ViewFactory.dp(ctx, 40), ViewFactory.dp(ctx, 40)));
            LinearLayout itemTexts = new LinearLayout(ctx);
            itemTexts.setOrientation(1);
            itemTexts.setPadding(ViewFactory.dp(ctx, 12), 0, ViewFactory.dp(ctx, 6), 0);
            itemTexts.addView(ViewFactory.textView(ctx, rTitle, 15.5f, Theme.textPrimary, true));
            TextView itemSub = ViewFactory.textView(ctx, rSub, 12.5f, Theme.textSecondary, false);
            // Kept to one line with an ellipsis, so a long subtitle such as the theme-and-language
            // text does not make the row taller.
            itemSub.setMaxLines(1);
            itemSub.setEllipsize(TextUtils.TruncateAt.END);
            itemTexts.addView(itemSub);
            itemRow.addView(itemTexts, new LinearLayout.LayoutParams(0, -2, 1.0f));
            itemRow.addView(ViewFactory.textView(ctx, "›", 22.0f, Theme.textSecondary, false));
            box.addView(itemRow);
            itemIndex = nextIndex;
        }
        // The disclaimer text is the same one the help page shows.
        root.addView(box, ViewFactory.paramsDp(-1, 18, ctx));
        root.addView(ViewFactory.textView(ctx, Localizer.translate("8xInsta Instagram ka official app nahi hai. Sirf apne personal use ke liye. Zyada bulk download se Instagram account ko temporary block kar sakta hai.", "8xInsta is not an official Instagram app. Personal use only. Heavy bulk downloads can get the account temporarily blocked."), 12.0f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 18, ctx));
    }

    public final void buildLanguagePage() {
        this.currentPage = "lang";
        // The content column is used at the end to attach the language box, since this page does
        // not use addSection.
        LinearLayout content = startPage(Localizer.translate("Bhasha chuno", "Choose language"), true);
        MainActivity ctx = this.activity;
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(1);
        box.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.surface, 0, 0));
        int langIndex = 0;
        Iterator<?> it = Localizer.languages.iterator();
        while (it.hasNext()) {
            Object langObj = it.next();
            int langIndex2 = langIndex + 1;
            // langIndex could be negative only after overflow. Row 0 gets no divider above it.
            if (langIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LangOption lang = (LangOption) langObj;
            if (langIndex > 0) {
                View div = new View(ctx);
                div.setBackgroundColor(Theme.divider);
                LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(-1, 1);
                dp.leftMargin = ViewFactory.dp(ctx, 16);
                box.addView(div, dp);
            }
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 13), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 13));
            LinearLayout texts = new LinearLayout(ctx);
            texts.setOrientation(1);
            texts.addView(ViewFactory.textView(ctx, lang.title, 16.0f, Theme.textPrimary, true));
            // The subtitle line is added only when it differs from the title, so an option whose
            // two names match shows a single line.
            if (!Intrinsics.areEqual(lang.title, lang.subtitle)) {
                texts.addView(ViewFactory.textView(ctx, lang.subtitle, 12.5f, Theme.textSecondary, false));
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Read once per row. A missing or null "lang" value counts as "en", so with nothing
            // stored the option whose id is "en" gets the check mark.
            String sName = ctx.getSharedPreferences("settings", 0).getString("lang", "en");
            String current = sName != null ? sName : "en";
            if (current.equals(lang.id)) {
                row.addView(ViewFactory.icon(ctx, R.drawable.i_check, 22, Integer.valueOf(Theme.accent)));
            }
            // The click handler keeps the whole LangOption, so selecting a row does not depend on
            // its position in the list.
            row.setOnClickListener(new ClickHandler(this, lang, 5));
            box.addView(row);
            langIndex = langIndex2;
        }
        content.addView(box, ViewFactory.paramsDp(-1, 16, ctx));
    }

    public final void buildDownloadPage() {
        this.currentPage = "download";
        LinearLayout root = startPage(Localizer.translate("Download", "Download"), true);
        // Each choice row stores the selected chip's id under its key and shows that chip's label.
        // For example, "quality" defaults to "hd" and then shows "HD (best)".
        addSection(Localizer.translate("Basic", "Basic"),
            createChoiceRow(Localizer.translate("Video quality", "Video quality"), CollectionsKt.listOf(new Pair("hd", "HD (best)"), new Pair("low", Localizer.translate("Data saver (kam MB)", "Data saver"))), "quality", "hd", null),
            createToggleRow(Localizer.translate("Sirf WiFi par download", "Download on WiFi only"), Localizer.translate("Mobile data bachega", "Saves mobile data"), "wifi_only", false, null),
            createToggleRow(Localizer.translate("Gallery mein bhi save", "Also save to Gallery"), Localizer.translate("Har download Movies/8xInsta mein bhi jayega", "Every download also goes to Movies/8xInsta"), "gallery_auto", false, new ToggleCallback(this, 0)),
            createToggleRow(Localizer.translate("Copy kiya link pakdo", "Detect copied links"), Localizer.translate("Reel link copy karke app kholo, download ka option aayega", "Copy a reel link and open the app to get a download prompt"), "clip_detect", true, null));
        addSection(Localizer.translate("Smart", "Smart"),
            createToggleRow(Localizer.translate("Auto-refill", "Auto-refill"), Localizer.translate("Bina dekhi reels 20 se kam hon to 50 nayi khud aa jayengi", "When unwatched reels drop below 20, fetch 50 more"), "auto_refill", false, new ToggleCallback(this, 1)),
            createChoiceRow(Localizer.translate("Roz ki safe limit", "Daily safe limit"), CollectionsKt.listOf(new Pair("100", "100"), new Pair("200", "200"), new Pair("300", "300"), new Pair("500", "500"), new Pair("0", Localizer.translate("Koi limit nahi", "No limit"))), "daily_limit", "300", null),
            createChoiceRow(Localizer.translate("Chhoti reels skip karo", "Skip short reels"), CollectionsKt.listOf(new Pair("0", Localizer.translate("Band", "Off")), new Pair("5", Localizer.translate("5 sec se chhoti", "Under 5 sec")), new Pair("10", Localizer.translate("10 sec se chhoti", "Under 10 sec")), new Pair("15", Localizer.translate("15 sec se chhoti", "Under 15 sec"))), "skip_short", "0", null),
            createToggleRow(Localizer.translate("Paid / sponsored reels skip", "Skip paid / sponsored reels"), Localizer.translate("Brand promotion wali reels nahi aayengi (ads hamesha skip)", "Brand-promotion reels are left out (ads are always skipped)"), "skip_paid", false, null));
        ArrayList<Pair> nightHours = new ArrayList<>();
        // Hours 0 to 6 get AM labels: 0 becomes "12:00 AM" and 3 becomes "3:00 AM". These are
        // combined with the 22 and 23 chips (10 and 11 PM) into the night time choices. The stored
        // value is the hour as text, "2" by default.
        for (int h = 0; h <= 6; h++) {
            nightHours.add(new Pair(String.valueOf(h), h == 0 ? "12:00 AM" : h + ":00 AM"));
        }
        java.util.List<Pair> nightHourOptions = CollectionsKt.plus(
                CollectionsKt.listOf(new Pair("22", "10:00 PM"), new Pair("23", "11:00 PM")),
                nightHours);
        addSection(Localizer.translate("🌙 Night download", "🌙 Night download"),
            createToggleRow(Localizer.translate("Raat ko khud download", "Auto download at night"), Localizer.translate("Roz raat chuni hui time par reels aa jayengi, subah ready", "Reels download every night at your chosen time"), "night_dl", false, new ToggleCallback(this, 2)),
            createChoiceRow(Localizer.translate("Time", "Time"), nightHourOptions, "night_hour", "2", new MenuActionHandler(this, 4)),
            createChoiceRow(Localizer.translate("Kitni reels", "How many reels"), CollectionsKt.listOf(new Pair("50", "50"), new Pair("100", "100"), new Pair("200", "200")), "night_count", "100", null),
            createChoiceRow(Localizer.translate("Kahan se", "From"), CollectionsKt.listOf(new Pair("reels", Localizer.translate("Reels tab", "Reels tab")), new Pair("creators", "⭐ " + Localizer.translate("Followed creators", "Followed creators"))), "night_src", "reels", null));
        // The followed-creators box is built by hand rather than with addSection so it can show an
        // empty-state message and a remove icon on each creator row.
        TextView fcHead = ViewFactory.textView(this.activity, Localizer.translate("⭐ FOLLOWED CREATORS", "⭐ FOLLOWED CREATORS"), 12.5f, Theme.textSecondary, true);
        root.addView(fcHead, ViewFactory.paramsDp(-1, 22, this.activity));
        MainActivity ctx = this.activity;
        LinearLayout fcBox = new LinearLayout(ctx);
        fcBox.setOrientation(1);
        fcBox.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.surface, 0, 0));
        java.util.List<FollowedCreator> creators = UserPrefsKt.loadFollowed(ctx);
        // The empty-state text is added only when the list is empty. The loop below then adds
        // nothing, so the box holds just that message.
        if (creators.isEmpty()) {
            TextView empty = ViewFactory.textView(ctx, Localizer.translate("Abhi koi nahi. Download search mein @user ke aage ⭐ dabao, ya reel ke ⋮ menu se follow karo.", "None yet. Tap ⭐ next to an @user in Download search, or follow from a reel's ⋮ menu."), 13.5f, Theme.textSecondary, false);
            empty.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 14));
            fcBox.addView(empty);
        }
        int ci = 0;
        for (FollowedCreator cu : creators) {
            int i = ci++;
            if (i < 0) { CollectionsKt.throwIndexOverflow(); throw null; }
            if (i > 0) {
                View div = new View(ctx);
                div.setBackgroundColor(Theme.divider);
                LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(-1, 1);
                divParams.leftMargin = ViewFactory.dp(ctx, 16);
                fcBox.addView(div, divParams);
            }
            LinearLayout fcRow = new LinearLayout(ctx);
            fcRow.setOrientation(0);
            fcRow.setGravity(Gravity.CENTER_VERTICAL);
            fcRow.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 10), ViewFactory.dp(ctx, 12), ViewFactory.dp(ctx, 10));
            ImageView ia = new ImageView(ctx);
            ia.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.avatarBackground, 0, 0));
            // An empty avatar URL is passed as null rather than as an empty string.
            BitmapLoader.display(ia, cu.avatarUrl.length() == 0 ? null : cu.avatarUrl, ViewFactory.dp(ctx, 36), true);
            fcRow.addView(ia, new LinearLayout.LayoutParams(ViewFactory.dp(ctx, 36), ViewFactory.dp(ctx, 36)));
            TextView un = ViewFactory.textView(ctx, "@" + cu.username, 15.0f, Theme.textPrimary, true);
            LinearLayout.LayoutParams upar = new LinearLayout.LayoutParams(0, -2, 1.0f);
            upar.leftMargin = ViewFactory.dp(ctx, 12);
            fcRow.addView(un, upar);
            View ux = ViewFactory.icon(ctx, R.drawable.i_close, 20, Theme.textSecondary);
            // The close icon passes the creator object itself to ClickHandler with code 7, so the
            // right entry is removed regardless of its row position.
            ux.setOnClickListener(new ClickHandler(this, cu, 7));
            fcRow.addView(ux);
            fcBox.addView(fcRow);
        }
        root.addView(fcBox, ViewFactory.paramsDp(-1, 8, ctx));
    }

    public final void buildHistoryPage() {
        this.currentPage = "history";
        LinearLayout root = startPage(Localizer.translate("Download history", "Download history"), true);
        MainActivity ctx = this.activity;
        List<DlHistory.H> records;
        try {
            // History is stored as a JSON array under "history" in the "dl" preferences, and
            // defaults to "[]". Each object holds t (time), s (source), n (count) and mb
            // (megabytes). The opt getters return 0, 0.0 or an empty string for missing fields
            // rather than throwing.
            String raw = ctx.getSharedPreferences("dl", 0).getString("history", "[]");
            JSONArray arr = new JSONArray(raw);
            ArrayList<DlHistory.H> parsed = new ArrayList<>();
            for (int i : RangesKt.until(0, arr.length())) {
                JSONObject o = arr.getJSONObject(i);
                parsed.add(new DlHistory.H(o.optLong("t"), o.optString("s"), o.optInt("n"), o.optDouble("mb")));
            }
            records = CollectionsKt.reversed(parsed);
        } catch (Exception e) {
            // Any failure while parsing, such as malformed JSON or an element that is not an
            // object, shows the page as having no downloads instead of crashing it.
            records = CollectionsKt.emptyList();
        }
        // The totals are summed as a double and truncated to a whole number only for display. For
        // example, 12.9 + 3.4 = 16.3 MB is shown as "16 MB".
        int totalCount = 0;
        for (DlHistory.H rec : records) totalCount += rec.getDone();
        double totalMb = 0;
        for (DlHistory.H rec : records) totalMb += rec.getMb();
        root.addView(ViewFactory.textView(ctx, Localizer.translate("Kul: " + totalCount + " reels · " + ((long) totalMb) + " MB", "Total: " + totalCount + " reels · " + ((long) totalMb) + " MB"), 13.5f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 10, ctx));
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(1);
        box.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.surface, 0, 0));
        if (records.isEmpty()) {
            TextView empty = ViewFactory.textView(ctx, Localizer.translate("Abhi koi download nahi hua.", "No downloads yet."), 14.0f, Theme.textSecondary, false);
            empty.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 16));
            box.addView(empty);
        }
        // Uses the device's default locale for month and AM/PM names. It is built once and reused
        // for every row.
        java.text.DateFormat df = new SimpleDateFormat("d MMM, h:mm a", Locale.getDefault());
        int ri = 0;
        for (DlHistory.H r : records) {
            int i = ri++;
            if (i < 0) { CollectionsKt.throwIndexOverflow(); throw null; }
            if (i > 0) {
                View div = new View(ctx);
                div.setBackgroundColor(Theme.divider);
                LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(-1, 1);
                divParams.leftMargin = ViewFactory.dp(ctx, 16);
                box.addView(div, divParams);
            }
            // Plain sources map to fixed labels. "tag:" and "user:" sources pass the text after
            // their prefix through StringsKt.substringAfter. "code:" sources all share one label,
            // and any other source is shown as stored.
            String source = r.getSource();
            String label;
            if (source.equals("reels")) label = "Reels";
            else if (source.equals("explore")) label = "Explore";
            else if (source.equals("saved")) label = "Saved";
            else if (source.equals("mine")) label = Localizer.translate("Meri reels", "My reels");
            else if (source.equals("creators")) label = "⭐ " + Localizer.translate("Creators", "Creators");
            else if (source.startsWith("tag:")) label = "#".concat(StringsKt.substringAfter(source, "tag:", source));
            else if (source.startsWith("code:")) label = Localizer.translate("Link se", "From link");
            else if (source.startsWith("user:")) {
                // A "user:" entry is matched against the current followed creators by userId. If
                // that creator is no longer followed, the row falls back to the generic "Creator"
                // label.
                FollowedCreator cr = null;
                java.util.List<FollowedCreator> frList = UserPrefsKt.loadFollowed(ctx);
                for (FollowedCreator item : frList) if (Intrinsics.areEqual(item.userId, StringsKt.substringAfter(source, "user:", source))) { cr = item; break; }
                label = cr != null ? "@" + cr.username : Localizer.translate("Creator", "Creator");
            }
            else label = source;
            // The t value is passed straight to Date, so it must be milliseconds since the epoch.
            LinearLayout rowL = createTitledRow(label, df.format(new Date(r.getTime())));
            // Megabytes are truncated per row the same way as in the total, so 4.8 MB shows as "4
            // MB".
            rowL.addView(ViewFactory.textView(ctx, r.getDone() + " ⬇ · " + ((long) r.getMb()) + " MB", 14.0f, Theme.accent, true));
            box.addView(rowL);
        }
        root.addView(box, ViewFactory.paramsDp(-1, 12, ctx));
        // The Clear button appears only when there is at least one record.
        if (!records.isEmpty()) {
            root.addView(ViewFactory.actionButton(ctx, Localizer.translate("History saaf karo", "Clear history"), false, new MenuActionHandler(this, 15)), ViewFactory.paramsDp(-1, 16, ctx));
        }
    }

    public final void buildPrivacyPage() {
        this.currentPage = "privacy";
        startPage(Localizer.translate("Privacy aur App lock", "Privacy & App lock"), true);
        MainActivity ctx = this.activity;
        String pv = ctx.getSharedPreferences("settings", 0).getString("pin", "");
        // The lock counts as on whenever a non-empty "pin" is stored. A null value counts as off.
        boolean canLock = (pv != null ? pv : "").length() > 0;
        ArrayList<View> items = new ArrayList<>(3);
        String lockTitle = Localizer.translate("App lock (PIN)", "App lock (PIN)");
        String lockSub = Localizer.translate("App kholne par PIN ya phone lock maangega", "Asks for a PIN or phone lock when opening");
        ToggleCallback lockCallback = new ToggleCallback(this, 6);
        LinearLayout lockRow = createTitledRow(lockTitle, lockSub);
        // The switch state comes from the PIN string rather than a boolean preference, which is
        // why this row is built by hand instead of with createToggleRow.
        SwitchCompat lockSwitch = createSwitch(canLock);
        lockSwitch.setOnCheckedChangeListener(new CheckedForwarder(lockCallback, 1));
        lockRow.addView(lockSwitch);
        // A tap on the row goes through RowClickListener, which is bound to this switch with code
        // 1.
        lockRow.setOnClickListener(new RowClickListener(lockSwitch, 1));
        items.add(lockRow);
        View[] pinRows;
        // The Change PIN row is offered only while a PIN is stored, and it is placed directly
        // under the lock switch.
        if (canLock) {
            pinRows = new View[]{createActionRow(Localizer.translate("PIN badlo", "Change PIN"), Theme.textPrimary, new MenuActionHandler(this, 21))};
        } else {
            pinRows = new View[0];
        }
        if (pinRows.length > 0) {
            items.ensureCapacity(items.size() + pinRows.length);
            Collections.addAll(items, pinRows);
        }
        String hiddenTitle = Localizer.translate("🔒 Hidden reels", "🔒 Hidden reels");
        TextView hiddenHint = ViewFactory.textView(ctx, Localizer.translate("Library mein reel daba ke rakho > Hide", "Long-press a reel in Library > Hide"), 12.5f, Theme.textSecondary, false);
        LinearLayout hiddenRow = createTitledRow(hiddenTitle, null);
        hiddenRow.addView(hiddenHint);
        items.add(hiddenRow);
        // All rows share one untitled box. The explanatory note is then appended below it in
        // contentLayout.
        addSection(null, items.toArray(new View[items.size()]));
        this.contentLayout.addView(ViewFactory.textView(ctx, Localizer.translate("Hidden reels Reels tab mein nahi dikhengi. Library > 🔒 Hidden mein PIN se khulengi.", "Hidden reels don't show in the Reels tab. Open them from Library > 🔒 Hidden with your PIN."), 12.5f, Theme.textSecondary, false), ViewFactory.paramsDp(-1, 12, ctx));
    }

    // ── Builders ─────────────────────────────────────────────────────

    public final LinearLayout createTitledRow(String title, String sub) {
        // The text column has width 0 and weight 1, so a caller can append a value, a switch or a
        // view to the right and it will be pushed to the edge. A null sub gives a single-line row.
        MainActivity ctx = this.activity;
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 13), ViewFactory.dp(ctx, 14), ViewFactory.dp(ctx, 13));
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(1);
        texts.addView(ViewFactory.textView(ctx, title, 15.5f, Theme.textPrimary, false));
        if (sub != null) {
            texts.addView(ViewFactory.textView(ctx, sub, 12.5f, Theme.textSecondary, false));
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return row;
    }

    public final LinearLayout createToggleRow(String title, String sub, String key, boolean def, Function1 cb) {
        LinearLayout row = createTitledRow(title, sub);
        MainActivity ctx = this.activity;
        // The switch starts from the boolean stored under key in the "settings" preferences,
        // falling back to def when nothing is stored.
        SwitchCompat sw = createSwitch(ctx.getSharedPreferences("settings", 0).getBoolean(key, def));
        // The listener gets both the key and the optional callback. Most rows pass null for cb,
        // and only a few supply a ToggleCallback.
        sw.setOnCheckedChangeListener(new ToggleChangeListener(this, key, cb));
        row.addView(sw);
        // Taps on the row are forwarded through RowClickListener, which is bound to this switch
        // with code 0, so the whole row responds and not just the switch.
        row.setOnClickListener(new RowClickListener(sw, 0));
        return row;
    }

    public final LinearLayout createChoiceRow(String title, java.util.List<Pair> choices, String key, String def, Function0 extra) {
        MainActivity ctx = this.activity;
        String current = ctx.getSharedPreferences("settings", 0).getString(key, def);
        // A null stored value is replaced by def before matching.
        String cur = current == null ? def : current;
        Pair sel = null;
        // The first choice whose id equals the stored value supplies the label. For example, a
        // stored "300" for daily_limit shows "300  ›", while a stored value with no matching chip
        // shows only "  ›".
        for (Pair itemChoice : choices) {
            if (Intrinsics.areEqual(itemChoice.getFirst(), cur)) { sel = itemChoice; break; }
        }
        String selLabel = sel != null ? (String) sel.getSecond() : null;
        TextView val = ViewFactory.textView(ctx, (selLabel != null ? selLabel : "").concat("  ›"), 14.0f, Theme.accent, true);
        LinearLayout crow = createTitledRow(title, null);
        crow.addView(val);
        // The listener gets the choices, key, default and the value TextView, so everything it
        // needs for this row comes from here rather than from stored state.
        crow.setOnClickListener(new ChoiceRowListener(choices, this, title, key, def, val, extra));
        return crow;
    }

    public final LinearLayout createNavRow(String title, String val, Function0 after) {
        LinearLayout row = createTitledRow(title, null);
        // The "  ›" suffix is added to the given value text, which then sits on the right of the
        // row in accent colour.
        String lbl = val + "  ›";
        row.addView(ViewFactory.textView(this.activity, lbl, 14.0f, Theme.accent, true));
        row.setOnClickListener(new ActionClickListener(after, 2));
        return row;
    }

    /**
     * The color parameter sets the text colour alone. Most rows pass Theme.textPrimary, while rows
     * such as the delete actions pass a fixed colour.
     */
    public final LinearLayout createActionRow(String title, int color, Function0 after) {
        MainActivity ctx = this.activity;
        LinearLayout row = new LinearLayout(ctx);
        row.setPadding(ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 15), ViewFactory.dp(ctx, 16), ViewFactory.dp(ctx, 15));
        row.setOnClickListener(new ActionClickListener(after, 4));
        row.addView(ViewFactory.textView(ctx, title, 15.5f, color, false));
        return row;
    }

    public final void addSection(String header, View... rows) {
        MainActivity ctx = this.activity;
        if (header != null) {
            ViewGroup tv = this.contentLayout;
            // Locale.ROOT keeps the upper-casing the same on every device locale, so it does not
            // depend on rules such as the Turkish dotless i.
            String titleUpper = header.toUpperCase(Locale.ROOT);
            tv.addView(ViewFactory.textView(ctx, titleUpper, 12.5f, Theme.textSecondary, true), ViewFactory.paramsDp(-1, 22, ctx));
        }
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(1);
        box.setBackground(ViewFactory.roundedBackground(ViewFactory.dpFloat(ctx, 18.0f), Theme.surface, 0, 0));
        int idx = 0;
        for (View row : rows) {
            int i = idx++;
            // Dividers go only between rows, so three rows get two dividers.
            if (i > 0) {
                View divider = new View(ctx);
                divider.setBackgroundColor(Theme.divider);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
                params.leftMargin = ViewFactory.dp(ctx, 16);
                box.addView(divider, params);
            }
            // Each row must not already have a parent, or addView throws. The builders above
            // always pass newly created rows, or shared views that they have detached first.
            box.addView(row);
        }
        // A box under a caption sits 8dp below it, and a box without a caption gets 16dp to
        // separate it from what comes before.
        this.contentLayout.addView(box, ViewFactory.paramsDp(-1, header != null ? 8 : 16, ctx));
    }

    // ── Helpers ──────────────────────────────────────────────────────

    public final void refreshAccount() {
        MainActivity ctx = this.activity;
        String un = ctx.getSharedPreferences("session", 0).getString("username", "");
        String nm = un != null ? un : "";
        // An empty or missing stored username shows the generic "Logged in" text instead of a bare
        // "@".
        this.usernameView.setText(nm.length() > 0 ? "@" + nm : Localizer.translate("Logged in", "Logged in"));
        String liS = ctx.getSharedPreferences("session", 0).getString("avatar", "");
        String li = liS != null ? liS : "";
        // As with the creator avatars, an empty stored avatar URL is passed as null.
        BitmapLoader.display(this.avatarView, li.length() == 0 ? null : li, ViewFactory.dp(ctx, 56), true);
    }

    public final void refreshStats() {
        ReelCache cache = new ReelCache(this.activity);
        List<?> reels = cache.loadEntries();
        // Free space is converted from bytes with two integer divisions, first by 1048576 to MB
        // and then by 1024 to GB, so fractions are dropped. For example, 5,905,580,032 bytes
        // becomes 5632 MB and then 5 GB.
        this.statsView.setText(reels.size() + " reels · " + cache.cacheSizeMb() + " MB " + Localizer.translate("use", "used") + " · " + (cache.dir.getUsableSpace() / 1048576 / 1024) + " GB " + Localizer.translate("khali", "free"));
    }

    public final String appVersion() {
        try {
            MainActivity act = this.activity;
            // Any failure to read the package info, and a null versionName, both give an empty
            // string, so callers can concatenate the result directly.
            String vn = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
            return vn != null ? vn : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    public final SwitchCompat createSwitch(boolean checked) {
        SwitchCompat sw = new SwitchCompat(this.activity);
        sw.setChecked(checked);
        // ColorStateList uses the first state set that matches. The checked set comes first, and
        // the empty set matches every other case, so unchecked switches take the second colour.
        sw.setThumbTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{-1, -4342339}));
        sw.setTrackTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{Theme.accent, Theme.divider}));
        return sw;
    }

    public final void showConfirm(String message, Function0 onYes) {
        AlertBuilder dialog = new AlertBuilder(this.activity);
        dialog.params.message = message;
        // The Yes action is wrapped in PinPromptListener with code 1. No passes a null listener
        // and adds no action of its own.
        dialog.positive(Localizer.translate("Haan", "Yes"), new PinPromptListener(onYes, 1));
        dialog.negative(Localizer.translate("Nahi", "No"), null);
        dialog.show();
    }

    public final void showToast(String message) {
        // 0 is Toast.LENGTH_SHORT. The activity is the Context, so the toast belongs to this
        // screen's activity.
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

}
