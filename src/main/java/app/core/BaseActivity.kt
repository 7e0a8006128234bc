package app.core

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities: an AppCompatActivity with the dp helpers its screens call on it. */
open class BaseActivity : AppCompatActivity() {
    fun dp(v: Int): Int = ViewFactory.dp(this, v)
    fun dpInt(v: Int): Int = ViewFactory.dp(this, v)
    fun dp(v: Float): Float = ViewFactory.dpFloat(this, v)
    fun dpFloat(v: Float): Float = ViewFactory.dpFloat(this, v)
}
