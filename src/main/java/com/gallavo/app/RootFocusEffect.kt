/*
 * Suspending effect that clears the focus, forced, only while locked holds true.
 */
package com.gallavo.app

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.rootFocusEffect(focus: FocusManager, locked: State<Boolean>) { if (locked.value) { focus.clearFocus(true) } }
