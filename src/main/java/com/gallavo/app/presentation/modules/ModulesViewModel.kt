/*
 * Feeds the Modules screen: the stored modules and the built-in ones, and the result of the last
 * action. A module file picked by the user is read and handed to ModuleRepository, which refuses
 * anything that fails ModuleCheck; activating a module refused because another of its type is
 * active says which one.
 */
package com.gallavo.app.presentation.modules

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ModuleAdd
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.data.repository.ModuleRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.domain.modules.ModuleInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ModulesViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: ModuleRepository,
    display: DisplaySettingsStore,
) : ViewModel() {

    val modules: StateFlow<List<ModuleEntity>?> = repo.modules
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** The built-in modules; empty until read. */
    val system = MutableStateFlow<List<ModuleInfo>>(emptyList())

    /** What the last action came to, for the screen to show; null once seen. */
    val message = MutableStateFlow<String?>(null)

    init {
        viewModelScope.launch { system.value = repo.systemModules() }
    }

    /** Reads the file at [uri] and adds it. */
    fun import(uri: Uri) = viewModelScope.launch {
        val bytes = withContext(Dispatchers.IO) { runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() }
        if (bytes == null) { message.value = "That file couldn't be read."; return@launch }
        add(bytes)
    }

    suspend fun add(bytes: ByteArray) {
        message.value = when (val r = repo.add(bytes)) {
            is ModuleAdd.Added -> "Added \"${r.name}\"."
            is ModuleAdd.Updated -> "Updated \"${r.name}\" to ${r.version}."
            is ModuleAdd.Same -> "You already have this version of \"${r.name}\"."
            is ModuleAdd.Refused -> "This module can't be added:\n" + r.problems.joinToString("\n") { "• $it" }
        }
    }

    fun activate(ns: String) = viewModelScope.launch {
        repo.activate(ns)?.let { message.value = "\"${it.displayName}\" is already active in that slot. Deactivate it first." }
    }

    fun deactivate(ns: String) = viewModelScope.launch { repo.deactivate(ns) }

    fun delete(ns: String) = viewModelScope.launch { repo.delete(ns) }
}
