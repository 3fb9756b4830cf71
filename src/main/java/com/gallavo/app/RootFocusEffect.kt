/*
 * Suspending effect that calls c(true) on the focus object only while locked holds true.
 */
package com.gallavo.app

import androidx.compose.runtime.j0
import androidx.compose.ui.focus.c
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.rootFocusEffect(focus: c, locked: j0<Boolean>) { if (locked.value) { focus.c(true) } }
