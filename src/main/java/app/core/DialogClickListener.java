/*
 * One dialog click handler serving seven dialogs, chosen by kind: account removal, code
 * submission, opening a URL, language choice, sleep timer, text entry, and cache options
 * (default). target and payload are cast to the types each branch expects, and i is the clicked
 * item's index.
 */
package app.core;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melbevel.insta.LoginActivity;
import com.melbevel.insta.MainActivity;
import com.melbevel.insta.OnboardingActivity;
import com.melbevel.insta.QuickDl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * target and payload must match the types the chosen kind casts them to, otherwise onClick
     * throws ClassCastException.
     */
    public DialogClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                AccountInfo accountInfo = (AccountInfo) this.payload;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                Intrinsics.checkNotNullParameter(accountInfo, "$a");
                String uid = accountInfo.uid;
                Intrinsics.checkNotNullParameter(uid, "uid");
                // Drops every stored account whose uid matches, so duplicates go too. The list is
                // then saved and reloaded: an empty result opens the login web view, otherwise the
                // account picker shows the rest.
                Iterable accounts = AccountStore.loadAccounts(loginActivity);
                ArrayList remaining = new ArrayList();
                Iterator it = accounts.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (!Intrinsics.areEqual(((AccountInfo) next).uid, uid)) {
                            remaining.add(next);
                        }
                    } else {
                        AccountStore.saveAccounts(loginActivity, remaining);
                        // The list is reloaded from storage after saving rather than reusing the
                        // filtered list, so the picker shows exactly what was persisted.
                        List savedAccounts = AccountStore.loadAccounts(loginActivity);
                        if (savedAccounts.isEmpty()) {
                            loginActivity.showLoginWebView();
                            return;
                        } else {
                            loginActivity.showAccountPicker(savedAccounts);
                            return;
                        }
                    }
                }
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                String code = (String) this.payload;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(code, "$code");
                QuickDl.INSTANCE.direct(mainActivity, code, new UiActionCallback(mainActivity, 4));
                return;
            case 2:
                String url = (String) this.payload;
                Context activity = (BaseActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "$act");
                // Any exception from startActivity, such as no app handling the URI, is swallowed
                // and the click does nothing.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 3:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                LinearLayout linearLayout = (LinearLayout) this.payload;
                Intrinsics.checkNotNullParameter(onboardingActivity, "this$0");
                Intrinsics.checkNotNullParameter(linearLayout, "$lang");
                // i indexes Localizer.languages. The chosen code is saved under "lang" in the
                // "settings" preferences and the language reloaded before the toggle, pager pages
                // and button text are refreshed.
                String langCode = ((LangOption) Localizer.languages.get(i)).code;
                Intrinsics.checkNotNullParameter(langCode, "v");
                onboardingActivity.getSharedPreferences("settings", 0).edit().putString("lang", langCode).apply();
                Localizer.loadLanguage(onboardingActivity);
                dialogInterface.dismiss();
                OnboardingActivity.addLanguageToggle(linearLayout, onboardingActivity);
                ViewPager2 pager = onboardingActivity.pager;
                if (pager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pager");
                    throw null;
                }
                RecyclerView.Adapter adapter = pager.getAdapter();
                if (adapter != null) {
                    // Notifying the pager adapter makes its pages rebind with the newly loaded
                    // language.
                    adapter.notifyDataSetChanged();
                }
                onboardingActivity.updateButtonText();
                return;
            case 4:
                ReelPlayerView reelPlayerView = (ReelPlayerView) this.target;
                int[] mins = (int[]) this.payload;
                Intrinsics.checkNotNullParameter(reelPlayerView, "this$0");
                Intrinsics.checkNotNullParameter(mins, "$mins");
                // Any pending timer is cancelled and the deadline cleared first, so at most one
                // timer runs. For mins[i] = 15, sleepDeadline is now plus 900000 ms and the
                // runnable is posted with the same delay; zero or less just shows the timer-off
                // toast.
                reelPlayerView.removeCallbacks(reelPlayerView.keepScreenRunnable);
                reelPlayerView.sleepDeadline = 0L;
                if (mins[i] > 0) {
                    reelPlayerView.sleepDeadline = System.currentTimeMillis() + (mins[i] * 60000L);
                    reelPlayerView.postDelayed(reelPlayerView.keepScreenRunnable, mins[i] * 60000L);
                    reelPlayerView.toast(Localizer.translate(mins[i] + " min baad reels ruk jayengi", "Reels pause in " + mins[i] + " min"));
                } else {
                    reelPlayerView.toast(Localizer.translate("Sleep timer band", "Sleep timer off"));
                }
                return;
            case 5:
                EditText editText = (EditText) this.target;
                Function1 function1Callback = (Function1) this.payload;
                Intrinsics.checkNotNullParameter(editText, "$et");
                Intrinsics.checkNotNullParameter(function1Callback, "$done");
                // Text is trimmed and cut to at most 30 characters, so "  hello  " passes "hello".
                // Text that is empty after trimming never reaches the callback.
                String text = StringsKt.take(StringsKt.trim(editText.getText().toString()).toString(), 30);
                if (text.length() > 0) {
                    function1Callback.invoke(text);
                    return;
                }
                return;
            default:
                ReelCache reelCache = (ReelCache) this.target;
                SettingsView settingsView = (SettingsView) this.payload;
                Intrinsics.checkNotNullParameter(reelCache, "$s");
                Intrinsics.checkNotNullParameter(settingsView, "this$0");
                // Options 0-2 delete cached reels older than 3 days, 7 days, or all of them
                if (i == 0 || i == 1 || i == 2) {
                    // Options 0, 1 and 2 map to ages of 3, 7 and 0 days, where 0 means any age.
                    int days = new int[]{3, 7, 0}[i];
                    long before = reelCache.cacheSizeMb();
                    // The load, delete and save steps run under the cache's lock so no other block
                    // synchronized on it can interleave.
                    synchronized (reelCache) {
                        // Cutoff time: for days = 3 it is now minus 259200000 ms, and entries
                        // saved before it count as stale.
                        long currentTimeMillis = System.currentTimeMillis() - (days * 86400000L);
                        Iterable entries = reelCache.loadEntries();
                        ArrayList stale = new ArrayList();
                        for (Object entry : entries) {
                            ReelItem reelItem = (ReelItem) entry;
                            // Only watched, non-favourite entries are removed. Favourite or
                            // unwatched entries survive every option.
                            if (reelItem.watched && !reelItem.favorite && (days == 0 || reelItem.seen < currentTimeMillis)) {
                                stale.add(entry);
                            }
                        }
                        Iterator staleIter = stale.iterator();
                        while (staleIter.hasNext()) {
                            ReelItem staleItem = (ReelItem) staleIter.next();
                            reelCache.videoFile(staleItem.id).delete();
                            reelCache.thumbFile(staleItem.id).delete();
                        }
                        ArrayList staleIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(stale, 10));
                        Iterator idIter = stale.iterator();
                        while (idIter.hasNext()) {
                            staleIds.add(((ReelItem) idIter.next()).id);
                        }
                        Set staleIdSet = CollectionsKt.toHashSet(staleIds);
                        ArrayList kept = new ArrayList();
                        for (Object entry : entries) {
                            // Filtering by id set drops every entry sharing a stale id, not just
                            // the exact stale objects.
                            if (!staleIdSet.contains(((ReelItem) entry).id)) {
                                kept.add(entry);
                            }
                        }
                        reelCache.save(kept);
                        // i is reused to carry the deleted count into the toast.
                        i = stale.size();
                    }
                    // Freed megabytes are the size taken before deletion minus the size read again
                    // now.
                    settingsView.showToast(Localizer.translate(i + " reels delete, " + (before - reelCache.cacheSizeMb()) + " MB khali", i + " reels deleted, " + (before - reelCache.cacheSizeMb()) + " MB freed"));
                    settingsView.refreshStats();
                    return;
                } else if (i == 3) {
                    Context context = settingsView.activity;
                    Intrinsics.checkNotNullParameter(context, "c");
                    // Option 3 only sets the clear_cache flag in settings; nothing is deleted
                    // here.
                    context.getSharedPreferences("settings", 0).edit().putBoolean("clear_cache", true).apply();
                    settingsView.showToast(Localizer.translate("App agli baar khulte hi cache saaf ho jayega", "The cache clears the next time the app opens"));
                    return;
                } else if (i != 4) {
                    return;
                } else {
                    settingsView.showConfirm(Localizer.translate("Online reels jo dekh chuke ho wo dobara dikh sakti hain. Reset karein?", "Reels you already watched online may show again. Reset?"), new MenuActionHandler(settingsView, 0));
                    return;
                }
        }
    }
}
