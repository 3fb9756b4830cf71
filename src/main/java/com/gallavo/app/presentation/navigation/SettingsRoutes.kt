/*
 * The settings pages' routes, argument-free serializable singletons like the other routes, and
 * the keys that name them: SETTINGS_PAGES maps the keys the Settings tab and the Knowledge Centre's
 * "set" links use to their routes, APP_SCREENS the keys of its "screen" links to the app's screens.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable object AccountRoute
@Serializable object LockSetupRoute
@Serializable object NotificationsRoute
@Serializable object AccessibilityRoute
@Serializable object ScanningRoute
@Serializable object FieldTiersRoute
@Serializable object LocalSettingsRoute
@Serializable object NetworkRoute
@Serializable object KnowledgeRoute
@Serializable object WhatsNewRoute
@Serializable object UserStatsRoute
@Serializable object UpdatesRoute
@Serializable object SelfCheckRoute
@Serializable object UpgradeLogRoute
@Serializable object CrashReportsRoute
@Serializable object DeleteDataRoute
@Serializable object SavedBarcodesRoute

val SETTINGS_PAGES: Map<String, Any> = mapOf(
    "account" to AccountRoute, "lock" to LockSetupRoute, "notifications" to NotificationsRoute,
    "accessibility" to AccessibilityRoute, "scanning" to ScanningRoute, "tiers" to FieldTiersRoute,
    "local" to LocalSettingsRoute, "network" to NetworkRoute, "backup" to BackupDashRoute,
    "knowledge" to KnowledgeRoute, "whatsnew" to WhatsNewRoute, "stats" to UserStatsRoute,
    "updates" to UpdatesRoute, "selfcheck" to SelfCheckRoute, "upgradelog" to UpgradeLogRoute,
    "crashes" to CrashReportsRoute, "delete" to DeleteDataRoute, "admin" to AdminRoute,
)

val APP_SCREENS: Map<String, Any> = mapOf(
    "home" to HomeRoute, "items" to ItemsRoute, "search" to ItemsSearchRoute, "scan" to ScanRoute,
    "locations" to LocationsRoute, "dash" to DashRoute, "backup" to BackupDashRoute,
    "export" to ExporterRoute, "import" to ImporterRoute, "activity" to ActivityLogRoute,
    "settings" to SettingsRoute,
)
