package com.melbevel.insta

import android.content.Context
import app.core.Localizer

/**
 * Runtime string translation for the K screens: the same language state as [Localizer], which
 * reads the bundled maps (assets/i18n).
 */
object T {
    fun load(c: Context) = Localizer.loadLanguage(c)

    fun name(c: Context): String = Localizer.getLanguageName(c)

    fun t(hi: String, eng: String): String = Localizer.translate(hi, eng)
}
