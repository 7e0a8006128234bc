/*
 * Handles long presses for two screens, chosen by kind. Kind 0 opens a popup of actions for a
 * library item; any other kind asks before removing a saved account. target and item are cast to
 * the types each kind expects, so a mismatched pairing fails with ClassCastException. Both
 * branches return true, which consumes the long press.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.PopupMenu;

import com.melbevel.insta.LibraryActivity;
import com.melbevel.insta.LoginActivity;


public final class LongClickListener implements View.OnLongClickListener {
    public final Object item;
    public final BaseActivity target;

    public final int kind;

    public LongClickListener (BaseActivity target, Object item, int kind){
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind){
            case 0:
                final LibraryActivity this$0 = (LibraryActivity) this.target;
                final ReelItem item = (ReelItem) this.item;
                Intrinsics.checkNotNullParameter((Object) this$0, "this$0");
                Intrinsics.checkNotNullParameter((Object) item, "$item");
                Intrinsics.checkNotNull(view);

                // The menu is anchored to the pressed view, and LibraryMenuListener receives the
                // chosen item id.
                PopupMenu popup = new PopupMenu(this$0, view);
                // Ids and display order differ. Delete has id 4 but order 6, so it is shown last,
                // while hide uses id 6 and audio id 7. The favourite and hide labels flip with the
                // item's current state.
                popup.getMenu().add(0, 1, 0, Localizer.translate(item.favorite ? "Favourite hatao" : "Favourite karo", item.favorite ? "Remove favourite" : "Add favourite"));
                popup.getMenu().add(0, 2, 1, Localizer.translate("Gallery mein save", "Save to Gallery"));
                popup.getMenu().add(0, 3, 2, "Share");
                popup.getMenu().add(0, 5, 3, Localizer.translate("Folder mein daalo", "Add to folder"));
                popup.getMenu().add(0, 6, 4, item.hidden ? Localizer.translate("Unhide karo", "Unhide") : "🔒 " + Localizer.translate("Hide karo", "Hide"));
                popup.getMenu().add(0, 7, 5, Localizer.translate("Audio (gaana) save karo", "Save audio (song)"));
                popup.getMenu().add(0, 4, 6, Localizer.translate("Delete", "Delete"));

                popup.setOnMenuItemClickListener(new LibraryMenuListener(this$0, item));
                popup.show();
                return true;
            default:
                final LoginActivity loginActivity = (LoginActivity) this.target;
                final AccountInfo account = (AccountInfo) this.item;
                Intrinsics.checkNotNullParameter((Object) loginActivity, "this$0");
                Intrinsics.checkNotNullParameter((Object) account, "$a");

                final AlertBuilder alert = new AlertBuilder(loginActivity);
                String positiveText = Localizer.translate("Hatao", "Remove");
                // The positive button hands the account to DialogClickListener variant 0; the No
                // button has a null listener and only closes the dialog.
                final DialogClickListener listener = new DialogClickListener(0, loginActivity, account);
                // The question names the account through AccountStore.displayName in both
                // phrasings.
                alert.params.message = Localizer.translate(AccountStore.displayName(account) + " ko is list se hata dein?", "Remove " + AccountStore.displayName(account) + " from this list?");
                alert.setPositiveButton(positiveText, listener);
                alert.setNegativeButton(Localizer.translate("Nahi", "No"), null);
                alert.show();

                return true;
        }
    }
}
