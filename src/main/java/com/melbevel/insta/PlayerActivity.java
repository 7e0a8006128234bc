/*
 * Full-screen reel player with a back button and a title laid over its top edge. Intent extras set
 * up the ReelPlayerView: mode (default "offline"), source (default "reels"), fav, start and codes,
 * plus title for the bar (default "Reels"). Lifecycle callbacks resume, pause and release the
 * player. Two "settings" preferences change this: bg_audio keeps playback going when the activity
 * is paused or stopped, and pip allows picture-in-picture when the user leaves while the player is
 * playing.
 */
package com.melbevel.insta;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Rational;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BackClickListener;
import app.core.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import app.core.Localizer;
import app.core.ReelPlayerView;
import app.core.Theme;
import app.core.ViewFactory;

public final class PlayerActivity extends BaseActivity {

    public static final int defaultFlag = 0;
    public ReelPlayerView player;
    public LinearLayout topBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.apply(this);
        Localizer.loadLanguage(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String modeStr = getIntent().getStringExtra("mode");
        String mode = modeStr == null ? "offline" : modeStr;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(-16777216);
        Intent intent = getIntent();
        String sourceStr = intent.getStringExtra("source");
        String src = sourceStr == null ? "reels" : sourceStr;
        ReelPlayerView reelPlayerView = new ReelPlayerView(this, mode, src, getIntent().getBooleanExtra("fav", false), getIntent().getStringExtra("start"), getIntent().getStringArrayListExtra("codes"), ViewFactory.dp(this, 48), null, false, null);
        player = reelPlayerView;
        root.addView(reelPlayerView, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(0);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(ViewFactory.dp(this, 8), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 6));
        View back = ViewFactory.iconView(this, R.drawable.i_back, 28, -1);
        back.setPadding(ViewFactory.dp(this, 2), ViewFactory.dp(this, 2), ViewFactory.dp(this, 2), ViewFactory.dp(this, 2));
        back.setOnClickListener(new BackClickListener(this, 5));
        bar.addView(back);
        String titleStr = getIntent().getStringExtra("title");
        if (titleStr == null) titleStr = "Reels";
        TextView title = ViewFactory.createTextView(this, titleStr, 20.0f, -1, true);
        title.setShadowLayer(6.0f, 0.0f, 0.0f, -16777216);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.leftMargin = ViewFactory.dp(this, 10);
        bar.addView(title, titleParams);
        // The bar is added after the player so it is drawn on top of it.
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, 48));
        topBar = bar;
        setContentView(root);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            reelPlayerView.resume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // In picture-in-picture the activity is paused but still visible, so playback continues.
        if (isInPictureInPictureMode()) return;
        SharedPreferences sp = getSharedPreferences("settings", 0);
        boolean bgAudio = sp.getBoolean("bg_audio", false);
        if (bgAudio) return;
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            reelPlayerView.pause();
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        SharedPreferences sp = getSharedPreferences("settings", 0);
        // pip defaults to true, so picture-in-picture is tried unless it is turned off; it is also
        // skipped when the player is not playing.
        boolean pipEnabled = sp.getBoolean("pip", true);
        if (!pipEnabled) return;
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            androidx.media3.exoplayer.ExoPlayer playerState = reelPlayerView.player;
            if (playerState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            if (!playerState.isPlaying()) return;
            // The window uses a fixed 9:16 ratio; if entering picture-in-picture throws, the error
            // is ignored and the activity leaves normally.
            try {
                PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(new Rational(9, 16)).build();
                enterPictureInPictureMode(params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "cfg");
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        LinearLayout bar = topBar;
        if (bar != null) {
            // The top bar's visibility follows the picture-in-picture flag, and the player is told
            // the new mode.
            bar.setVisibility(isInPictureInPictureMode ? 8 : 0);
        }
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            reelPlayerView.setPip(isInPictureInPictureMode);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Repeats the bg_audio check from onPause, which also covers a picture-in-picture window
        // being closed after onPause skipped pausing.
        SharedPreferences sp = getSharedPreferences("settings", 0);
        boolean bgAudio = sp.getBoolean("bg_audio", false);
        if (bgAudio) return;
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            reelPlayerView.pause();
        }
    }

    @Override
    public final void onDestroy() {
        ReelPlayerView reelPlayerView = player;
        if (reelPlayerView != null) {
            // The player is released before super.onDestroy.
            reelPlayerView.release();
        }
        super.onDestroy();
    }
}
