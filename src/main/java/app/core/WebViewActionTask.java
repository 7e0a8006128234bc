/*
 * When invoked, runs one of several web view screen actions chosen by actionId, each returning
 * Unit.INSTANCE. Id 0 and any unknown id clear the loaded flag, hide the offline panel and
 * reload. Id 1 switches to tab 1, id 2 marks the download as already offline, and ids 3 and 4 load
 * fixed pages.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.melbevel.insta.R;

public final class WebViewActionTask extends Lambda implements Function0 {
    public final int actionId;
    public final InstaReelView owner;

    public WebViewActionTask(InstaReelView reelView, int id) {
        super(0);
        this.actionId = id;
        this.owner = reelView;
    }


    @Override
    public final Object invoke() {
        switch (actionId) {
            case 0:
                this.owner.loaded = false;
                ViewFactory.hide(this.owner.offlinePanel);
                this.owner.webView.reload();
                return Unit.INSTANCE;
            case 1:
                this.owner.activity.selectTab(1);
                return Unit.INSTANCE;
            case 2:
                // Only the label and icon change; no download is started here.
                this.owner.downloadLabel.setText(Localizer.translate("Offline mein hai ✓", "Already offline ✓"));
                this.owner.downloadIcon.setImageResource(R.drawable.i_check);
                return Unit.INSTANCE;
            case 3:
                this.owner.webView.loadUrl("https://www.instagram.com/reels/");
                return Unit.INSTANCE;
            case 4:
                this.owner.webView.loadUrl("https://www.instagram.com/explore/");
                return Unit.INSTANCE;
            default:
                this.owner.loaded = false;
                ViewFactory.hide(this.owner.offlinePanel);
                this.owner.webView.reload();
                return Unit.INSTANCE;
        }
    }
}
