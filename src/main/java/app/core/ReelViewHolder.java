/*
 * Builds, in code, one full-screen reel page and keeps a reference to every view so the owning
 * ReelPlayerView can refresh it later. The constructor creates the widgets, stacks them in the
 * given FrameLayout and wires their listeners: a ReelMenuClickListener per action button,
 * SeekListener on the seek bar, and a gesture detector fed from a transparent overlay. The update
 * methods read shared state from owner (autoScroll, muted, online, offlineCache, pip,
 * chromeVisible) and restyle the matching button or overlay. applyChromeVisibility is the entry
 * point for picture-in-picture changes; it delegates to showControls when not in pip.
 */
package app.core;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbevel.insta.R;

public final class ReelViewHolder extends BaseViewHolder {
    public final PlayerView playerView;
    public final ImageView thumbnail;
    public final ImageView playIcon;
    public final ProgressBar loadingSpinner;
    public final ImageView doubleTapHeart;
    public final TextView speedBadge;

    public final TextView titleText;
    public final ImageView avatarView;
    public final TextView subtitleText;
    public final TextView captionText;

    public final SeekBar seekBar;
    public final TextView qualityBadge;

    public final app.core.ActionButton likeButton;
    public final app.core.ActionButton downloadButton;
    public final app.core.ActionButton shareButton;
    public final app.core.ActionButton autoPlayButton;
    public final app.core.ActionButton muteButton;
    public final app.core.ActionButton moreButton;
    public final View tapOverlay;
    public final LinearLayout sideBox;
    public final LinearLayout bottomBox;

    /**
     * Mutable per-page flags; nothing in this class reads or writes them after construction.
     */
    public boolean isLooping;
    public boolean isPaused;
    /**
     * Player whose fields drive every update method; the constructor also uses it for the Context
     * (activity) and the top inset (limit).
     */
    public final ReelPlayerView owner;

