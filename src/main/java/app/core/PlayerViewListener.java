/*
 * Relays player, surface, layout, click and subtitle callbacks to one PlayerView, reading its
 * fields and calling its refresh methods directly. Most callbacks end in a PlayerView update:
 * content on onEvents, surface and controller state on playback and repeat changes, shutter and
 * artwork on the first rendered frame, and cues on text output. The period scratch object and
 * lastPeriodUid persist between onEvents calls, so the view can keep its content while the same
 * period plays without track information.
 */
package app.core;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

public final class PlayerViewListener implements PlayerListener, View.OnLayoutChangeListener, View.OnClickListener, SurfaceListener, TextOutputListener {

    public final PlayerView playerView;
    public final Period period;

    /**
     * Uid of the period whose tracks were last seen; null when none is remembered or the timeline
     * is empty.
     */
    public Object lastPeriodUid;

    public PlayerViewListener(PlayerView playerView) {
        this.playerView = playerView;
        this.period = new Period();
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        // Default attributes are skipped; other attributes refresh the UI only when a player is
        // set and its playback state is not 1.
        if (!audioAttributes.equals(AudioAttributes.DEFAULT)) {
            PlayerView playerView2 = this.playerView;
            Player player = playerView2.player;
            if (player == null || ((ReelPlayer) player).getPlaybackState() == 1) {
                return;
            }
            playerView2.refreshUi();
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // Acts only when Debug2.sdkInt is 34 and the surface is a SurfaceView; other surface types
        // and levels ignore size changes.
        if (Debug2.sdkInt == 34) {
            PlayerView playerView = this.playerView;
            View view = playerView.surface;
            if (view instanceof SurfaceView) {
                SurfaceHelper surfaceHelper = playerView.surfaceHelper;
                surfaceHelper.registerSurface(playerView.hostView, (SurfaceView) view, new RunnableTask(playerView, 22));
            }
        }
    }

    @Override
    public void onEvents(Events events) {
        Timeline timeline;
        PlayerView playerView = this.playerView;
        Player player = playerView.player;
        // Throws NullPointerException if no player is set, so this listener expects PlayerView to
        // hold a player whenever events arrive.
        player.getClass();
        PlayerState playerState = (PlayerState) player;
        // Without command 17 the timeline is treated as empty, which clears the remembered period.
        if (playerState.hasCommand(17)) {
            timeline = ((ReelPlayer) player).getCurrentTimeline();
        } else {
            timeline = Timeline.EMPTY;
        }
        if (timeline.isEmpty()) {
            this.lastPeriodUid = null;
        } else {
            boolean canGetTracks = playerState.hasCommand(30);
            Period period = this.period;
            // With no track groups, or without command 30, the remembered period decides. Content
            // is left untouched only when that uid is still in the timeline and its window index
            // equals the player's current window index. Otherwise the uid is forgotten and content
            // is refreshed.
            if (!canGetTracks || ((ReelPlayer) player).getCurrentTracks().groups.isEmpty()) {
                Object obj = this.lastPeriodUid;
                if (obj == null) {
                    playerView.updateContent(false);
                    return;
                }
                int indexOfPeriod = timeline.getIndexOfPeriod(obj);
                if (indexOfPeriod != -1) {
                    int windowIndex = timeline.getPeriod(indexOfPeriod, period, false).windowIndex;
                    if (((ReelPlayer) player).getCurrentWindowIndex() == windowIndex) {
                        return;
                    }
                }
                this.lastPeriodUid = null;
                playerView.updateContent(false);
                return;
            }
            // Passing true makes getPeriod fill in uid, which later events that arrive without
            // tracks compare against.
            this.lastPeriodUid = timeline.getPeriod(((ReelPlayer) player).getCurrentPeriodIndex(), period, true).uid;
        }
        playerView.updateContent(false);
    }

    @Override
    public void onRenderedFirstFrame() {
        PlayerView playerView = this.playerView;
        if (playerView.shutterView != null) {
            // Once video is on screen the shutter becomes invisible (4), and so does the artwork
            // view if artwork is shown; when artwork is not shown it is cleared instead. Nothing
            // happens when there is no shutter view.
            playerView.shutterView.setVisibility(4);
            if (playerView.shouldShowArtwork()) {
                ImageView imageView = playerView.artworkView;
                if (imageView != null) {
                    imageView.setVisibility(4);
                }
            } else {
                playerView.clearArtwork();
            }
        }
    }

    @Override
    public void onClick(View v) {
        this.playerView.toggleControllerVisibility();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Re-applies the view's textureRotation on every layout change; the cast assumes this
        // listener is added only to a TextureView.
        PlayerView.applyTextureRotation((TextureView) v, this.playerView.textureRotation);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        PlayerView playerView = this.playerView;
        if (playerView.subtitleView != null) {
            playerView.subtitleView.setCues(cueGroup.cues);
        }
    }

    @Override
    public void onPlayerStateChanged(int playbackState, boolean playWhenReady) {
        // The surface is updated before the controller logic runs; controls are notified if they
        // may show and are enabled, and hidden otherwise.
        this.playerView.updateSurface();
        PlayerView playerView = this.playerView;
        if (playerView.shouldShowController() && playerView.controlsEnabled) {
            if (playerView.controlsHost != null) {
                playerView.controlsHost.onControlsChanged();
            }
        } else {
            playerView.setControllerVisible(false);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        PlayerView playerView = this.playerView;
        // A position jump only notifies the controls; unlike the state callbacks it never hides
        // them.
        if (playerView.shouldShowController() && playerView.controlsEnabled && playerView.controlsHost != null) {
            playerView.controlsHost.onControlsChanged();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerView playerView = this.playerView;
        // Does the same as a state change, plus an artwork refresh; the returns inside the branch
        // only skip the final hide.
        playerView.updateSurface();
        playerView.updateArtwork();
        if (playerView.shouldShowController() && playerView.controlsEnabled) {
            if (playerView.controlsHost != null) {
                playerView.controlsHost.onControlsChanged();
                return;
            }
            return;
        }
        playerView.setControllerVisible(false);
    }
}
