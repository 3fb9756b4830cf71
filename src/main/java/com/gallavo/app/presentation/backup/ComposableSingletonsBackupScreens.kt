/*
 * Holds the fixed composable lambdas used by the backup screens, each stored once as an object
 * property and reused rather than rebuilt. The small pieces (arrows, badge, toggle, value) feed
 * `cloudBackupRows`, which draws the two cloud backup settings rows. Those rows read
 * `cloudBackupToggle` and `retentionValue` only when they draw, so the order the properties are
 * declared in does not matter.
 */
package com.gallavo.app.presentation.backup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.settings.Arrow
import com.gallavo.app.presentation.settings.SetRow
import com.gallavo.app.presentation.settings.Value
import com.gallavo.app.presentation.theme.Pv

internal object ComposableSingletonsBackupScreens {
    internal val firstRowArrow: @Composable () -> Unit = {
        Arrow()
    }
    internal val secondRowArrow: @Composable () -> Unit = {
        Arrow()
    }
    internal val arrowText: @Composable () -> Unit = {
        PvText(
            "→",
            18.0f,
            Pv.lightBlue,
        )
    }
    /**
     * Clipping to the rounded shape before painting the background keeps the 15% tint inside the
     * 4dp corners, and padding after it puts the spacing inside the tinted pill.
     */
    internal val subBadge: @Composable () -> Unit = {
        PvText(
            "SUB",
            8.0f,
            Pv.lightBlue,
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(Pv.lightBlue.copy(alpha = 0.15f))
                .padding(horizontal = 5.dp, vertical = 1.dp),
            FontWeight.SemiBold,
        )
    }
    /**
     * The toggle is always off and `onToggle` does nothing, so it shows a fixed state. The off
     * colour is a packed ARGB value.
     */
    internal val cloudBackupToggle: @Composable () -> Unit = {
        val colour: Color = Color(4291611852)
        PvToggle(false, offColor = colour, onCheckedChange = {})
    }
    /**
     * The label matches the retention text in the row below: 7 daily plus 52 weekly restore
     * points.
     */
    internal val retentionValue: @Composable () -> Unit = {
        Value("7 + 52")
    }
    /**
     * The `ColumnScope` receiver lets these rows be dropped straight into a `Column`. Only the
     * second row passes `last = true`.
     */
    internal val cloudBackupRows: @Composable ColumnScope.() -> Unit = {
        SetRow(
            "Cloud backup enabled",
            "Disabled · when you turn it on, your Recovery Key is shown once",
            right = cloudBackupToggle,
        )
        SetRow(
            "Cloud retention",
            "7 daily and 52 weekly restore points. Older ones are deleted automatically; pinned backups are kept.",
            last = true,
            right = retentionValue,
        )
    }
}
