/*
 * Callback of arity one for a reel creator. It takes the creator's uid and either toggles the
 * follow entry kept by UserPrefsKt or launches PlayerActivity on that creator's reels. Both paths
 * report a missing uid with a toast, and user-facing text comes from Localizer in two languages.
 */
package app.core;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import com.melbevel.insta.PlayerActivity;

import java.util.ArrayList;

// Creator actions: kind 0 follows or unfollows the creator, any other kind opens the creator's reels.
public final class CreatorAction extends Lambda implements Function1 {

    public final int kind;

    public final ReelPlayerView host;

    public final ReelItem creator;

    public CreatorAction(int kind, ReelItem creator, ReelPlayerView host) {
        // Arity 1: invoke receives the uid, which must be a String or null.
        super(1);
        this.kind = kind;
        this.host = host;
        this.creator = creator;
    }

    @Override
    public Object invoke(Object uid) {
        switch (kind) {
            case 0:
                handle((String) uid);
                break;
            default:
                seeAll((String) uid);
                break;
        }
        return Unit.INSTANCE;
    }

    /** kind 0: follow/unfollow the creator with the given id. */
    public void handle(String uid) {
        if (uid == null) {
            host.toast(Localizer.translate("Creator nahi mila", "Creator not found"));
            return;
        }
        // Following state is read from storage on each call, so a second invoke on the same uid
        // undoes the first.
        if (UserPrefsKt.isFollowing(host.activity, uid)) {
            UserPrefsKt.unfollow(host.activity, uid);
            host.toast(Localizer.translate("Unfollow: @", "Unfollowed @") + creator.username);
        } else {
            FollowedCreator followed = new FollowedCreator(uid, creator.username, creator.avatarUrl);
            Iterable saved = UserPrefsKt.loadFollowed(host.activity);
            // replace any earlier entry for the same creator
            ArrayList list = new ArrayList<>();
            // Drops any stored entry with the same id before appending, so the saved list holds at
            // most one entry per creator and the newest follow goes last.
            for (Object item : saved) {
                if (!Intrinsics.areEqual(((FollowedCreator) item).id, followed.id)) {
                    list.add(item);
                }
            }
            UserPrefsKt.saveFollowed(host.activity, CollectionsKt.plus(list, followed));
            host.toast("\u2b50 @" + creator.username
                    + Localizer.translate(" follow. Download > Creators se inki nayi reels aayengi", " followed. Get their new reels from Download > Creators"));
        }
    }

    /** kind 1: opens the online player with the creator's reels. */
    public void seeAll(String uid) {
        if (uid == null) {
            host.toast(Localizer.translate("Creator nahi mila", "Creator not found"));
            return;
        }
        // The source extra is "user:" plus the uid, for example "user:42" for uid 42; the title is
        // the username with an @ prefix.
        host.activity.startActivity(
                new Intent(host.activity, PlayerActivity.class)
                        .putExtra("mode", "online")
                        .putExtra("source", "user:".concat(uid))
                        .putExtra("title", "@" + creator.username));
    }
}
