package core

import com.melbevel.insta.DlState

/** The download progress that screens and receivers read: DlState under the name the newer code uses. */
object Downloads {
    val state get() = DlState.flow
}
