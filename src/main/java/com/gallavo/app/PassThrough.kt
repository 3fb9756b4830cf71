/*
 * Returns its argument unchanged and never suspends, although it is declared suspend.
 */
package com.gallavo.app

internal suspend fun passThrough(value: Boolean): Boolean = value
