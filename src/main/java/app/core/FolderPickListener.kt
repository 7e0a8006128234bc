/*
 * The "Add to folder" list of a stored reel: item i below folders.size puts the reel in folders[i],
 * the next item asks for a new folder name (askFolderName), the last takes the reel out of its
 * folder. Kind 1 is the library's menu, with the library screen as target and the ReelItem as
 * payload; kind 2 is the reel player's menu, with the reel's code as payload.
 */
package app.core

import android.content.DialogInterface
import android.widget.Toast
import com.melbevel.insta.FolderPicked
import com.melbevel.insta.LibraryActivity
import com.melbevel.insta.askFolderName

class FolderPickListener(
    private val target: Any,
    private val payload: Any,
    private val folders: List<*>,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 1) {
            val act = target as LibraryActivity
            val code = (payload as ReelItem).code
            val put = { name: String -> act.store.setFolder(code, name); act.onResume() }
            when {
                which < folders.size -> put(folders[which] as String)
                which == folders.size -> askFolderName(act) { put(it); Toast.makeText(act, "📁 $it ✓", Toast.LENGTH_SHORT).show() }
                else -> {
                    put("")
                    Toast.makeText(act, Localizer.translate("Folder se hata diya", "Removed from folder"), Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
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
