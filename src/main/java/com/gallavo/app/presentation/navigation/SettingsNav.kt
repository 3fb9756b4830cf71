/*
 * The Settings tab's part of the navigation: the settings root, every page under it, the Knowledge
 * Centre's links, and the hidden Admin Dashboard behind its PIN screen (reached from the admin
 * phrase in Items search) with its tools. Each screen's callbacks lead where their names say.
 */
package com.gallavo.app.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.gallavo.app.presentation.settings.AccessibilitySettings
import com.gallavo.app.presentation.settings.AccountSettings
import com.gallavo.app.presentation.settings.AdminEmojiScreen
import com.gallavo.app.presentation.settings.AdminPinScreen
import com.gallavo.app.presentation.settings.AdminScreen
import com.gallavo.app.presentation.settings.AppSizeScreen
import com.gallavo.app.presentation.settings.CrashReportsScreen
import com.gallavo.app.presentation.settings.DeleteAllDataScreen
import com.gallavo.app.presentation.settings.FieldTiersScreen
import com.gallavo.app.presentation.settings.FieldsReviewScreen
import com.gallavo.app.presentation.settings.KnowledgeCentreScreen
import com.gallavo.app.presentation.settings.LocalSettingsScreen
import com.gallavo.app.presentation.settings.LockSetupScreen
import com.gallavo.app.presentation.settings.NetworkScreen
import com.gallavo.app.presentation.settings.NotificationsScreen
import com.gallavo.app.presentation.settings.SavedBarcodesScreen
import com.gallavo.app.presentation.settings.ScanningSettings
import com.gallavo.app.presentation.settings.SelfCheckScreen
import com.gallavo.app.presentation.settings.SettingsRootScreen
import com.gallavo.app.presentation.settings.UpdatesScreen
import com.gallavo.app.presentation.settings.UpgradeLogScreen
import com.gallavo.app.presentation.settings.UserStatsScreen
import com.gallavo.app.presentation.settings.WhatsNewScreen

/**
 * Registers one destination per settings route type on the caller's graph builder, each keyed by
 * its route class. Sub-pages are pushed onto the back stack, so Back from any of them returns to
 * the page that opened it.
 */
fun NavGraphBuilder.settingsScreens(nav: NavHostController) {
    // One Back action shared by every page below: it pops the top entry and ignores whether
    // anything was popped.
    val back: () -> Unit = { nav.popBackStack() }
    // A key from the root screen is looked up in SETTINGS_PAGES, and an unknown key gives null, so
    // nothing happens. Every route in that map needs a destination on the same graph, because
    // navigate throws for a route it cannot find. For example, "stats" opens UserStatsRoute.
    composable<SettingsRoute> { SettingsRootScreen(onOpen = { key -> SETTINGS_PAGES[key]?.let { nav.navigate(it) } }) }
    composable<AccountRoute> { AccountSettings(onBack = back) }
    composable<LockSetupRoute> { LockSetupScreen(onBack = back) }
    composable<NotificationsRoute> { NotificationsScreen(onBack = back) }
    composable<AccessibilityRoute> { AccessibilitySettings(onBack = back) }
    composable<ScanningRoute> { ScanningSettings(onBack = back) }
    composable<FieldTiersRoute> { FieldTiersScreen(onBack = back) }
    composable<LocalSettingsRoute> { LocalSettingsScreen(onBack = back) }
    composable<NetworkRoute> { NetworkScreen(onBack = back) }
    // Knowledge Centre links go through two maps: screen links through APP_SCREENS to the main
    // screens, and set links through SETTINGS_PAGES. Both open above this page, and unknown keys
    // are ignored.
    composable<KnowledgeRoute> {
        KnowledgeCentreScreen(
            onBack = back,
            openScreen = { key -> APP_SCREENS[key]?.let { nav.navigate(it) } },
            openPage = { key -> SETTINGS_PAGES[key]?.let { nav.navigate(it) } },
        )
    }
    composable<WhatsNewRoute> { WhatsNewScreen(onBack = back) }
    composable<UserStatsRoute> { UserStatsScreen(onBack = back) }
    composable<UpdatesRoute> { UpdatesScreen(onBack = back) }
    composable<SelfCheckRoute> { SelfCheckScreen(onBack = back) }
    composable<UpgradeLogRoute> { UpgradeLogScreen(onBack = back) }
    composable<CrashReportsRoute> { CrashReportsScreen(onBack = back) }
    composable<DeleteDataRoute> { DeleteAllDataScreen(onBack = back) }
    // Once the PIN is accepted, AdminRoute takes the PIN screen's place. popUpTo with inclusive
    // also removes AdminPinRoute, so Back from the dashboard skips the PIN and returns to the
    // screen that opened it.
    composable<AdminPinRoute> {
        AdminPinScreen(onBack = back, onUnlocked = { nav.navigate(AdminRoute) { popUpTo<AdminPinRoute> { inclusive = true } } })
    }
    // Each admin tool opens above the dashboard, so Back from a tool returns here.
    composable<AdminRoute> {
        AdminScreen(
            onBack = back,
            onOpenFieldsReview = { nav.navigate(FieldsReviewRoute) },
            onOpenEmoji = { nav.navigate(AdminEmojiRoute) },
            onOpenSavedBarcodes = { nav.navigate(SavedBarcodesRoute) },
            onOpenAppSize = { nav.navigate(AppSizeRoute) },
        )
    }
    composable<AdminEmojiRoute> { AdminEmojiScreen(onBack = back) }
    composable<FieldsReviewRoute> { FieldsReviewScreen(onBack = back) }
    composable<SavedBarcodesRoute> { SavedBarcodesScreen(onBack = back) }
    composable<AppSizeRoute> { AppSizeScreen(onBack = back) }
}
