/*
 * Soft-deletes the ids one call at a time, in input order.
 */
package com.gallavo.app.data.repository

/** Soft-deletes each id with the given reason; returns, in input order, the ids whose returned
 *  row has no deletion time. */
internal class ItemRepositorySoftDeleteMany(
    private val ids: Collection<String>,
    private val repository: ItemRepository,
    private val reason: String,
) {
    /**
     * A null result, or a row that still has a deletion time, drops the id; a repeated id makes
     * its own call.
     */
    suspend fun invoke(): List<String> = ids.mapNotNull { id ->
        repository.softDelete(id, reason)?.takeIf { it.deletedAt == null }?.id
    }
}
