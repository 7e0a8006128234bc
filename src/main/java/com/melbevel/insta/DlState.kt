/*
 * One process-wide flow holding the current download status, starting from DlStatus defaults.
 */
package com.melbevel.insta

import kotlinx.coroutines.flow.MutableStateFlow

object DlState { val flow = MutableStateFlow(DlStatus()) }
