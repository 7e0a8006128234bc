/*
 * The "Add to folder" list of a stored reel: item i below folders.size puts the reel in folders[i],
 * the next item asks for a new folder name (askFolderName, then FolderPicked), the last takes the reel
 * out of its folder. Kind 2 is the reel player's menu, with the reel's code as payload.
 */
package app.core

import android.content.DialogInterface
import com.melbevel.insta.FolderPicked
import com.melbevel.insta.askFolderName

class FolderPickListener(
    private val target: Any,
    private val payload: Any,
    private val folders: List<*>,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val owner = target as ReelPlayerView
        val code = payload as String
        when {
            which < folders.size -> FolderPicked(owner, code).invoke(folders[which] as String)
            which == folders.size -> askFolderName(owner.activity, FolderPicked(owner, code))
            else -> {
                owner.store.setFolder(code, "")
                owner.toast(Localizer.translate("Folder se hata diya", "Removed from folder"))
            }
        }
    }
}
