/*
 * Handles taps on a reel's action buttons, picking the behaviour from an action code fixed when
 * the listener was built for a ReelPlayerView and ReelViewHolder. Each tap reads the holder's
 * position at click time and looks up the matching ReelItem in the owner's reels list. Code 0
 * toggles a like, 1 downloads or saves for offline use, 2 shares and 3 flips auto-scroll. Any
 * other code opens an overflow popup whose choices are handled by ReelMenuListener.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

public final class ReelMenuClickListener implements View.OnClickListener {
    public final int action;
    public final ReelPlayerView owner;
    public final ReelViewHolder holder;

    public ReelMenuClickListener(ReelPlayerView owner, ReelViewHolder holder, int action) {
        this.action = action;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ReelViewHolder holder = this.holder;
        ReelPlayerView owner = this.owner;
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                int pos = holder.getBindingAdapterPosition();
                owner.toggleLike(pos, holder, false);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // A download is tried only when online and the reel is not yet in offlineCache;
                // when offline, or when the video is already cached, saveOffline is called
                // instead.
                if (owner.online) {
                    int pos = holder.getBindingAdapterPosition();
                    // A position outside the reels list makes the tap do nothing.
                    if (pos < 0 || pos >= owner.reels.size()) return;
                    ReelItem item = (ReelItem) owner.reels.get(pos);
                    boolean isOffline = owner.offlineCache.hasVideo(item.id);
                    if (!isOffline) {
                        owner.downloadForOffline(holder.getBindingAdapterPosition(), holder, false, false);
                        return;
                    }
                }
                owner.saveOffline(holder.getBindingAdapterPosition());
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                int pos = holder.getBindingAdapterPosition();
                // A position outside the reels list makes the tap do nothing.
                if (pos >= 0) {
                    if (pos < owner.reels.size()) {
                        ReelItem item = (ReelItem) owner.reels.get(pos);
                        // The share is recorded before the intent is built, whether or not the
                        // user finishes the chooser.
                        Recommender.instance.recordAction(owner.activity, item, "share");

                        Intent intent;
                        ReelCache cache = owner.offlineCache;
                        BaseActivity activity = owner.activity;
                        // A cached reel is shared as the video file itself, and flag 1 grants the
                        // receiver read access to the URI; otherwise only the reelUrl link is sent
                        // as text.
                        if (cache.hasVideo(item.id)) {
                            Uri videoUri = FileProvider.getUriForFile(activity, "com.melbevel.insta.files", cache.videoFile(item.id));
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("video/mp4");
                            intent.putExtra("android.intent.extra.STREAM", videoUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", ReelPlayerView.reelUrl(item));
                        }
                        activity.startActivity(Intent.createChooser(intent, "Share reel"));
                    }
                } else {
                }
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // The previous state doubles as the repeat mode: auto-scroll on means no looping.
                int previous = owner.autoScroll ? 1 : 0;
                owner.autoScroll = !owner.autoScroll;
                // autoScroll is flipped before the player is checked, so the flag has already
                // changed if the uninitialized error is thrown.
                androidx.media3.exoplayer.ExoPlayer player = owner.player;
                if (player != null) {
                    player.setRepeatMode(previous);
                    // The button is refreshed only after the flag and looping change, so it shows
                    // the new state.
                    holder.updateAutoButton();
                    String msg = owner.autoScroll ? Localizer.translate("Auto-scroll ON: reel khatam hote hi agli chalegi", "Auto-scroll ON") : Localizer.translate("Auto-scroll OFF", "Auto-scroll OFF");
                    owner.toast(msg);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
            }
            default: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                int pos = holder.getBindingAdapterPosition();
                LinearLayout anchor = holder.moreButton.root;
                if (pos >= 0) {
                    if (pos < owner.reels.size()) {
                        ReelItem item = (ReelItem) owner.reels.get(pos);
                        PopupMenu popup = new PopupMenu(owner.activity, anchor);
                        Menu menu = popup.getMenu();
                        // Item ids tell ReelMenuListener which choice was made, and the order
                        // argument sets display order; Delete has id 7 but order 11, so when
                        // present it always appears last.
                        menu.add(0, 1, 0, Localizer.translate("Speed: ", "Speed: ") + owner.speedLabel() + " ›");
                        String muteText = owner.muted ? Localizer.translate("Awaaz chalu karo", "Unmute") : Localizer.translate("Mute karo", "Mute");
                        menu.add(0, 2, 1, muteText);
                        menu.add(0, 3, 2, Localizer.translate("Gallery mein save", "Save to Gallery"));

                        // Download appears only when online and uncached, while the audio, folder
                        // and delete entries need the video to be cached.
                        if (owner.online && !owner.offlineCache.hasVideo(item.id)) {
                            menu.add(0, 4, 3, Localizer.translate("Offline download", "Download offline"));
                        }
                        menu.add(0, 5, 4, Localizer.translate("Link copy karo", "Copy link"));
                        menu.add(0, 6, 5, Localizer.translate("Instagram app mein kholo", "Open in Instagram"));

                        if (owner.offlineCache.hasVideo(item.id)) {
                            menu.add(0, 8, 6, Localizer.translate("Audio (gaana) save karo", "Save audio (song)"));
                        }
                        if (owner.offlineCache.hasVideo(item.id)) {
                            menu.add(0, 9, 7, Localizer.translate("Folder mein daalo", "Add to folder"));
                        }

                        String username = item.username;
                        if (username.length() > 0) {
                            String text = Localizer.translate("@" + username + " ki aur reels", "More from @".concat(username));
                            menu.add(0, 10, 8, text);
                        }

                        if (username.length() > 0) {
                            String cid = item.creatorId;
                            String label;
                            // Unfollow is offered only for a non-empty creatorId that isFollowed
                            // reports as followed; otherwise follow is offered.
                            if (cid.length() > 0 && UserPrefsKt.isFollowing(owner.activity, cid)) {
                                label = Localizer.translate("Creator unfollow karo", "Unfollow creator");
                            } else {
                                label = Localizer.translate("⭐ Creator follow karo", "⭐ Follow creator");
                            }
                            menu.add(0, 11, 9, label);
                        }

                        String timerText = Localizer.translate("Sleep timer", "Sleep timer");
                        long sleepUntil = owner.sleepDeadline;
                        String timerSuffix;
                        if (sleepUntil > 0L) {
                            long rem = sleepUntil - System.currentTimeMillis();
                            // Integer division rounds down, so one is added: 90000 ms left shows 2
                            // min, and 30000 ms shows 1 min.
                            timerSuffix = " (" + (rem / 60000L + 1) + " min)";
                        } else {
                            timerSuffix = "";
                        }
                        menu.add(0, 12, 10, timerText + timerSuffix);

                        if (owner.offlineCache.hasVideo(item.id)) {
                            menu.add(0, 7, 11, Localizer.translate("Delete karo", "Delete"));
                        }

                        // The listener gets the position and item captured now; they are not read
                        // again when a choice is made.
                        popup.setOnMenuItemClickListener(new ReelMenuListener(pos, item, owner));
                        popup.show();
                    }
                } else {
                }
                return;
            }
        }
    }
}
