/*
 * The Backup & Sync screen's view model. It lists the backups on this phone (newest first) with
 * the backup settings, makes a backup now, and saves a Recovery Key or a passphrase. A restore goes
 * through its steps here: a backup chosen from the list or picked as a file is opened, unlocked
 * with this phone's key or with the Recovery Key or passphrase the user types, and checked; once
 * the user confirms, the data is replaced and the app starts again. The copy and check sheets read
 * the copy folder's note and the checks' state from here and send their choices back (chooseFolder,
 * copyNow, stopCopies, checkNow), which BackupCopies and BackupScheduler carry out.
 */
package com.gallavo.app.presentation.backup

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.gallavo.app.data.backup.BackupCrypto
import com.gallavo.app.data.backup.BackupEntry
import com.gallavo.app.data.backup.BackupException
import com.gallavo.app.data.backup.BackupFormat
import com.gallavo.app.data.backup.BackupManifest
import com.gallavo.app.data.backup.BackupPrefs
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.backup.BackupScheduler
import com.gallavo.app.data.backup.Checks
import com.gallavo.app.data.backup.CopyFolder
import com.gallavo.app.data.backup.Unlocked
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** Where a restore stands: the backup needs a key typed, is ready to restore, or is being restored. */
sealed interface RestoreStep {
    val name: String

    data class Locked(override val name: String, val error: String?) : RestoreStep
    data class Ready(override val name: String, val manifest: BackupManifest) : RestoreStep
    data class Working(override val name: String) : RestoreStep
}

@HiltViewModel
class BackupViewModel @Inject constructor(
    private val repo: BackupRepository,
    @ApplicationContext private val app: Context,
) : ViewModel() {
    /** The backups on this phone, newest first. */
    val backups = MutableStateFlow<List<BackupEntry>>(emptyList())

    val prefs: StateFlow<BackupPrefs> = repo.prefs.stateIn(viewModelScope, SharingStarted.Eagerly, BackupPrefs())

    /** What is being done now ("Backing up…"), or null. */
    val busy = MutableStateFlow<String?>(null)

    /** The outcome of the last action, shown until the next one. */
    val message = MutableStateFlow<String?>(null)

    /** A Recovery Key just made, shown once. */
    val recoveryKey = MutableStateFlow<String?>(null)

    val restore = MutableStateFlow<RestoreStep?>(null)
    private var opened: BackupFormat.Opened? = null
    private var unlocked: Unlocked? = null

    val copies: StateFlow<CopyFolder> get() = repo.copies.state
    val copying: StateFlow<Boolean> get() = repo.copies.working

    /** Why the folder just picked can't take copies; the copy sheet shows it. */
    var copyError by mutableStateOf<String?>(null)
        private set

    val checks: StateFlow<Checks> get() = repo.checks.state
    val checking = MutableStateFlow(false)

    init {
        refresh()
    }

    private fun refresh() = viewModelScope.launch {
        backups.value = withContext(Dispatchers.IO) { repo.readIndex().sortedWith(ChooseBackupSheetSortedByDescending()) }
    }

    /** Runs [block] with [doing] shown; its failure's message becomes the message. */
    private fun work(doing: String, block: suspend () -> String?) = viewModelScope.launch {
        busy.value = doing
        message.value = null
        message.value = try {
            block()
        } catch (e: Exception) {
            e.message ?: "That didn't work."
        } finally {
            busy.value = null
        }
    }

    fun setPrefs(change: (BackupPrefs) -> BackupPrefs) = viewModelScope.launch { repo.updatePrefs(change) }

    fun backUpNow(note: String) = work("Backing up…") {
        val entry = repo.create(note.trim())
        refresh()
        "✓ Backed up ${entry.itemCount} item${if (entry.itemCount == 1) "" else "s"}" + if (entry.encrypted) ", encrypted." else "."
    }

    fun makeRecoveryKey() = work("Making a Recovery Key…") {
        recoveryKey.value = repo.newRecoveryKey()
        null
    }

    fun dismissKey() {
        recoveryKey.value = null
    }

    /** Lets [pass] open the backups made from now on; a weak one is refused. */
    fun setPassphrase(pass: String) = work("Saving the passphrase…") {
        if (BackupCrypto.strength(pass) < 0) "⚠ A passphrase needs at least 8 characters."
        else {
            repo.setPassphrase(pass)
            "✓ Passphrase saved. Backups made from now on open with it on another phone."
        }
    }

    // ── Restoring ──

    fun choose(entry: BackupEntry) = begin(entry.file) { File(repo.dir, entry.file) }

    /** A backup file picked outside the app, such as a copy in a folder. */
    fun pick(uri: Uri) = begin("the picked file") { repo.fetch(uri) }

    private fun begin(name: String, file: suspend () -> File) = work("Opening the backup…") {
        unlocked = null
        opened = withContext(Dispatchers.IO) { repo.open(file()) }
        open(name, null)
    }

    /** Opens the chosen backup with [secret], the Recovery Key or passphrase typed. */
    fun unlock(secret: String) = work("Unlocking…") {
        open(restore.value?.name ?: return@work null, secret.trim())
    }

    private suspend fun open(name: String, secret: String?): String? {
        val o = opened ?: return null
        val u = try {
            withContext(Dispatchers.Default) { repo.unlock(o, secret) }
        } catch (e: BackupException) {
            restore.value = RestoreStep.Locked(name, e.message)
            return null
        }
        try {
            repo.check(u)
        } catch (e: Exception) {
            restore.value = null
            throw e
        }
        unlocked = u
        restore.value = RestoreStep.Ready(name, u.manifest)
        return null
    }

    fun cancelRestore() {
        restore.value = null
        opened = null
        unlocked = null
    }

    /** Replaces the data with the chosen backup's, then starts the app again. */
    fun confirmRestore() {
        val u = unlocked ?: return
        val name = restore.value?.name ?: return
        restore.value = RestoreStep.Working(name)
        work("Restoring…") {
            try {
                repo.restore(u)
            } catch (e: Exception) {
                restore.value = null
                throw e
            }
            repo.restartApp()
            null
        }
    }

    // ── Copies ──

    fun chooseFolder(uri: Uri) = viewModelScope.launch {
        copyError = null
        copyError = try {
            repo.copies.choose(uri)
            repo.copySoon()
            null
        } catch (e: BackupException) {
            e.message
        } catch (e: Exception) {
            repo.copies.say(e, 0L)
        }
    }

    fun copyNow() = repo.copySoon()

    fun stopCopies() = viewModelScope.launch { repo.copies.stop() }

    // ── Checks ──

    /** Reads every backup and copy for damage in the background; checking is true meanwhile. */
    fun checkNow() {
        if (checking.value) return
        checking.value = true
        viewModelScope.launch {
            val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWorkFlow(CHECK_NOW)
            BackupScheduler.checkNow(app)
            withTimeoutOrNull(5_000) { infos.first { list -> list.any { !it.state.isFinished } } }
            infos.first { list -> list.all { it.state.isFinished } }
            checking.value = false
            refresh()
        }
    }

    private companion object {
        /** BackupScheduler.checkNow's unique work. */
        const val CHECK_NOW = "pv_check_backups_now"
    }
}
