/*
 * Holds nine composable slot blocks as fixed object fields, so the account settings UI reuses the
 * same instances. Six of them emit Arrow from NotificationsScreen, and three emit nothing, which
 * leaves their slot empty.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

object ComposableSingletonsAccountSettingsKt {
    /**
     * Empty slot body: nothing is emitted, so whatever receives this block renders nothing in that
     * slot.
     */
    internal val `lambda$-282114187`: @Composable () -> Unit = {}

    /**
     * Empty body. Its only work is the skip decision the composer makes.
     */
    internal val `lambda$-1331905575`: @Composable () -> Unit = {}

    /**
     * Another empty slot body. It has the same shape as the one above and differs only in its key.
     */
    internal val `lambda$967962235`: @Composable () -> Unit = {}

    /**
     * Arrow slot body keyed 2072983366, the last block in this object.
     */
    internal val `lambda$2072983366`: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body with the same shape as the other Arrow bodies, keyed -56419193.
     */
    internal val `lambda$-56419193`: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body keyed 955759275, identical in shape to its siblings.
     */
    internal val `lambda$955759275`: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body keyed -405150822, identical in shape to its siblings.
     */
    internal val `lambda$-405150822`: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body keyed -488924491, identical in shape to its siblings.
     */
    internal val `lambda$-488924491`: @Composable () -> Unit = { Arrow() }

    /**
     * Slot body whose only content is the Arrow composable from NotificationsScreen.
     */
    internal val `lambda$1308779554`: @Composable () -> Unit = { Arrow() }
}
