/*
 * Lets code here refer to app.core.Logger by the name Diag.
 */
package com.melbevel.insta

typealias Diag = app.core.Logger
