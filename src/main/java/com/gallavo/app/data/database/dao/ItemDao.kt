/*
 * Room data access for the items table: Flow queries emit again whenever the table changes, while
 * suspend queries read once. A row with a non-null deletedAt is retired; the live queries filter
 * it out, but observeAll, get, brands, names, named and byPrefix include it. On a key clash,
 * upsert and insertAll replace the row, while insert aborts.
 */
package com.gallavo.app.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.gallavo.app.data.database.entity.ItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemDao {
    /**
     * Sorted by brand and then by name, the same order used by live, inCategory and inLocations.
     */
    @Query("SELECT * FROM items WHERE deletedAt IS NULL ORDER BY brand, name")
    fun observeLive(): Flow<List<ItemEntity>>

    /** All items, live and retired. */
    @Query("SELECT * FROM items ORDER BY brand, name")
    fun observeAll(): Flow<List<ItemEntity>>

    /**
     * One-time snapshot of the rows that observeLive streams.
     */
    @Query("SELECT * FROM items WHERE deletedAt IS NULL ORDER BY brand, name")
    suspend fun live(): List<ItemEntity>

    /**
     * Emits null while no row has this id, and emits again if the row appears or changes.
     */
    @Query("SELECT * FROM items WHERE id = :id")
    fun observe(id: String): Flow<ItemEntity?>

    /** Distinct brands in the register. */
    @Query("SELECT DISTINCT brand FROM items ORDER BY brand")
    suspend fun brands(): List<String>

    /** Same, for names. */
    @Query("SELECT DISTINCT name FROM items ORDER BY name")
    suspend fun names(): List<String>

    @Query("SELECT * FROM items WHERE id = :id")
    suspend fun get(id: String): ItemEntity?

    /** Items in a category whose name matches a LIKE pattern. */
    @Query("SELECT * FROM items WHERE categoryKey IS :categoryKey AND name LIKE :pattern")
    suspend fun named(categoryKey: String?, pattern: String): List<ItemEntity>

    /** One category, live items only. */
    @Query("SELECT * FROM items WHERE categoryKey IS :categoryKey AND deletedAt IS NULL ORDER BY brand, name")
    suspend fun inCategory(categoryKey: String?): List<ItemEntity>

    /** Live items held in any of the given locations. */
    @Query(
        """
        SELECT DISTINCT i.* FROM items i
        INNER JOIN item_locations il ON il.itemId = i.id
        WHERE il.locationId IN (:locationIds) AND i.deletedAt IS NULL
        ORDER BY i.brand, i.name
        """,
    )
    /**
     * DISTINCT keeps one row for an item linked to several of the listed locations.
     */
    suspend fun inLocations(locationIds: List<String>): List<ItemEntity>

    /**
     * Candidates for the duplicate check: live items in the same category and sub-category,
     * other than [excludeId], whose lowercased brand + name starts with [query].
     */
    @Query(
        """
        SELECT * FROM items
        WHERE categoryKey = :categoryKey AND subKey IS :subKey AND deletedAt IS NULL AND id != :excludeId
          AND (LOWER(brand) || ' ' || LOWER(name)) LIKE :query || '%'
        """,
    )
    /**
     * The brand and name are lowercased before matching, so query must be lowercase. For example,
     * "acme dr" matches brand "Acme" with name "Drill". The % and _ characters in query act as
     * wildcards.
     */
    suspend fun findSimilar(
        categoryKey: String,
        subKey: String?,
        query: String,
        excludeId: String,
    ): List<ItemEntity>

    /**
     * Case-insensitive match on codes that begin with prefix and a hyphen, so "abc" matches
     * "ABC-001". If several rows match, only one is returned.
     */
    @Query("SELECT * FROM items WHERE code LIKE :prefix || '-%' COLLATE NOCASE")
    suspend fun byPrefix(prefix: String): ItemEntity?

    @Query("SELECT COUNT(*) FROM items")
    suspend fun countAll(): Int

    /**
     * Uses the same pattern as byPrefix but returns only whether a match exists.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM items WHERE code LIKE :prefix || '-%' COLLATE NOCASE)")
    suspend fun prefixTaken(prefix: String): Boolean

    /**
     * With REPLACE, SQLite deletes the conflicting row and then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: ItemEntity)

    /**
     * Removes retired rows as well as live ones.
     */
    @Query("DELETE FROM items")
    suspend fun deleteAllHard()

    /**
     * A duplicate key makes this throw instead of overwriting.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(item: ItemEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<ItemEntity>)

    @Query("DELETE FROM items WHERE id = :id")
    suspend fun deleteHard(id: String)
}
