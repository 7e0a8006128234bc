package app.core

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melbevel.insta.OnboardingActivity
import com.melbevel.insta.SetupActivity

/**
 * Taps on chips. Kind 3: the intro's language chip opens the language list (each entry "native
 * (name)", the saved one checked; DialogClickListener kind 3 applies the pick). Kind 1: a
 * language chip of the setup wizard adds or removes that language.
 */
class ChipClickListener private constructor(
    private val kind: Int,
    private val target: Any,
    private val payload: Any?,
    private val view: TextView?,
) : () -> Unit, View.OnClickListener {

    constructor(kind: Int, activity: OnboardingActivity, langRow: LinearLayout) : this(kind, activity, langRow, null)

    constructor(activity: SetupActivity, language: Language, chip: TextView, kind: Int) : this(kind, activity, language, chip)

    override fun invoke() {
        if (kind == 3) {
            val act = target as OnboardingActivity
            @Suppress("UNCHECKED_CAST")
            val langs = Localizer.languages as List<LangOption>
            val items = langs.map { if (it.nativeName == it.name) it.nativeName else "${it.nativeName}  (${it.name})" }.toTypedArray()
            // -1 when the saved code is not in the list, so no item starts checked.
            val saved = act.getSharedPreferences("settings", 0).getString("lang", "en")
            val idx = langs.indexOfFirst { it.code == saved }
            AlertDialog.Builder(act)
                .setTitle("Language / भाषा")
                .setSingleChoiceItems(items, idx, DialogClickListener(3, act, payload))
                .show()
        } else {
            val act = target as SetupActivity
            val language = payload as Language
            if (!act.selectedLangs.remove(language.code)) act.selectedLangs.add(language.code)
            act.hasSavedLangs = true
            SetupActivity.updateChip(act, language, view!!)
            act.updateButtons()
        }
    }

    override fun onClick(v: View) = invoke()
}
