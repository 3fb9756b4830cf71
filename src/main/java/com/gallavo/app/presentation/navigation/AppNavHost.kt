/*
 * The app's navigation. AppNav lays the nav host over the tab bar, which shows on every screen but
 * onboarding; a tab opens its top-level screen (Home, Items, Scan, Locations, Settings) above Home,
 * keeping each tab's own screens for when it is chosen again. Leaving a screen with unsaved work by
 * a tab asks first, through the LeaveGuard that screen registered. A screen that a notification
 * asks for (AlertRouter.screen) opens as it arrives. AppNavHost leads every route to its screen,
 * and each screen's callbacks lead where their names say; it toasts the backup-copy reminder
 * whenever the app comes to the front.
 */
package com.gallavo.app.presentation.navigation

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.gallavo.app.MainActivity
import com.gallavo.app.presentation.activity.ActivityLogScreen
import com.gallavo.app.presentation.backup.BackupScreen
import com.gallavo.app.presentation.add.ItemEditScreen
import com.gallavo.app.presentation.add.ResumeEditPrompt
import com.gallavo.app.presentation.common.LocalLeaveGuard
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.show
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.ToastHost
import com.gallavo.app.presentation.common.UnsavedChangesDialog
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dash.DashScreen
import com.gallavo.app.presentation.dashboards.FoodDashScreen
import com.gallavo.app.presentation.dashboards.FuelDashScreen
import com.gallavo.app.presentation.dashboards.HistoryScreen
import com.gallavo.app.presentation.dashboards.MedicalDashScreen
import com.gallavo.app.presentation.dashboards.WaterDashScreen
import com.gallavo.app.presentation.dashboards.WaterUsageScreen
import com.gallavo.app.presentation.export.ExporterScreen
import com.gallavo.app.presentation.export.ImporterScreen
import com.gallavo.app.presentation.goals.GoalsScreen
import com.gallavo.app.presentation.guides.GuideHost
import com.gallavo.app.presentation.guides.GuidesScreen
import com.gallavo.app.presentation.home.HomeScreen
import com.gallavo.app.presentation.household.HouseholdScreen
import com.gallavo.app.presentation.inventory.ItemDetailScreen
import com.gallavo.app.presentation.inventory.ItemDetailViewModel
import com.gallavo.app.presentation.inventory.ItemsScreen
import com.gallavo.app.presentation.inventory.ItemsSearchScreen
import com.gallavo.app.presentation.modules.ModulesScreen
import com.gallavo.app.presentation.onboarding.OnboardingScreen
import com.gallavo.app.presentation.shopping.ShoppingScreen
import com.gallavo.app.presentation.theme.Pv
import androidx.navigation.toRoute
import com.gallavo.app.presentation.locations.LabelPrintScreen
import com.gallavo.app.presentation.locations.LayoutEditorScreen
import com.gallavo.app.presentation.locations.LocationsLayoutScreen
import com.gallavo.app.presentation.locations.LocationsScreen
import com.gallavo.app.domain.model.LabelData
import com.gallavo.app.presentation.add.ItemEditViewModel
import com.gallavo.app.presentation.attention.FieldHelperScreen
import com.gallavo.app.presentation.attention.NeedsAttentionScreen
import com.gallavo.app.presentation.ocr.OcrScanScreen
import com.gallavo.app.presentation.ocr.withLabel
import com.gallavo.app.presentation.recalls.ItemRecallsScreen
import com.gallavo.app.presentation.scan.ScannerScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One tab of the tab bar. */
private class Tab(val route: Any, val emoji: String, val label: String)

/**
 * The list order is the bar's order, and the first entry (Home) is the fallback tab. TabBar
 * compares tabs by identity, so only these instances count as the current tab.
 */
private val TABS = listOf(
    Tab(HomeRoute, "\uD83C\uDFE0", "Home"),
    Tab(ItemsRoute, "\uD83D\uDCE6", "Items"),
    Tab(ScanRoute, "\uD83D\uDCF7", "Scan"),
    Tab(LocationsRoute, "\uD83D\uDCCD", "Locations"),
    Tab(SettingsRoute, "\u2699\uFE0F", "Settings"),
)