    /**
     * The order of addView calls below sets the stacking order, because a FrameLayout draws later
     * children on top and offers touches to them first.
     */
    public ReelViewHolder(final ReelPlayerView abox, final FrameLayout frameLayout) {
        super(frameLayout);
        owner = abox;

        playerView = new PlayerView(abox.activity);
        playerView.setUseController(false);
        playerView.setResizeMode(0);
        playerView.setShutterBackgroundColor(0xFF000000);

        // Added after playerView at full size, so it covers the video until something else hides
        // it.
        thumbnail = new ImageView(abox.activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sits above the video and thumbnail but below the indicators and the side and bottom
        // boxes, so buttons still get their own clicks while taps elsewhere reach the gesture
        // detector.
        tapOverlay = new View(abox.activity);
        playIcon = ViewFactory.icon(abox.activity, R.drawable.i_play, 70, 0xCCFFFFFF);
        loadingSpinner = new ProgressBar(abox.activity);
        loadingSpinner.setIndeterminateTintList(ColorStateList.valueOf(0xFFFFFFFF));
        loadingSpinner.setVisibility(View.GONE);

        doubleTapHeart = ViewFactory.icon(abox.activity, R.drawable.i_heart_f, 110, null);
        doubleTapHeart.setVisibility(View.GONE);

        speedBadge = ViewFactory.text(abox.activity, "2x ⏩", 14, 0xFFFFFFFF, true);
        speedBadge.setBackground(ViewFactory.background(ViewFactory.dpFloat(abox.activity, 16), 0x99000000, 0, 0));
        speedBadge.setPadding(ViewFactory.dp(abox.activity, 12), ViewFactory.dp(abox.activity, 5),
                ViewFactory.dp(abox.activity, 12), ViewFactory.dp(abox.activity, 5));
        speedBadge.setVisibility(View.GONE);

        avatarView = new ImageView(abox.activity);
        avatarView.setBackground(ViewFactory.background(ViewFactory.dpFloat(abox.activity, 20), Theme.ACCENT, 0, 0));
        titleText = ViewFactory.text(abox.activity, "", 15, 0xFFFFFFFF, true);
        titleText.setShadowLayer(4, 0, 0, 0xFF000000);
        subtitleText = ViewFactory.text(abox.activity, "", 11, 0xFFFFFFFF, true);
        subtitleText.setPadding(ViewFactory.dp(abox.activity, 8), ViewFactory.dp(abox.activity, 2),
                ViewFactory.dp(abox.activity, 8), ViewFactory.dp(abox.activity, 2));
        captionText = ViewFactory.text(abox.activity, "", 14, 0xFFFFFFFF, false);
        captionText.setMaxLines(2);
        captionText.setEllipsize(TextUtils.TruncateAt.END);
        captionText.setShadowLayer(4, 0, 0, 0xFF000000);

        seekBar = new SeekBar(abox.activity);
        seekBar.setProgressTintList(ColorStateList.valueOf(0xFFFFFFFF));
        seekBar.setThumbTintList(ColorStateList.valueOf(0xFFFFFFFF));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(0x55FFFFFF));
        seekBar.setPadding(0, ViewFactory.dp(abox.activity, 6), 0, ViewFactory.dp(abox.activity, 6));

        qualityBadge = ViewFactory.text(abox.activity, "", 12, 0xDDFFFFFF, true);
        qualityBadge
                .setBackground(ViewFactory.background(ViewFactory.dpFloat(abox.activity, 12), 0x66000000, 0, 0));
        qualityBadge.setPadding(ViewFactory.dp(abox.activity, 10), ViewFactory.dp(abox.activity, 3),
                ViewFactory.dp(abox.activity, 10), ViewFactory.dp(abox.activity, 3));

        likeButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_heart);
        downloadButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_download);
        shareButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_send);
        autoPlayButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_auto);
        muteButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_vol);
        moreButton = ReelPlayerView.createReelIcon(abox, R.drawable.i_more);

        // Fills the page; black shows wherever neither the thumbnail nor the video draws.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(0xFF000000);

        frameLayout.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(tapOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playIcon.setVisibility(View.GONE);
        frameLayout.addView(playIcon, new FrameLayout.LayoutParams(ViewFactory.dp(abox.activity, 70), ViewFactory.dp(abox.activity, 70), Gravity.CENTER));
        frameLayout.addView(loadingSpinner, new FrameLayout.LayoutParams(ViewFactory.dp(abox.activity, 40), ViewFactory.dp(abox.activity, 40), Gravity.CENTER));
        frameLayout.addView(doubleTapHeart, new FrameLayout.LayoutParams(ViewFactory.dp(abox.activity, 110), ViewFactory.dp(abox.activity, 110), Gravity.CENTER));
        FrameLayout.LayoutParams speedLayp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 49);
        // Both top badges add owner.limit to their margin, so they move down by the same amount;
        // for example, a limit of 24 puts the speed badge 12dp plus 24 px below the top.
        speedLayp.topMargin = ViewFactory.dp(abox.activity, 12) + abox.limit;
        frameLayout.addView(speedBadge, speedLayp);

        FrameLayout.LayoutParams qualityLayp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        qualityLayp.topMargin = ViewFactory.dp(abox.activity, 10) + abox.limit;
        qualityLayp.rightMargin = ViewFactory.dp(abox.activity, 12);
        frameLayout.addView(qualityBadge, qualityLayp);

        LinearLayout sideLayout = new LinearLayout(abox.activity);
        sideLayout.setOrientation(LinearLayout.VERTICAL);
        sideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The list order here is the top-to-bottom order of the buttons in the side column.
        for (app.core.ActionButton actionButton : CollectionsKt.listOf(likeButton, downloadButton, shareButton,
                autoPlayButton, muteButton, moreButton))
            sideLayout.addView(actionButton.root);

        FrameLayout.LayoutParams sideLayp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        sideLayp.rightMargin = ViewFactory.dp(abox.activity, 6);
        sideLayp.bottomMargin = ViewFactory.dp(abox.activity, 40);
        frameLayout.addView(sideLayout, sideLayp);
        sideBox = sideLayout;

        LinearLayout overlayRow = new LinearLayout(abox.activity);
        overlayRow.setOrientation(LinearLayout.HORIZONTAL);
        overlayRow.setGravity(Gravity.CENTER_VERTICAL);
        overlayRow.addView(avatarView, new LinearLayout.LayoutParams(ViewFactory.dp(abox.activity, 34), ViewFactory.dp(abox.activity, 34)));

        LinearLayout.LayoutParams subtitleLayp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleLayp.leftMargin = ViewFactory.dp(abox.activity, 10);
        overlayRow.addView(titleText, subtitleLayp);

        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLp.leftMargin = ViewFactory.dp(abox.activity, 10);
        overlayRow.addView(subtitleText, subLp);

        LinearLayout bottomLayout = new LinearLayout(abox.activity);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // The 76dp end padding leaves room on the right, where the side column is anchored at the
        // same bottom edge, so caption text does not run under the buttons.
        bottomLayout.setPadding(ViewFactory.dp(abox.activity, 14), 0, ViewFactory.dp(abox.activity, 76),
                ViewFactory.dp(abox.activity, 4));
        bottomLayout.addView(overlayRow);

        LinearLayout.LayoutParams captionLayp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        captionLayp.topMargin = ViewFactory.dp(abox.activity, 8);
        bottomLayout.addView(captionText, captionLayp);

        FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Lifts the text block 26dp above the bottom edge, where the seek bar is pinned with no
        // margin.
        bottomLp.bottomMargin = ViewFactory.dp(abox.activity, 26);
        frameLayout.addView(bottomLayout, bottomLp);
        bottomBox = bottomLayout;

        FrameLayout.LayoutParams seekLayp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        frameLayout.addView(seekBar, seekLayp);

        // Tapping the caption toggles between 2 and 7 lines. Ellipsize is set after the new max is
        // read back: from 2 the caption grows to 7 lines with no ellipsis, and a second tap
        // returns it to 2 lines ending in an ellipsis.
        captionText.setOnClickListener(v -> {
            captionText.setMaxLines(captionText.getMaxLines() == 2 ? 7 : 2);
            captionText.setEllipsize(captionText.getMaxLines() == 2 ? TextUtils.TruncateAt.END : null);
        });
        // The integer picks the action inside ReelMenuClickListener: 0 like, 1 download, 2 share,
        // 3 auto-play, 4 more. Mute uses its own listener class and does not get this holder.
        likeButton.root.setOnClickListener(new app.core.ReelMenuClickListener(abox, this, 0));
        downloadButton.root.setOnClickListener(new app.core.ReelMenuClickListener(abox, this, 1));
        shareButton.root.setOnClickListener(new app.core.ReelMenuClickListener(abox, this, 2));
        autoPlayButton.root.setOnClickListener(new app.core.ReelMenuClickListener(abox, this, 3));
        muteButton.root.setOnClickListener(new app.core.MuteClickListener(abox, 2));
        moreButton.root.setOnClickListener(new app.core.ReelMenuClickListener(abox, this, 4));
        seekBar.setOnSeekBarChangeListener(new app.core.SeekListener(this, abox));

        // The detector is handed to the overlay's TouchListener, so taps on the video area are
        // read by GestureListener rather than by the player view.
        var detector = new android.view.GestureDetector(abox.activity, new app.core.GestureListener(this, abox));
        tapOverlay.setOnTouchListener(new app.core.TouchListener(detector, this, abox));
    }

    /**
     * In pip mode the side box, bottom box, seek bar and quality badge are GONE, and the play icon
     * and speed badge are hidden as well. Otherwise all four are made VISIBLE and showControls
     * applies owner.chromeVisible without animation.
     */
    public void applyChromeVisibility() {
        boolean visible = !owner.pip;
        if (sideBox == null) {
            Intrinsics.throwUninitializedProperty("sideBox");
            throw null;
        }
        sideBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (bottomBox == null) {
            Intrinsics.throwUninitializedProperty("bottomBox");
            throw null;
        }
        bottomBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        qualityBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (owner.pip) {
            ViewFactory.hide(playIcon);
            ViewFactory.hide(speedBadge);
        } else {
            showControls(owner.chromeVisible, false);
        }
    }

    /**
     * Shows the accent tint and the "Auto ON" label while owner.autoScroll is true, and white with
     * "Auto" otherwise.
     */
    public void updateAutoButton() {
        boolean enabled = owner.autoScroll;
        autoPlayButton.icon.setImageTintList(ColorStateList.valueOf(enabled ? Theme.ACCENT : 0xFFFFFFFF));
        autoPlayButton.label.setText(enabled ? "Auto ON" : "Auto");
    }

    public void updateSaveButton(final ReelItem reelItem) {

        // Three cases: online and not yet cached shows the download icon with the translated
        // "Save". Online and already in offlineCache shows a check mark with "Offline". Offline
        // always shows the download icon with the untranslated "Save", whatever the cache holds.
        if (owner.online && !owner.offlineCache.hasVideo(reelItem.code)) {
            downloadButton.icon.setImageResource(R.drawable.i_download);
            downloadButton.label.setText(Localizer.translate("Save", "Save"));
        } else if (owner.online) {
            downloadButton.icon.setImageResource(R.drawable.i_check);
            downloadButton.label.setText("Offline");
        } else {
            downloadButton.icon.setImageResource(R.drawable.i_download);
            downloadButton.label.setText("Save");
        }
    }

    public void updateLikeButton(final ReelItem reelItem) {
        // A liked item gets the filled heart with its tint cleared, so the drawable's own colours
        // show. Otherwise the outline heart is tinted white.
        likeButton.icon.setImageResource(reelItem.liked ? R.drawable.i_heart_f : R.drawable.i_heart);

        likeButton.icon.setImageTintList(reelItem.liked ? null : ColorStateList.valueOf(0xFFFFFFFF));
    }

    public void updateMuteButton() {
        // The icon and label both follow owner.muted; only the unmuted label goes through
        // Localizer.
        muteButton.icon.setImageResource(owner.muted ? R.drawable.i_mute : R.drawable.i_vol);
        muteButton.label.setText(owner.muted ? "Mute" : Localizer.translate("Awaaz", "Sound"));
    }

    /**
     * Does nothing in pip mode. The side and bottom boxes are always reset to fully visible with
     * their animations cancelled, whatever the argument is. Only the quality badge follows the
     * visible flag, fading in over 160ms or out over 220ms when animate is true.
     */
    public void showControls(boolean visible, boolean animate) {
        if (owner.pip || sideBox == null)
            return;
        if (bottomBox == null) {
            Intrinsics.throwUninitializedProperty("bottomBox");
            throw null;
        }
        float targetAlpha = visible ? 1f : 0f;
        for (View chrome : CollectionsKt.listOf(sideBox, bottomBox)) {
            chrome.animate().cancel();
            chrome.setVisibility(View.VISIBLE);
            chrome.setAlpha(1f);
        }
        // getThumb can return null, so the alpha reset is skipped when no thumb drawable is set.
        Drawable thumb = seekBar.getThumb();
        if (thumb != null)
            thumb.setAlpha(255);
        seekBar.setEnabled(true);
        // Cancelling first stops an earlier fade-out's end action from setting the badge INVISIBLE
        // after it has been shown again.
        qualityBadge.animate().cancel();
        if (visible) {
            qualityBadge.setVisibility(View.VISIBLE);
            if (animate) {
                qualityBadge.animate().alpha(targetAlpha).setDuration(160).start();
            } else {
                qualityBadge.setAlpha(targetAlpha);
            }
        } else if (animate) {
            // The badge becomes INVISIBLE only after the fade ends, so it keeps its layout space
            // and can fade back in from where it stopped.
            qualityBadge.animate()
                    .alpha(targetAlpha)
                    .setDuration(220)
                    .withEndAction(() -> qualityBadge.setVisibility(View.INVISIBLE))
                    .start();
        } else {
            qualityBadge.setAlpha(0f);
            qualityBadge.setVisibility(View.INVISIBLE);
        }
    }

}
