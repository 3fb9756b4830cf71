/*
 * Modules: import a module file (it is checked, signature included, before it is stored), the
 * modules stored with their slot and version, each to activate, deactivate or delete (one active
 * module per slot), and the built-in modules that ship inside the app. What an action came to is
 * shown in a dialog.
 */
package com.gallavo.app.presentation.modules

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dashboards.DCard
import com.gallavo.app.presentation.dashboards.Gap
import com.gallavo.app.presentation.dashboards.SH
import com.gallavo.app.presentation.theme.Pv

/**
 * Three flows feed the screen: the stored modules, the built-in ones and the last message. Import
 * goes through the system file picker to the view model, which reads the file and reports the
 * outcome through message. The dialog then clears it.
 */
@Composable
fun ModulesScreen(onBack: () -> Unit, vm: ModulesViewModel = hiltViewModel()) {
    val modules by vm.modules.collectAsStateWithLifecycle()
    val system by vm.system.collectAsStateWithLifecycle()
    val message by vm.message.collectAsStateWithLifecycle()
    // A cancelled pick yields a null uri and does nothing. Otherwise the view model reads the
    // bytes on the IO dispatcher and hands them to the repository.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(vm::import) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Modules", "Fields, checklists and guides from module files", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Any file type can be picked, because checking happens when the repository adds the
            // bytes. A refused file lists its problems in the dialog.
            PvButton("📥 Import a module file", { pick.launch(arrayOf("*/*")) }, Modifier.padding(14.dp).fillMaxWidth())
            SH("Your modules", top = false)
            // modules is null until the repository's first emission, so the empty-list hint
            // appears only once a loaded list is actually empty.
            val list = modules.orEmpty()
            if (modules != null && list.isEmpty()) PvText("No modules yet. Import a .json module file to add one.", 11.5f, Pv.sage, Modifier.padding(horizontal = 14.dp))
            list.forEach { m ->
                DCard {
                    Row {
                        PvText(m.displayName, 13f, Pv.parch, Modifier.weight(1f), FontWeight.Bold)
                        // Active modules show in copper and inactive ones as "Off" in sage.
                        PvText(if (m.active) "Active" else "Off", 11f, if (m.active) Pv.copper else Pv.sage, fontWeight = FontWeight.Bold)
                    }
                    // Missing parts are dropped along with their separators. For example, type
                    // "t", no version and author "a" give "t · a".
                    PvText(listOfNotNull(m.type, m.version, m.author).joinToString(" · "), 10.5f, Pv.sage)
                    if (!m.description.isNullOrBlank()) PvText(m.description, 11f, Pv.parch, Modifier.padding(top = 4.dp))
                    Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The label and the call follow the module's current state. Activation can
                        // be refused when another module of the slot is active; the view model
                        // then names that module in the dialog.
                        Action(if (m.active) "Deactivate" else "Activate") { if (m.active) vm.deactivate(m.namespace) else vm.activate(m.namespace) }
                        Action("Delete") { vm.delete(m.namespace) }
                    }
                }
            }
            SH("Built in")
            // Built-in modules are shown only by name, version and author, and offer no actions.
            if (system.isEmpty()) PvText("No built-in modules in this build.", 11.5f, Pv.sage, Modifier.padding(horizontal = 14.dp))
            system.forEach { m ->
                DCard {
                    // The built-in list is filled once, when the view model starts. Until then it
                    // is empty.
                    PvText(m.name, 13f, Pv.parch, fontWeight = FontWeight.Bold)
                    PvText("${m.version} · ${m.author}", 10.5f, Pv.sage)
                }
            }
            Gap(12)
        }
    }
    // Both OK and dismissing the dialog set message back to null, which hides the dialog until the
    // next action reports.
    message?.let { text ->
        PvDialog("Modules", AnnotatedString(text), listOf(DialogButton("OK", Pv.copper) { vm.message.value = null }), { vm.message.value = null })
    }
}

/**
 * The label doubles as the content description of the tappable text.
 */
@Composable
private fun Action(label: String, onClick: () -> Unit) =
    PvText(label, 12f, Pv.copper, Modifier.tap(contentDescription = label, onClick = onClick), FontWeight.Bold)
