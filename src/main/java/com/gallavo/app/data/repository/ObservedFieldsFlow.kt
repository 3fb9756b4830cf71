/*
 * Turns each upstream batch of field-value rows into one map from field key to text, emitted once
 * per batch.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Konvertuje `Flow<List<ItemFieldValueEntity>>` na `Flow<Map<fieldKey, textValue>>`.
 * Chybejici textValue se mapuje na prazdny retezec.
 */
class ObservedFieldsFlow(
    private val upstream: Flow<List<ItemFieldValueEntity>>,
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        upstream.collect { rows ->
            val map = LinkedHashMap<String, String>()
            for (row in rows) {
                // A repeated fieldKey keeps the last row's text, and a null textValue becomes an
                // empty string.
                map[row.fieldKey] = row.textValue.orEmpty()
            }
            collector.emit(map)
        }
    }
}
