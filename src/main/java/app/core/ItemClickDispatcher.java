/*
 * One item-click listener serving two kinds of owner, chosen by type. Type 0 treats the owner as a
 * DialogPopup: it selects the clicked row in its spinner, forwards a click only when the spinner
 * has a listener, then dismisses. Any other type treats the owner as a ListPopup: it records the
 * chosen item, forwards the click to the popup's listener and always dismisses the popup.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int type;
    public final Object owner;

    public ItemClickDispatcher(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        switch (this.type) {
            case 0:
                DialogPopup dialogPopup = (DialogPopup) this.owner;
                dialogPopup.spinner.setSelection(i);
                if (dialogPopup.spinner.getOnItemClickListener() != null) {
                    dialogPopup.spinner.performItemClick(view, i, dialogPopup.adapter.getItemId(i));
                }
                dialogPopup.dismiss();
                return;
            default:
                ListPopup listPopup = (ListPopup) this.owner;
                Object item;
                // A negative position names no row, so the list's current selection is used while
                // the popup is showing, and null otherwise.
                if (i < 0) {
                    item = !listPopup.popup.window.isShowing() ? null : listPopup.popup.list.getSelectedItem();
                } else {
                    item = listPopup.getAdapter().getItem(i);
                }
                ListPopup.selectItem(listPopup, item);
                AdapterView.OnItemClickListener onItemClickListener = listPopup.getOnItemClickListener();
                PopupHelper popupHelper = listPopup.popup;
                if (onItemClickListener != null) {
                    // When the view is missing or the position is negative, view, position and id
                    // are all replaced from the popup list's selection. If the popup is not
                    // showing, they become null, -1 and Long.MIN_VALUE. The event is then reported
                    // against the popup list.
                    if (view == null || i < 0) {
                        view = popupHelper.window.isShowing() ? popupHelper.list.getSelectedView() : null;
                        i = !popupHelper.window.isShowing() ? -1 : popupHelper.list.getSelectedItemPosition();
                        id = !popupHelper.window.isShowing() ? Long.MIN_VALUE : popupHelper.list.getSelectedItemId();
                    }
                    onItemClickListener.onItemClick(popupHelper.list, view, i, id);
                }
                popupHelper.dismiss();
                return;
        }
    }
}
