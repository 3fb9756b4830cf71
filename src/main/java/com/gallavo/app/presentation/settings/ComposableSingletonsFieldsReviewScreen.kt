/*
 * Holds one shared lazy-list item lambda for the fields review screen.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Composable lambdas shared by FieldsReviewScreen.
internal object ComposableSingletonsFieldsReviewScreen {
    /**
     * Draws only a blank Spacer 24 dp tall, so this item adds vertical space and nothing else.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
