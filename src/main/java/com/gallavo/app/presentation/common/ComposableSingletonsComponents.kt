/*
 * Holds three empty composable lambdas, two for `Row` content and one for `Column` content, so
 * callers can fill a required slot with nothing using one shared instance each.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComponents {
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {
    }
    internal val otherEmptyRowContent: @Composable RowScope.() -> Unit = {
    }
    internal val emptyColumnContent: @Composable ColumnScope.() -> Unit = {
    }
}
