/*
 * A checkbox that can tint its button with colours taken from the current theme.
 * setUseMaterialThemeColors stores the choice and applies or clears a tint list through
 * TintHelper. The list is built once from three theme attributes and cached on the view.
 * onAttachedToWindow re-applies it when the flag is set but the view has no tint list.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.melbevel.insta.R;

public final class ThemedCheckBox extends CheckBoxBase {
    /**
     * Row order matches the colours array below: enabled and checked, enabled and unchecked, then
     * disabled checked and disabled unchecked; a negative attribute means that state must be
     * absent.
     */
    public static final int[][] ENABLED_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public boolean useMaterialThemeColors;
    public ColorStateList tintList;

    public ThemedCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on the first call and reused afterwards, so a later theme change does not alter a
        // list that already exists.
        if (this.tintList == null) {
            int[] colors = new int[ENABLED_STATES.length];
            int activated = InsetsController.resolveColor(this, R.attr.colorControlActivated);
            int onSurface = InsetsController.resolveColor(this, R.attr.colorOnSurface);
            int surface = InsetsController.resolveColor(this, R.attr.colorSurface);
            colors[0] = InsetsController.layerColor(surface, 1.0f, activated);
            colors[1] = InsetsController.layerColor(surface, 0.54f, onSurface);
            colors[2] = InsetsController.layerColor(surface, 0.38f, onSurface);
            colors[3] = InsetsController.layerColor(surface, 0.38f, onSurface);
            this.tintList = new ColorStateList(ENABLED_STATES, colors);
        }
        return this.tintList;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && TintHelper.getTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean use) {
        this.useMaterialThemeColors = use;
        if (use) {
            TintHelper.setTintList(this, getMaterialThemeColorsTintList());
        } else {
            TintHelper.setTintList(this, null);
        }
    }
}
