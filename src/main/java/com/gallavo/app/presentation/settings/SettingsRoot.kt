/*
 * The Settings tab: one row per settings page, in sections, each opening its page by key through
 * onOpen (the same keys the Knowledge Centre's "set" links use; navigation maps each to its
 * route). The Admin Dashboard row shows only while the dashboard is unlocked on this phone.
 * Page and Banner are the plain page frame and notice strip the settings pages share.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.BuildConfig
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.theme.Pv

/** A settings page: the app bar, then [content] scrolling under it. */
@Composable
fun Page(title: String, subtitle: String? = null, onBack: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar(title, subtitle, onBack)
        val scroll = rememberScrollState()
        Column(Modifier.fillMaxSize().scrollbar(scroll).verticalScroll(scroll).padding(bottom = 24.dp), content = content)
    }
}

/** A strip of [text] tinted with [color], across the page. */
@Composable
fun Banner(text: String, color: Color) {
    PvText(
        text, 11.5f, color,
        Modifier.padding(horizontal = 12.dp, vertical = 8.dp).fillMaxWidth()
            .background(color.copy(alpha = 0.12f)).padding(horizontal = 12.dp, vertical = 10.dp),
        lineHeight = 16.sp,
    )
}

/** Page key, icon, title and line of each row, by section. */
private val SECTIONS = listOf(
    "Account" to listOf(
        Triple("account", "\uD83D\uDC8E", "Account & Licence" to "Your plan, licence key, transfers and ads"),
        Triple("lock", "\uD83D\uDD12", "App Lock" to "PIN or fingerprint, when it locks, screenshots"),
    ),
    "Preferences" to listOf(
        Triple("notifications", "\uD83D\uDD14", "Notifications" to "Expiry, rotation and stock reminders"),
        Triple("accessibility", "\u267F", "Accessibility" to "Display mode, theme, emoji, size and motion"),
        Triple("scanning", "\uD83D\uDCF7", "Scanning & OCR" to "OCR engine, reading photos, the torch"),
        Triple("tiers", "\uD83C\uDF92", "Experience Level" to "Field Tiers: how many item fields show"),
        Triple("local", "\uD83C\uDFE1", "Local Settings" to "Your town and its climate"),
        Triple("network", "\uD83C\uDF10", "Network & Privacy" to "Offline Mode, the connection test, usage stats"),
        Triple("backup", "\uD83D\uDCBE", "Backup & Sync" to "Backups, copies and restore"),
    ),
    "Help & Knowledge" to listOf(
        Triple("knowledge", "\uD83D\uDCDA", "Knowledge Centre" to "Articles on every part of the app"),
        Triple("whatsnew", "\u2728", "What's New" to latestUpdateLine()),
        Triple("stats", "\uD83D\uDCCA", "User Stats" to "What Gallavo has tracked on this device"),
    ),
    "App / About" to listOf(
        Triple("updates", "\u2B06\uFE0F", "Updates" to "Check for a new version"),
        Triple("selfcheck", "\uD83E\uDE7A", "Self-check" to "Checks that your data holds together"),
        Triple("upgradelog", "\uD83D\uDCDC", "Database upgrade log" to "Every upgrade step with its time and result"),
        Triple("crashes", "\uD83D\uDCA5", "Crash reports" to "Crashes saved on this phone"),
        Triple("delete", "\uD83D\uDDD1\uFE0F", "Delete all data" to "Return Gallavo to how it was when installed"),
    ),
)

/** Settings: every settings page by section; [onOpen] gets the page's key. */
@Composable
fun SettingsRootScreen(onOpen: (String) -> Unit) {
    val admin = AdminGate.isOpen(LocalContext.current)
    Page("Settings", "Gallavo ${BuildConfig.VERSION_NAME}", null) {
        for ((section, rows) in SECTIONS) {
            SectionHeader(section)
            RowGroup {
                rows.forEachIndexed { i, (key, icon, text) ->
                    SetRow(text.first, text.second, icon, last = i == rows.lastIndex, onClick = { onOpen(key) }) { Arrow() }
                }
            }
        }
        if (admin) RowGroup {
            SetRow("Admin Dashboard", "Testing tools", "\uD83D\uDEE0\uFE0F", last = true, onClick = { onOpen("admin") }) { Arrow() }
        }
    }
}
