/*
 * Loads module files into the app, both the bundled ones from the assets folder and user imports,
 * and keeps the stored copies in the Room database. Every file goes through ModuleCheck.check
 * against one shared, lazily built ModuleRules before anything is used or stored. Imports are
 * keyed by namespace: a file whose namespace is already stored either matches it, updates it or is
 * refused as older. Activation allows at most one active module per type, enforced inside a
 * database transaction.
 */
package com.gallavo.app.data.repository

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Subcategory
import com.gallavo.app.domain.modules.ModuleCheck
import com.gallavo.app.domain.modules.ModuleInfo
import com.gallavo.app.domain.modules.ModuleKeys
import com.gallavo.app.domain.modules.ModuleResult
import com.gallavo.app.domain.modules.ModuleRules
import com.gallavo.app.domain.modules.ModuleType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The ONLY place module files enter the app. The database only ever
 * gains modules that fully pass ModuleCheck.
 */
@Singleton
class ModuleRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: GallavoDatabase,
) {
    private val dao = db.moduleDao()

    val modules: Flow<List<ModuleEntity>> = dao.observeAll()

    /** Version the checker compares against; anything below 1.0.0 is treated as 1.0.0. */
    private val appVersion =
        if (ModuleCheck.compareVersions("0.2.65", "1.0.0") < 0) "1.0.0"
        else "0.2.65"

    /**
     * Vocabulary the checker validates against, built once from the
     * bundled categories.
     */
    private val rules: ModuleRules by lazy {
        // Maps each category key to the set of its subcategory keys, so the checker can test a
        // module's category and subcategory pairs by lookup.
        ModuleRules(
            categories = Categories.all.associate { it.key to it.subcategories.map(Subcategory::key).toSet() },
            appVersion = appVersion,
            bundledKeys = ModuleKeys.bundled(false),
        )
    }

    /**
     * The app's built-in processing modules, loaded from the bundled asset
     * files and run through the same checker as any import — nothing here
     * is a back door past the rules. Sorted by file name.
     */
    val system: List<ModuleInfo> by lazy {
        (context.assets.list(DIR) ?: emptyArray())
            .sorted()
            .mapNotNull { file ->
                val bytes = context.assets.open("$DIR/$file").use { it.readBytes() }
                // Only checked modules whose type is SYSTEM are kept; a bundled file that passes
                // with any other type is silently dropped.
                when (val r = ModuleCheck.check(bytes, rules)) {
                    is ModuleResult.Ok ->
                        r.module.takeIf { it.type == ModuleType.SYSTEM }
                    is ModuleResult.Refused -> {   // asset committed broken — fix the repo, not the user
                        // A refused asset is logged and skipped, so one bad file does not stop the
                        // others from loading.
                        Log.e(TAG, "Bundled module $file refused: ${r.problems}")
                        null
                    }
                }
            }
    }

    /**
     * The first call runs the lazy asset load on the Default dispatcher, keeping file reads off
     * the caller's thread; later calls return the cached list.
     */
    suspend fun systemModules(): List<ModuleInfo> = withContext(Dispatchers.Default) { system }

    /** All-or-nothing, version-aware. */
    suspend fun add(bytes: ByteArray): ModuleAdd = withContext(Dispatchers.IO) {
        // The check runs before any database read, so a refused file never touches storage and its
        // problems are passed back unchanged.
        val info = when (val r = ModuleCheck.check(bytes, rules)) {
            is ModuleResult.Refused -> return@withContext ModuleAdd.Refused(r.problems)
            is ModuleResult.Ok -> r.module
        }
        // SYSTEM modules come only from the bundled assets, so an imported copy is refused even
        // when it is valid.
        if (info.type == ModuleType.SYSTEM)
            return@withContext ModuleAdd.Refused(listOf("This is one of Gallavo's built-in modules; it's already in the app."))

        val existing = dao.get(info.namespace)
        if (existing != null) {
            // A byte-identical text reports Same and skips the write, leaving addedAt and
            // activation untouched.
            if (existing.fileJson == info.text)
                return@withContext ModuleAdd.Same(info.name)
            // Only a downgrade is refused. If 1.2.0 is stored, a 1.1.9 file is refused, while a
            // changed 1.2.0 file goes on to update.
            if (ModuleCheck.compareVersions(info.version, existing.version) < 0)
                return@withContext ModuleAdd.Refused(listOf(
                    "version: you already have ${existing.version} of \"${existing.displayName}\"; " +
                    "this file is the older ${info.version}."))
        }
        // Carries over addedAt, active and activatedAt from the stored row, so an update neither
        // resets nor deactivates the module. New modules start inactive.
        dao.upsert(ModuleEntity(
            namespace = info.namespace, type = info.type.key,
            displayName = info.name, description = info.description, author = info.author,
            version = info.version, fileJson = info.text,
            addedAt = existing?.addedAt ?: System.currentTimeMillis(),
            active = existing?.active ?: false,
            activatedAt = existing?.activatedAt,
        ))
        if (existing == null) ModuleAdd.Added(info.name)
        else ModuleAdd.Updated(info.name, info.version)
    }

    /**
     * Activation is exclusive per type: if another module of the same type
     * is already active, that module is returned and nothing changes.
     */
    suspend fun activate(ns: String): ModuleEntity? = db.withTransaction {
        // An unknown namespace returns null and changes nothing.
        val target = dao.get(ns) ?: return@withTransaction null
        // Excludes the target itself, so activating an already active module only refreshes its
        // timestamp.
        val taken = dao.active().firstOrNull { it.type == target.type && it.namespace != ns }
        if (taken != null) return@withTransaction taken
        // Returning null here means the activation succeeded.
        dao.setActive(ns, true, System.currentTimeMillis())
        null
    }

    /**
     * Passing null clears activatedAt along with the active flag.
     */
    suspend fun deactivate(ns: String) = dao.setActive(ns, false, null)

    suspend fun delete(ns: String) = dao.delete(ns)

    companion object {
        private const val TAG = "Modules"
        // Path is relative to the assets root.
        const val DIR = "modules"   // assets/modules/
    }
}
