/*
 * Snapshot of a download run: running flag, done versus target, message, source.
 */
package com.melbevel.insta

data class DlStatus(val running: Boolean = false, val done: Int = 0, val target: Int = 0, val msg: String = "", val source: String = "")
