/*
 * One side button of a reel page, as ReelPlayerView.createReelIcon builds it: the clickable column
 * (root) with its icon over its label. ReelViewHolder restyles icon and label from the player state.
 */
package app.core;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActionButton {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView label;

    public ActionButton(LinearLayout root, ImageView icon, TextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }
}
