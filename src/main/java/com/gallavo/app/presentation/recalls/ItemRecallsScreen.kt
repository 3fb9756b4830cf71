/*
 * Item Recalls: a Check now button with the sources the region is checked against and when the
 * last check ran (naming the authorities that could not be reached), the automatic check, and one
 * card per recall that matches stored items: the notice's headline, authority, date, reason and
 * details, a link to the notice, and the affected items with their quantity and location, each
 * opening its item.
 */
package com.gallavo.app.presentation.recalls

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.DRow
import com.gallavo.app.presentation.common.DStack
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.show
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * Draws RecallsUi from the view model: a status card, then one card per matched recall; Check now
 * and the toggle go back through the view model, and item rows leave through onOpenItem.
 */
@Composable
fun ItemRecallsScreen(
    onBack: () -> Unit,
    onOpenItem: (id: String) -> Unit,
    vm: ItemRecallsViewModel = hiltViewModel(),
) {
    val s by vm.state.collectAsStateWithLifecycle()
    val toaster = LocalToaster.current
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle names each source's authority, joined with a middle dot.
        PvAppBar("Item Recalls", s.sources.joinToString(" · ") { it.authority }, onBack)
        LazyColumn(Modifier.weight(1f)) {
            item {
                PvCard {
                    val r = s.recalls
                    PvText(
                        when {
                            s.checking -> "Checking the recall notices…"
                            r.checkedAt == null -> "Not checked yet."
                            else -> "Last checked ${Fmt.dateTime(r.checkedAt)}" +
                                (if (r.failed.isEmpty()) "" else " · couldn't reach ${r.failed.sorted().joinToString()}")
                        },
                        12f, Pv.sage, Modifier.padding(14.dp),
                    )
                    // check ignores taps while a check runs; a check that throws yields an empty
                    // list, so it is reported as no new recalls.
                    PvButton("Check now", {
                        vm.check { names ->
                            toaster.show(if (names.isEmpty()) "No new recalls match your items." else "Recalls now match ${names.joinToString()}.")
                        }
                    }, Modifier.padding(horizontal = 14.dp).fillMaxWidth())
                    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        PvText("Check automatically every ${r.every} ${r.unit}", 12.5f, Pv.parch, Modifier.weight(1f))
                        // Passes the current every and unit back, so the toggle changes only on or
                        // off.
                        PvToggle(r.auto) { vm.setAuto(it, r.every, r.unit) }
                    }
                }
            }
            // The empty message waits for the first combined state and for matches to be non-null,
            // so a household that was never checked sees no message.
            if (s.loaded && s.groups.isEmpty() && s.recalls.matches != null) {
                item { PvText("No recalls match your items.", 13f, Pv.sage, Modifier.padding(16.dp)) }
            }
            // Keyed by recall id so cards keep their identity as groups change; the view model
            // already drops recalls that no longer cover a live item.
            items(s.groups, key = { it.m.recall.id }) { g ->
                val recall = g.m.recall
                PvCard {
                    CardTitle(recall.headline, "\u26A0\uFE0F")
                    DRow("Authority", recall.source, showDivider = true)
                    recall.date?.let { DRow("Date", Fmt.date(it), showDivider = true) }
                    DRow("Severity", recall.severity, showDivider = true)
                    DStack("Reason", recall.reason, true)
                    if (recall.details.isNotBlank()) DStack("Details", recall.details, true)
                    // Only https links get a row; any other link, or none, shows nothing.
                    recall.link?.takeIf { it.startsWith("https://") }?.let { link ->
                        PvText(
                            "Open the notice \u203a", 12.5f, Pv.copper,
                            Modifier.tap(Role.Button) {
                                // runCatching catches the failure thrown when no activity handles
                                // the view intent and turns it into a toast.
                                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                                    .onFailure { toaster.show("No app on this phone can open that link.") }
                            }.padding(14.dp),
                        )
                    }
                    PvText(
                        "Affected items (${Fmt.qty(g.count)})", 11f, Pv.sage,
                        Modifier.padding(start = 14.dp, top = 8.dp), FontWeight.Bold,
                    )
                    for (item in g.items) {
                        // The whole padded row is the tap target and opens the item by its id.
                        Column(Modifier.fillMaxWidth().tap(Role.Button, item.name) { onOpenItem(item.id) }.padding(horizontal = 14.dp, vertical = 8.dp)) {
                            PvText(item.name, 13f, Pv.parch, fontWeight = FontWeight.SemiBold)
                            // listOfNotNull drops a missing batch and an empty breadcrumb, which
                            // ifEmpty turns into null, so the line never has a stray separator: an
                            // item with no batch reads Qty, then its breadcrumb.
                            PvText(
                                listOfNotNull("Qty ${Fmt.qty(item.quantity)}", item.batchNumber?.let { "Batch $it" }, s.tree.breadcrumb(item.locationId).ifEmpty { null })
                                    .joinToString(" · "),
                                11f, Pv.sage,
                            )
                        }
                    }
                }
            }
        }
    }
}
