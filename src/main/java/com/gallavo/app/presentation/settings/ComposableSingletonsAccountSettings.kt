/*
 * Holds nine composable slot blocks as fixed object fields, so the account settings UI reuses the
 * same instances. Six of them emit Arrow from NotificationsScreen, and three emit nothing, which
 * leaves their slot empty.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

object ComposableSingletonsAccountSettings {
    /**
     * Empty slot body: nothing is emitted, so whatever receives this block renders nothing in that
     * slot.
     */
    internal val firstEmptySlot: @Composable () -> Unit = {}

    /**
     * Empty body. Its only work is the skip decision the composer makes.
     */
    internal val secondEmptySlot: @Composable () -> Unit = {}

    /**
     * Another empty slot body, the same as the one above.
     */
    internal val thirdEmptySlot: @Composable () -> Unit = {}

    /**
     * Arrow slot body.
     */
    internal val firstArrow: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body with the same shape as the other Arrow bodies.
     */
    internal val secondArrow: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body, identical in shape to its siblings.
     */
    internal val thirdArrow: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body, identical in shape to its siblings.
     */
    internal val fourthArrow: @Composable () -> Unit = { Arrow() }

    /**
     * Arrow slot body, identical in shape to its siblings.
     */
    internal val fifthArrow: @Composable () -> Unit = { Arrow() }

    /**
     * Slot body whose only content is the Arrow composable from NotificationsScreen.
     */
    internal val sixthArrow: @Composable () -> Unit = { Arrow() }
}