/** The navigation of the app, opening on [start]. */
@Composable
fun AppNav(start: Any) {
    /**
     * nav is created here and handed to the host, so the tab bar, the notification effect and
     * every screen share one back stack.
     */
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    /**
     * The whole back stack is observed, not just the top entry, because the highlighted tab
     * depends on entries below the top. For example, Home, Items, ItemDetail highlights Items,
     * while Home alone or with only a dashboard above it highlights Home.
     */
    val backStack by nav.currentBackStack.collectAsState()
    // The tab whose screens are showing: the last tab route on the back stack, else Home.
    val tab = backStack.asReversed().firstNotNullOfOrNull { e -> TABS.firstOrNull { e.destination.hasRoute(it.route::class) } }
        ?: TABS.first()
    /**
     * A screen with unsaved work registers itself with this guard. The tab bar asks it before
     * leaving.
     */
    val guard = LocalLeaveGuard.current
    /**
     * The tab chosen while the guard reported unsaved work. While it is set, the unsaved-changes
     * dialog shows.
     */
    var leaving by remember { mutableStateOf<Tab?>(null) }
    /**
     * Switching tabs pops everything above Home and saves that stack. It then restores the target
     * tab's saved stack, if it has one, and launchSingleTop keeps a second copy of the same top
     * screen off the stack. For example, Items, then ItemDetail, then a tap on Locations saves
     * both Items screens. Tapping Items again brings back Items with its detail on top.
     */
    fun go(route: Any) = nav.navigate(route) {
        popUpTo<HomeRoute> { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
    /**
     * A route asked for by a notification or a scan arrives here from outside the composition.
     */
    val asked by AlertRouter.screen.collectAsState()
    /**
     * The request is cleared before navigating, so it is taken only once. The restart caused by
     * the null value returns at once. Tab routes go through go() to keep the per-tab stacks; any
     * other route is pushed onto the current stack.
     */
    LaunchedEffect(asked) {
        val route = asked ?: return@LaunchedEffect
        AlertRouter.screen.value = null
        if (TABS.any { it.route == route }) go(route) else nav.navigate(route)
    }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The host takes all the height above the tab bar. GuideHost is composed after it in the
        // same Box, so it is drawn over the screens.
        Box(Modifier.weight(1f)) {
            ToastHost { AppNavHost(nav, start) }
            GuideHost()
        }
        // entry is null before the graph is first set. Onboarding hides both the tab bar and the
        // resume prompt.
        if (entry != null && entry?.destination?.hasRoute(OnboardingRoute::class) != true) {
            // The guard is asked at the moment of the tap. With unsaved work the tab is parked in
            // leaving for the dialog; without it the switch happens at once, even to the current
            // tab.
            TabBar(tab) { if (guard.dirty()) leaving = it else go(it.route) }
            // An edit cut off when the app last closed is offered once the app is set up.
            ResumeEditPrompt { nav.navigate(it) }
        }
    }
    /**
     * Discard and Save both continue to the parked tab. Save continues only from the guard's
     * completion callback, once saving has finished. Keep just drops the request and stays put.
     */
    leaving?.let { t ->
        UnsavedChangesDialog(
            canSave = guard.canSave(),
            onDiscard = { leaving = null; go(t.route) },
            onKeep = { leaving = null },
            onSave = { leaving = null; guard.save { go(t.route) } },
        )
    }
}

/**
 * Each tab takes an equal share of the width. Role.Tab and the selected flag expose the current
 * tab to accessibility services, and navigationBarsPadding keeps the bar above the system
 * navigation bar.
 */
@Composable
private fun TabBar(current: Tab, onTab: (Tab) -> Unit) {
    Row(Modifier.fillMaxWidth().background(Pv.forest).navigationBarsPadding()) {
        for (t in TABS) {
            // The current tab is matched by identity with the TABS instances that AppNav derives
            // it from.
            val colour = if (t === current) Pv.copper else Pv.sage
            Column(
                Modifier.weight(1f).semantics { selected = t === current }.tap(Role.Tab, t.label) { onTab(t) }
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                PvText(t.emoji, 18f, colour)
                PvText(t.label, 10.5f, colour, fontWeight = if (t === current) FontWeight.Bold else null, maxLines = 1)
            }
        }
    }
}

/** Every route and its screen. */
@Composable
private fun AppNavHost(nav: NavHostController, start: Any) {
    // Outlives each screen, for an Undo tapped after its screen has closed.
    val scope = rememberCoroutineScope()
    // The toaster is read here, outside any one screen, so toasts started by Undo or by the backup
    // check still reach the host after a screen is gone.
    val toaster = LocalToaster.current
    // Each time the app comes to the front: the reminder that backups haven't been copied for days.
    val backups = (LocalActivity.current as MainActivity).backups
    // The whole lookup, backups.get() included, runs on the IO dispatcher. Only a non-null warning
    // comes back to be toasted, on the composition's scope.
    LifecycleEventEffect(Lifecycle.Event.ON_START) {
        scope.launch { withContext(Dispatchers.IO) { backups.get().copies.warning() }?.let { toaster.show(it) } }
    }
    // A label read for a new item, until its form takes it.
    var label by remember { mutableStateOf<LabelData?>(null) }
    // start is chosen by the caller; onboarding does not navigate to Home itself.
    NavHost(nav, start) {
        composable<ItemsRoute> {
            ItemsScreen(
                onOpenItem = { id, grouped -> nav.navigate(ItemDetailRoute(id, grouped)) },
                onOpenSearch = { nav.navigate(ItemsSearchRoute) },
                onAddItem = { nav.navigate(ItemEditRoute()) },
                onLocations = { nav.navigate(LocationsRoute) },
                onEditItems = { ids -> nav.navigate(ItemEditRoute(group = true, ids = ids)) },
                onOpenShopping = { nav.navigate(ShoppingRoute) },
            )
        }
        composable<ItemsSearchRoute> {
            ItemsSearchScreen(
                onBack = { nav.popBackStack() },
                onOpenItem = { id, grouped -> nav.navigate(ItemDetailRoute(id, grouped)) },
                onOpenAdmin = { nav.navigate(AdminPinRoute) },
                onEditItems = { ids -> nav.navigate(ItemEditRoute(group = true, ids = ids)) },
                onOpenShopping = { nav.navigate(ShoppingRoute) },
            )
        }
        // The view model is taken here so the Undo lambda keeps a reference to it after the detail
        // screen has been popped. The restores run in the host's scope, which outlives that
        // screen, one per deleted id.
        composable<ItemDetailRoute> {
            val vm: ItemDetailViewModel = hiltViewModel()
            ItemDetailScreen(
                onBack = { nav.popBackStack() },
                onEdit = { id, group, single -> nav.navigate(ItemEditRoute(id, group, single)) },
                onDeleted = { ids, label ->
                    nav.popBackStack()
                    toaster.show("Deleted $label", "Undo") { scope.launch { ids.forEach { vm.repo.restore(it) } } }
                },
                onOpenShopping = { nav.navigate(ShoppingRoute) },
                vm = vm,
            )
        }
        // Setup done is stored by the view model; MainActivity then opens Home in a new navigation.
        composable<OnboardingRoute> { OnboardingScreen(onDone = {}) }
        // Profile and household both open the household screen.
        composable<HomeRoute> {
            HomeScreen(
                onOpenShopping = { nav.navigate(ShoppingRoute) },
                // The profile's name and counts are edited with the household.
                onOpenProfile = { nav.navigate(HouseholdRoute) },
                onOpenHousehold = { nav.navigate(HouseholdRoute) },
                onOpenAttention = { nav.navigate(NeedsAttentionRoute) },
                onOpenDash = { nav.navigate(dashRoute(it)) },
                onOpenGoals = { nav.navigate(GoalsRoute) },
                onOpenAccount = { nav.navigate(AccountRoute) },
            )
        }
        // The dashboard screens live in their own nested graph that starts at the Dash hub.
        // dashRoute maps a key to one of them, and any other key opens the hub.
        navigation<DashGraph>(startDestination = DashRoute) {
            composable<DashRoute> {
                DashScreen(
                    onBack = { nav.popBackStack() },
                    onOpenDash = { nav.navigate(dashRoute(it)) },
                    onOpenGoals = { nav.navigate(GoalsRoute) },
                    onOpenShopping = { nav.navigate(ShoppingRoute) },
                    onOpenHousehold = { nav.navigate(HouseholdRoute) },
                    onOpenHistory = { nav.navigate(HistoryRoute) },
                    onOpenModules = { nav.navigate(ModulesRoute) },
                    onOpenFieldHelper = { nav.navigate(FieldHelperRoute) },
                    onOpenRecalls = { nav.navigate(ItemRecallsRoute) },
                    onOpenBackup = { nav.navigate(BackupDashRoute) },
                    onOpenExport = { nav.navigate(ExporterRoute) },
                    onOpenActivity = { nav.navigate(ActivityLogRoute) },
                    onOpenGuides = { nav.navigate(GuidesRoute) },
                )
            }
            composable<WaterDashRoute> { WaterDashScreen(onBack = { nav.popBackStack() }, onUsage = { nav.navigate(WaterUsageRoute) }) }
            composable<WaterUsageRoute> { WaterUsageScreen(onBack = { nav.popBackStack() }) }
            composable<FoodDashRoute> { FoodDashScreen(onBack = { nav.popBackStack() }) }
            composable<MedicalDashRoute> { MedicalDashScreen(onBack = { nav.popBackStack() }) }
            composable<SolidFuelRoute> { FuelDashScreen(onBack = { nav.popBackStack() }) }
            composable<HistoryRoute> { HistoryScreen(onBack = { nav.popBackStack() }) }
        }
        composable<GoalsRoute> { GoalsScreen(onBack = { nav.popBackStack() }) }
        composable<ShoppingRoute> { ShoppingScreen(onBack = { nav.popBackStack() }) }
        composable<HouseholdRoute> { HouseholdScreen(onBack = { nav.popBackStack() }) }
        composable<GuidesRoute> { GuidesScreen(onBack = { nav.popBackStack() }) }
        composable<ModulesRoute> { ModulesScreen(onBack = { nav.popBackStack() }) }
        composable<ActivityLogRoute> { ActivityLogScreen(onBack = { nav.popBackStack() }, onOpenItem = { nav.navigate(ItemDetailRoute(it)) }) }
        // loaded is read from the form's view model so the pending label is applied only after the
        // form has loaded its initial state. Otherwise that loading would replace what the label
        // filled in.
        composable<ItemEditRoute> {
            val vm: ItemEditViewModel = hiltViewModel()
            val loaded = vm.state.collectAsState().value.loaded
            // A label just read (Read a label's Use) fills the new item's form once it has loaded.
            LaunchedEffect(loaded) { if (loaded) label?.let { l -> vm.edit { it.withLabel(l) }; label = null } }
            ItemEditScreen(onBack = { nav.popBackStack() }, onSaved = { nav.popBackStack() }, vm = vm)
        }
        // A scanned location does not navigate directly. It sets the location for the Items screen
        // to take and asks for ItemsRoute, so AppNav's effect switches to the Items tab through
        // go().
        composable<ScanRoute> {
            ScannerScreen(
                onOpenItem = { nav.navigate(ItemDetailRoute(it)) },
                onAddItem = { nav.navigate(ItemEditRoute(barcode = it)) },
                onOpenLocation = { AlertRouter.itemsLocation.value = it; AlertRouter.screen.value = ItemsRoute },
                onReadLabel = { nav.navigate(OcrScanRoute) },
            )
        }
        // The label waits in the host's state because the edit form gets a fresh view model.
        // Popping OcrScan inclusively means back from the form skips the scanner.
        composable<OcrScanRoute> {
            OcrScanScreen(onBack = { nav.popBackStack() }, onUse = { l ->
                label = l
                nav.navigate(ItemEditRoute()) { popUpTo<OcrScanRoute> { inclusive = true } }
            })
        }
        composable<ItemRecallsRoute> { ItemRecallsScreen(onBack = { nav.popBackStack() }, onOpenItem = { nav.navigate(ItemDetailRoute(it)) }) }
        composable<NeedsAttentionRoute> { NeedsAttentionScreen(onBack = { nav.popBackStack() }, onOpenItem = { nav.navigate(ItemDetailRoute(it)) }) }
        composable<FieldHelperRoute> { FieldHelperScreen(onBack = { nav.popBackStack() }) }
        composable<BackupDashRoute> { BackupScreen(onBack = { nav.popBackStack() }) }
        settingsScreens(nav)
        // The importer is pushed above the exporter, so its back returns there.
        composable<ExporterRoute> { ExporterScreen(onBack = { nav.popBackStack() }, onImport = { nav.navigate(ImporterRoute) }) }
        composable<ImporterRoute> { ImporterScreen(onBack = { nav.popBackStack() }) }
        // onPrintLabels carries the preselected location id, or null, inside the LabelPrintRoute.
        composable<LocationsRoute> {
            LocationsScreen(
                onEditLayout = { nav.navigate(LayoutEditorRoute) },
                onOpenMap = { nav.navigate(LocationsLayoutRoute) },
                onPrintLabels = { nav.navigate(LabelPrintRoute(it)) },
                onOpenItem = { nav.navigate(ItemDetailRoute(it)) },
            )
        }
        composable<LayoutEditorRoute> { LayoutEditorScreen(onBack = { nav.popBackStack() }) }
        composable<LocationsLayoutRoute> { LocationsLayoutScreen(onBack = { nav.popBackStack() }) }
        // The preselection is read back out of the typed route's arguments with toRoute.
        composable<LabelPrintRoute> { LabelPrintScreen(it.toRoute<LabelPrintRoute>().preselect, onBack = { nav.popBackStack() }) }
    }
}

/** The dashboard a key names (a Living.DASHES key or a category); any other key opens the Dash hub. */
private fun dashRoute(key: String): Any = when (key) {
    "water" -> WaterDashRoute
    "food" -> FoodDashRoute
    "medical", "health" -> MedicalDashRoute
    "fuel" -> SolidFuelRoute
    else -> DashRoute
}
