/*
 * Forwards shopping-list and goal reads and writes to two DAOs from the same database, adding no
 * logic of its own. Reads are Flows that callers collect, and writes are suspend calls.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.GallavoDatabase
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Owns shopping-list and goal persistence on top of the Room DAOs.
 */
@Singleton
class PlanningRepository @Inject constructor(db: GallavoDatabase) {

    private val shopping = db.shoppingDao()
    private val goals = db.goalDao()

    // ---- shopping list ----

    fun observeShopping(): Flow<List<ShoppingItemEntity>> = shopping.observeAll()

    suspend fun saveShopping(entity: ShoppingItemEntity) = shopping.upsert(entity)
    suspend fun deleteShopping(id: String) = shopping.delete(id)

    /** Add several lines at once; returns the ids. */
    suspend fun addShopping(rows: List<ShoppingItemEntity>): List<String> {
        // All rows go through one DAO call. The ids returned are read back from the input rows, so
        // callers must set each id beforehand, for example with newId.
        shopping.upsertAll(rows)
        return rows.map { it.id }
    }

    suspend fun removeShopping(ids: List<String>) = shopping.deleteAll(ids)

    // ---- goals ----

    fun observeGoals(): Flow<List<GoalEntity>> = goals.observeAll()

    suspend fun saveGoal(entity: GoalEntity) = goals.upsert(entity)
    suspend fun deleteGoal(id: String) = goals.delete(id)

    companion object {
        // Gives a random UUID in its 36-character hyphenated text form.
        fun newId(): String = UUID.randomUUID().toString()
    }
}
