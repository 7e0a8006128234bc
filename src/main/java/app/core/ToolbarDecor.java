/*
 * Keeps a Toolbar in line with a bit mask of display options plus a title, subtitle, icons and a
 * custom view. setDisplayOptions works out which bits changed and touches only the parts tied to
 * those bits. updateLogo and updateNavigationDescription read the stored mask, so it is assigned
 * before they run.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDecor implements DecorToolbar {

    public Toolbar toolbar;

    public CharSequence title;

    public CharSequence subtitle;

    public Drawable navIcon;

    public Drawable logo;

    public Drawable defaultNavIcon;

    public Drawable defaultLogo;

    public int displayOptions;

    public View customView;

    public int defaultNavDescription;

    public CharSequence navDescription;

    public boolean titleSet;

    public Window.Callback windowCallback;

    public boolean menuPrepared;

    public ActionMenuPresenter actionMenuPresenter;

    public void setDisplayOptions(int newOpts) {
        // Despite the name, this holds the changed bits (old XOR new). Going from 8 to 12 gives 4,
        // so only the navigation part runs and the title is left alone.
        int oldOpts = displayOptions ^ newOpts;
        displayOptions = newOpts;
        if (oldOpts != 0) {
            // Bit 4 controls the navigation icon: when set it shows navIcon, or defaultNavIcon if
            // navIcon is null; when cleared it removes the icon.
            if ((oldOpts & 4) != 0) {
                if ((newOpts & 4) != 0) {
                    updateNavigationDescription();
                }
                if ((displayOptions & 4) == 0) {
                    toolbar.setNavigationIcon(null);
                } else {
                    toolbar.setNavigationIcon(navIcon != null ? navIcon : defaultNavIcon);
                }
            }
            // Bits 1 and 2 both feed the logo, so a change in either recomputes it.
            if ((oldOpts & 3) != 0) {
                updateLogo();
            }
            if ((oldOpts & 8) != 0) {
                if ((newOpts & 8) != 0) {
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }
            // Custom view changes are skipped when customView is null.
            if ((oldOpts & 16) != 0 && customView != null) {
                if ((newOpts & 16) != 0) {
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    public void updateNavigationDescription() {
        if ((displayOptions & 4) != 0) {
            // An empty or null description falls back to the defaultNavDescription resource id.
            if (TextUtils.isEmpty(navDescription)) {
                toolbar.setNavigationContentDescription(defaultNavDescription);
            } else {
                toolbar.setNavigationContentDescription(navDescription);
            }
        }
    }

    public void updateLogo() {
        Drawable logoDrawable;
        if ((displayOptions & 2) == 0) {
            logoDrawable = null;
        } else {
            // With bit 2 off the logo is hidden. Bit 2 with bit 1 uses logo, falling back to
            // defaultLogo; bit 2 alone uses defaultLogo.
            logoDrawable = ((displayOptions & 1) != 0) ? (logo != null ? logo : defaultLogo) : defaultLogo;
        }
        toolbar.setLogo(logoDrawable);
    }
}
