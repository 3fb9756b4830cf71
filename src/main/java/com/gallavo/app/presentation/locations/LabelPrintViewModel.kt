/*
 * Gives label screens the live location tree and turns location ids into label nodes. The ids'
 * codes are ensured before the tree is read, so the nodes reflect any codes created by that call.
 * From those nodes it builds the labels' PDF, or hands them to the system print service.
 */
package com.gallavo.app.presentation.locations

import android.content.Context
import android.graphics.pdf.PdfDocument
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.labels.LabelRenderer
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.LabelNode
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocationTree
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/** Tree + the data needed to (re)build labels. */
@HiltViewModel
class LabelPrintViewModel @Inject constructor(
    private val repo: LocationRepository,
) : ViewModel() {

    /**
     * Holds an empty tree until the repository emits, and collects upstream only while something
     * subscribes.
     */
    val tree: StateFlow<LocationTree> = repo.observeTree().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), LocationTree(emptyList()))

    /** Marks these locations as labelled. */
    suspend fun markLabelled(ids: Collection<String>) = repo.markLabelled(ids)

    /** Ensures codes exist for the ids and returns their LabelNodes, in `ids` order.
     *  (`tree()` is a suspend call, so this is a suspend function — call it from a coroutine.) */
    suspend fun prepare(ids: List<String>): List<LabelNode> {
        // This must come before tree(), or the snapshot could predate codes created here.
        repo.ensureCodes(ids)
        val tree = repo.tree()
        // If two nodes share an id, associateBy keeps the last one.
        val byId: Map<String, LabelNode> = Labels.nodes(tree).associateBy { it.loc.id }
        // Unknown ids are dropped and repeated ids repeat their node, so ids [a, x, a] with x
        // unknown give [a, a].
        return ids.mapNotNull { byId[it] }
    }

    /** The labels of the ids on A4 pages, as an open document: the caller writes and closes it. */
    suspend fun buildPdf(ids: List<String>, wcm: Int, showPath: Boolean): PdfDocument =
        LabelRenderer.document(prepare(ids), wcm, showPath)

    /** Sends the labels of the ids to the system print service; false when the phone has none. */
    suspend fun print(context: Context, ids: List<String>, wcm: Int, showPath: Boolean): Boolean {
        val nodes = prepare(ids)
        val file = withContext(Dispatchers.IO) { LabelRenderer.pdfFile(context, nodes, wcm, showPath) }
        return LabelRenderer.print(context, file)
    }
}
