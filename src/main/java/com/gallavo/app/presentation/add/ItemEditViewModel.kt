/*
 * The item edit screen's view model, opened by ItemEditRoute: adding an item, editing one record,
 * or editing a group (the records one inventory row stands for, or a selection) as one blended
 * form (GroupEdit). Every change goes through edit, which keeps the mylar barcode in step
 * (MylarLink); the draft of each change is kept in the saved state and, for an add or a single
 * edit, in the EditDraftStore (DraftSaveCollector), from which an edit cut off when the app closed
 * is resumed. Photos come from the camera (addPhoto) or from a barcode lookup's product pictures
 * (addFetchedPhotos, up to photoLimitFor); attachments are stored files; links name other items.
 * write checks the form's rules (a name, a category; no adds while sample data is loaded) and
 * saves through the repository.
 *
 * Below it: the conversions between the stored ItemEntity and the editable ItemForm, whose values
 * are mostly text, the unit and condition choice lists and checks for whether the optional
 * sections hold any data. toForm renders numbers and money as text and maps nulls to empty
 * strings or default labels. toEntity reverses this by parsing text, turning blanks into nulls and
 * deriving openedDate and grossUnit from the previous entity. Because it copies the existing
 * entity, any field the form does not set keeps its stored value.
 */
package com.gallavo.app.presentation.add

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.Lookup
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.grossU
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.navigation.ItemEditRoute
import com.gallavo.app.domain.model.Units
import com.gallavo.app.util.Clean
import com.gallavo.app.util.Fmt
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.math.round
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** Key for the edit form draft. */
private const val DRAFT_KEY = "edit_draft"

/** The fields that name other items. */
val LINK_KEYS = listOf("core_dependent_items", "core_used_with")

@HiltViewModel
class ItemEditViewModel @Inject constructor(
    private val savedState: SavedStateHandle,
    val repo: ItemRepository,
    val photoStore: PhotoStore,
    prefs: DisplaySettingsStore,
    locations: LocationRepository,
    profiles: ProfileStore,
    private val barcodes: BarcodeRepository,
    @Suppress("UNUSED_PARAMETER") scanStore: ScanStore,
    licence: LicenceRepository,
    private val sampleLock: SampleLock,
    val draftStore: EditDraftStore,
) : ViewModel() {
    val route: ItemEditRoute = savedState.toRoute()

    /** The record a single edit changes; null while adding or for a group. */
    val editId: String? = route.id.takeIf { !route.group && route.ids.isEmpty() }

    internal val _state = MutableStateFlow(ItemEditState())
    val state: StateFlow<ItemEditState> = _state

    /** Photos, attachments and link removals of this edit that no save has written yet. */
    internal val unsavedPhotos = mutableListOf<String>()
    internal val unsavedDocs = mutableListOf<String>()
    internal val linkMirror = mutableListOf<Pair<String, String>>()

    /** The download of a looked-up product's pictures, which a save waits for. */
    internal var fetching: Job? = null

    /** Set while a save runs (and after an add or edit saved, as the screen leaves). */
    @Volatile var saving = false

    /** The records a group edit changes. */
    private var members: List<String> = emptyList()

    val tree: StateFlow<LocationTree> = locations.observeTree()
        .stateIn(viewModelScope, SharingStarted.Eagerly, LocationTree(emptyList()))

    /** The categories the household tracks, offered first. */
    val tracked: StateFlow<List<String>> = TrackedCategoriesFlow(profiles.profile)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** "L" or "gal", for refill capacities. */
    val volumeUnit: StateFlow<String> = flow { profiles.profile.collect(VolumeUnitCollector(this)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "L")

    /** The names of the live items, for links. */
    val names: StateFlow<List<String>> = repo.observeLive().map { list -> list.map { it.name.trim() }.distinct().sorted() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch { prefs.tier.collect(FieldTierCollector(this@ItemEditViewModel)) }
        viewModelScope.launch { licence.licencePlan.collect { p -> _state.update { it.copy(pro = p.isPro) } } }
        viewModelScope.launch {
            load()
            DraftMapFlow(_state).collect(DraftSaveCollector(this@ItemEditViewModel, savedState))
        }
    }

    /** The state the route opens on, or the kept draft (saved state first, else a resumed one). */
    private suspend fun load() {
        val kept = savedState.get<String>(DRAFT_KEY) ?: if (route.resume) draftStore.read()?.json else null
        val draft = kept?.let { runCatching { Json.decodeFromString(EditDraft.serializer(), it) }.getOrNull() }
        members = when {
            route.ids.isNotEmpty() -> route.ids
            route.group && route.id != null -> groupOf(route.id)
            else -> emptyList()
        }
        var s = when {
            members.isNotEmpty() -> {
                val forms = members.mapNotNull { formOf(it) }
                // A row's group keeps its base name; a selection of different items has none.
                val base = if (route.ids.isEmpty()) forms.firstOrNull()?.let { InventoryView.baseName(it.name) } else null
                val (form, varies) = GroupEdit.blend(forms, base)
                ItemEditState(form, form, isEdit = true, count = forms.size, varies = varies)
            }
            editId != null -> formOf(editId)?.let { ItemEditState(it, it, isEdit = true) } ?: ItemEditState()
            else -> ItemForm(quantity = "1", barcode = route.barcode.orEmpty()).let { ItemEditState(it, it) }
        }
        if (draft != null) {
            s = s.copy(form = draft.form, original = draft.original, varies = draft.varies.toSet())
            unsavedPhotos += draft.unsavedPhotos
            unsavedDocs += draft.unsavedDocs
            linkMirror += draft.linkMirror
        }
        val off = !s.isEdit && sampleLock.isLocked()
        _state.update { s.copy(loaded = true, dirty = s.form != s.original, fieldTier = it.fieldTier, pro = it.pro, addingOff = off) }
        if (draft == null && !route.barcode.isNullOrBlank()) lookup()
    }

    /** The ids of the live records in the same row as [id] when grouped by pack. */
    private suspend fun groupOf(id: String): List<String> =
        InventoryView.rows(repo.observeLive().first(), Grouping.Pack, InvSort.Name, true, false)
            .firstOrNull { r -> r.items.any { it.id == id } }?.items?.map { it.id } ?: listOf(id)

    /** A stored record as a form, with its fields and photos. */
    private suspend fun formOf(id: String): ItemForm? =
        repo.get(id)?.toForm()?.copy(fields = repo.fieldMap(id), photos = repo.photos(id))

    /** Changes the form; the mylar card's barcode follows. */
    fun edit(change: (ItemForm) -> ItemForm) = _state.update { s ->
        val form = MylarLink.sync(s.form, change(s.form))
        s.copy(form = form, dirty = form != s.original)
    }

    /** How many photos an item may hold on the state's plan. */
    fun photoLimitFor(state: ItemEditState): Int = if (state.pro) PRO_PHOTOS else FREE_PHOTOS

    /**
     * Stores the picture at [uri] on the form, as the item's picture when [asPicture]; returns
     * what went wrong, or null.
     */
    suspend fun addPhoto(uri: Uri, asPicture: Boolean, takenAt: Long, source: String): String? {
        if (_state.value.form.photos.size >= photoLimitFor(_state.value)) return "Photo limit reached: remove a photo first."
        val ref = photoStore.importUri(uri, source, takenAt) ?: return "That photo couldn't be read."
        unsavedPhotos += ref.id
        edit {
            it.copy(
                photos = it.photos + ref,
                pictureId = if (asPicture) ref.id else it.pictureId ?: ref.id,
                iconMode = if (asPicture) "picture" else it.iconMode,
            )
        }
        return null
    }

    /** Stores the file at [uri] as an attachment of [kind]; returns what went wrong, or null. */
    suspend fun addAttachment(uri: Uri, kind: String): String? {
        val name = uri.lastPathSegment?.substringAfterLast('/')?.substringAfterLast(':')?.ifBlank { null } ?: "Attachment"
        val a = photoStore.importAttachment(uri, name, kind) ?: return "That file couldn't be read."
        unsavedDocs += a.id
        edit { it.copy(fields = it.fields.with(ItemRepository.ATTACHMENTS, ItemExtras.encodeAttachments(attachmentsOf(it) + a))) }
        return null
    }

    fun removeAttachment(a: ItemExtras.Attachment) =
        edit { f -> f.copy(fields = f.fields.with(ItemRepository.ATTACHMENTS, ItemExtras.encodeAttachments(attachmentsOf(f) - a))) }

    /** A URI another app can open the attachment from. */
    suspend fun attachmentUri(a: ItemExtras.Attachment): Uri? = photoStore.documentUri(a)

    /** Adds [name] to the link field [key]. */
    fun addLink(key: String, name: String) = edit { f ->
        val list = ItemExtras.names(f.fields[key])
        if (name.isBlank() || name.trim() in list) f else f.copy(fields = f.fields.with(key, encodeNames(list + name.trim())))
    }

    /** Whether an item named [n] links back to this one. */
    suspend fun hasLinkBack(n: String): Boolean {
        val me = _state.value.original.name.trim()
        if (me.isEmpty()) return false
        return named(n).any { other -> repo.fieldMap(other.id).let { f -> LINK_KEYS.any { me in ItemExtras.names(f[it]) } } }
    }

    /** Removes [n] from the link field [key]; with [both], the save removes this item from [n]'s links too. */
    fun removeLink(key: String, n: String, both: Boolean) {
        if (both) linkMirror += key to n
        edit { f -> f.copy(fields = f.fields.with(key, encodeNames(ItemExtras.names(f.fields[key]) - n))) }
    }

    /** Looks the form's barcode up; a product found waits in fetchDecide. */
    fun lookup() = viewModelScope.launch {
        val f = _state.value.form
        val code = f.barcode.filterNot { it == ' ' || it == '-' }
        val note = when (val r = barcodes.lookup(code, f.categoryKey, f.subcategoryKey)) {
            is Lookup.Found -> { _state.update { it.copy(fetchDecide = FetchDecide(r.product)) }; null }
            Lookup.NotFound -> "No product found for $code."
            Lookup.LimitReached -> "This week's free barcode lookups are used up."
            is Lookup.Failed -> r.message
        }
        _state.update { it.copy(message = note) }
    }

    /** Takes the looked-up product's details into the blank fields, and downloads the [picked] pictures. */
    fun takeFetched(decide: FetchDecide, picked: List<String>) = viewModelScope.launch {
        val p = decide.product
        edit { f ->
            f.copy(
                name = f.name.ifBlank { p.name },
                brand = f.brand.ifBlank { p.brand.orEmpty() },
                countryOfOrigin = f.countryOfOrigin.ifBlank { p.countryCode.orEmpty() },
                netWeight = f.netWeight.ifBlank { Fmt.exact(p.quantityValue) },
                weightUnit = if (f.netWeight.isBlank() && p.quantityUnit != null) p.quantityUnit else f.weightUnit,
                fields = p.fields + f.fields,
            )
        }
        addFetchedPhotos(picked, decide)
    }.also { fetching = it }

    fun skipFetched() = _state.update { it.copy(fetchDecide = null) }

    /**
     * Saves the state's form: refused (with the reason in [onEvent]) without a name or a
     * category, or for an add while sample data is loaded. A group writes only the keys its edit
     * changed onto each member. Mode "next" leaves a fresh form for the next item.
     */
    suspend fun write(state: ItemEditState, mode: String, onEvent: (EditEvent) -> Unit) {
        saving = true
        val f = state.form
        val changed = GroupEdit.changedKeys(state.original, f)
        val group = members.isNotEmpty()
        val refusal = when {
            !state.isEdit && sampleLock.isLocked() -> "Adding items is off while sample data is loaded."
            f.name.isBlank() && (!group || "name" in changed) -> "Give the item a name before saving."
            f.categoryKey == null && (!group || "categoryKey" in changed) -> "Pick a category before saving."
            else -> null
        }
        if (refusal != null) {
            saving = false
            onEvent(EditEvent.Refused(refusal))
            return
        }
        val ids = if (group) {
            members.mapNotNull { id ->
                val row = repo.get(id) ?: return@mapNotNull null
                val own = formOf(id) ?: return@mapNotNull null
                val next = GroupEdit.apply(own, state.original, f)
                repo.update(next.toEntity(row), next.fields, null)
            }
        } else {
            val row = editId?.let { repo.get(it) }
            if (row != null) listOf(repo.update(f.toEntity(row), f.fields, f.photos))
            else listOf(repo.create(f.toEntity(null), f.fields, f.photos).id)
        }
        unlinkMirrored(state.original.name.trim().ifEmpty { f.name.trim() })
        unsavedPhotos.clear()
        unsavedDocs.clear()
        draftStore.clear()
        savedState.remove<String>(DRAFT_KEY)
        if (mode == "next") {
            val next = ItemForm(quantity = "1", categoryKey = f.categoryKey, locationId = f.locationId)
            _state.update { it.copy(form = next, original = next, dirty = false, message = null) }
        }
        val text = when {
            group -> "Saved ${ids.size} items"
            state.isEdit -> "Saved ${Clean.oneLine(f.name)}"
            else -> "Added ${Clean.oneLine(f.name)}"
        }
        onEvent(EditEvent.Saved(ids, text))
    }

    /** Drops the edit: nothing more is kept of it. */
    fun discard() {
        saving = true
        draftStore.clear()
        savedState.remove<String>(DRAFT_KEY)
    }

    /** Takes this item ([me]) out of the links of the items whose links back the user removed. */
    private suspend fun unlinkMirrored(me: String) {
        for ((_, n) in linkMirror) {
            for (other in named(n)) {
                val fields = repo.fieldMap(other.id)
                val next = fields + LINK_KEYS.associateWith { k -> encodeNames(ItemExtras.names(fields[k]) - me).orEmpty() }
                if (next != fields) repo.update(other, next)
            }
        }
        linkMirror.clear()
    }

    private suspend fun named(n: String) = repo.observeLive().first().filter { it.name.trim().equals(n.trim(), ignoreCase = true) }

    private fun attachmentsOf(f: ItemForm) = ItemExtras.decodeAttachments(f.fields[ItemRepository.ATTACHMENTS])

    companion object {
        const val FREE_PHOTOS = 3
        const val PRO_PHOTOS = 10
    }
}

/** The map with [key] set to [value], or without it when [value] is null or blank. */
private fun Map<String, String>.with(key: String, value: String?): Map<String, String> =
    if (value.isNullOrBlank()) this - key else this + (key to value)

/** A names list as a link field stores it; null when empty. */
private fun encodeNames(list: List<String>): String? =
    list.takeIf { it.isNotEmpty() }?.let { Json.encodeToString(ListSerializer(String.serializer()), it) }

/** Common unit choices, ordered for quick selection. */
val WEIGHT_UNITS = listOf("g", "kg", "mg", "ml", "L", "oz", "lb", "fl oz", "gal")
/**
 * This is the volume-only subset that netUnits offers for stored water.
 */
val WATER_UNITS = listOf("ml", "L", "fl oz", "gal")

/** Units offered for an item's net amount. Stored water only gets volume units, plus the
 *  current unit when it is a custom one. */
val ItemForm.netUnits: List<String>
    get() {
        // Every subcategory other than stored water gets the full list, which mixes mass and
        // volume units.
        if (subcategoryKey != "stored_water") return WEIGHT_UNITS
        // The current unit is appended so that a non-volume unit already saved on a water item
        // stays selectable. For example, weightUnit "kg" gives ml, L, fl oz, gal, kg, while a
        // blank unit or "L" adds nothing.
        return WATER_UNITS + listOfNotNull(weightUnit.takeIf {
            it.isNotBlank() && it !in WATER_UNITS
        })
    }
/**
 * "pk" comes first and is the default label, which toEntity stores as null.
 */
val PACK_UNIT_LABELS = listOf("pk", "L", "mL", "gal", "kg", "g", "lb", "oz")

/** Selectable item conditions. */
val CONDITIONS = listOf(
    "Broken", "Damaged", "Degraded", "Functional", "Used",
    "Poor", "Worn", "Fair", "Good", "Great", "Excellent", "Perfect", "New",
)

/**
 * Whitespace-only input such as "  " becomes null rather than an empty or padded string.
 */
private fun String.orNullTrim(): String? = trim().ifEmpty { null }

/** True when the user has entered any of the intermediate (optional) details. */
fun ItemForm.hasIntermediateValues(): Boolean =
    description.isNotBlank() || minUnits.isNotBlank() || targetUnits.isNotBlank() || maxUnits.isNotBlank() ||
        netWeight.isNotBlank() || rotationDate != null || condition != null || brand.isNotBlank() ||
        barcode.isNotBlank() || purchaseDate != null || purchasePrice.isNotBlank() || opened || donation

/** True when the user has entered any optional advanced detail (specifications / history). */
fun ItemForm.hasAdvancedValues(): Boolean =
    batchNumber.isNotBlank() || manufactureDate != null || countryOfOrigin.isNotBlank() ||
        serialNumber.isNotBlank() || modelNumber.isNotBlank() || labelText.isNotBlank() ||
        notes.isNotBlank() || loaned ||
        acquisitionMethod != null || acquiredFrom.isNotBlank() || warrantyExpiry != null || replacementCost.isNotBlank()

/**
 * Nullable text becomes "", so the form always holds non-null strings. A missing unitLabel shows
 * as "pk" and a missing iconMode as "emoji". Money stored in minor units is shown with two
 * decimals, so 1234 becomes "12.34".
 */
fun ItemEntity.toForm() = ItemForm(
        categoryKey = categoryKey, subcategoryKey = subcategoryKey, typeKey = typeKey, specificTypeKey = specificTypeKey,
        icon = icon.orEmpty(),
        name = name, useText = useText.orEmpty(),
        description = description.orEmpty(), essential = essential,
        quantity = Fmt.exact(quantity),
        // For a refillable the pack field shows the current fill, falling back to the capacity.
        unitsPerPack = when {
            // refillable is derived only from refillCapacity being non-null. An item with capacity
            // 5 and no current reading shows 5 in the pack field.
            refillCapacity != null -> Fmt.exact(refillCurrent ?: refillCapacity)
            else -> unitsPerPack?.toString().orEmpty()
        },
        unitLabel = unitLabel ?: "pk",
        refillable = refillCapacity != null,
        refillCapacity = Fmt.exact(refillCapacity),
        minUnits = Fmt.exact(minUnits),
        targetUnits = Fmt.exact(targetUnits),
        maxUnits = Fmt.exact(maxUnits),
        grossWeight = Fmt.exact(grossWeight),
        netWeight = Fmt.exact(netWeight), weightUnit = weightUnit,
        grossUnit = grossU,
        expiryDate = expiryDate, rotationDate = rotationDate, opened = opened,
        condition = condition,
        brand = brand.orEmpty(), barcode = barcode.orEmpty(),
        serialNumber = serialNumber.orEmpty(), modelNumber = modelNumber.orEmpty(),
        batchNumber = batchNumber.orEmpty(), manufactureDate = manufactureDate,
        acquisitionMethod = acquisitionMethod, acquiredFrom = acquiredFrom.orEmpty(),
        purchaseDate = purchaseDate, purchasePrice = purchasePriceMinor?.let{BigDecimal.valueOf(it,2).toPlainString()}.orEmpty(),
        replacementCost = replacementValueMinor?.let{BigDecimal.valueOf(it,2).toPlainString()}.orEmpty(),
        warrantyExpiry = warrantyExpiry, countryOfOrigin = countryOfOrigin.orEmpty(),
        notes = notes.orEmpty(), labelText = labelText.orEmpty(), locationId = locationId,
        iconMode = iconMode ?: "emoji", pictureId = picturePhotoId,
        donation = donation,
        loaned = loaned,
        loanedTo = loanedTo.orEmpty(),
        loanedQty = Fmt.exact(loanedQty),
    )

/** The ItemForm's gross unit, falling back to the mass unit matching the weight unit when blank. */
val ItemForm.grossUnitOrDefault: String get() = grossUnit.ifBlank { Units.massOf(weightUnit) }

/** Apply the form onto an existing entity (copy) or build a new one. */
fun ItemForm.toEntity(existing: ItemEntity?): ItemEntity {
    // copy never sets id, createdAt or updatedAt, so a new item keeps the empty id and zero
    // timestamps given here.
    val base = existing ?: ItemEntity(id = "", name = "", categoryKey = "", quantity = 0.0, createdAt = 0L, updatedAt = 0L)
    // categoryKey!! throws when no category is chosen. iconMode is kept only when it is "picture",
    // and a pictureId is dropped unless it matches one of the form's photos. The barcode loses its
    // spaces and hyphens before it is saved.
    return base.copy(
        name = Clean.oneLine(name),
        categoryKey = categoryKey!!, subcategoryKey = subcategoryKey,
        typeKey = typeKey, specificTypeKey = specificTypeKey,
        icon = icon.orNullTrim(),
        iconMode = iconMode.takeIf { it == "picture" },
        picturePhotoId = pictureId?.takeIf { id -> photos.any { it.id == id } },
        useText = useText.orNullTrim(),
        description = description.orNullTrim(), essential = essential,
        quantity = Fmt.parseNumber(quantity) ?: 0.0,
        unitsPerPack = when {
            // For a refillable item the pack field holds a fill level, so it is rounded into
            // unitsPerPack while refillCurrent keeps the exact value. For example, "2.6" gives 3
            // and 2.6. Otherwise the text must be a whole number, so "2.5" gives null. Zero or
            // negative values become null in both cases.
            refillable -> Fmt.parseNumber(unitsPerPack)?.let { round(it).toInt() }?.takeIf { it > 0 }
            else -> unitsPerPack.trim().toIntOrNull()?.takeIf { it > 0 }
        },
        // "pk" is the default label and is stored as null.
        unitLabel = unitLabel.takeIf { it != "pk" },
        refillCapacity = if (!refillable) null else Fmt.parseNumber(refillCapacity)?.takeIf { it > 0 },
        refillCurrent = if (refillable) Fmt.parseNumber(unitsPerPack) else null,
        minUnits = Fmt.parseNumber(minUnits), targetUnits = Fmt.parseNumber(targetUnits),
        maxUnits = Fmt.parseNumber(maxUnits),
        grossWeight = Fmt.parseNumber(grossWeight), netWeight = Fmt.parseNumber(netWeight), weightUnit = weightUnit,
        // An existing item without a stored gross unit keeps it unset while it matches the weight unit.
        grossUnit = grossUnitOrDefault.let { gross ->
            if (existing != null && existing.grossUnit == null && gross == weightUnit) null else gross
        },
        expiryDate = expiryDate, rotationDate = rotationDate,
        opened = opened,
        openedDate = when {
            // Closing the item clears the date, so opening it again later records a new date.
            !opened -> null
            // This reads base rather than the form, so saving an already open item again does not
            // move its date.
            base.opened -> base.openedDate            // already open – preserve when it opened
            else -> Fmt.today()                       // toggled open just now
        },
        condition = condition,
        brand = brand.orNullTrim(), barcode = barcode.filterNot { it == ' ' || it == '-' }.ifEmpty { null },
        serialNumber = serialNumber.orNullTrim(), modelNumber = modelNumber.orNullTrim(),
        batchNumber = batchNumber.orNullTrim(), manufactureDate = manufactureDate,
        acquisitionMethod = acquisitionMethod, acquiredFrom = acquiredFrom.orNullTrim(),
        purchaseDate = purchaseDate, purchasePriceMinor = Fmt.parseMoney(purchasePrice),
        replacementValueMinor = Fmt.parseMoney(replacementCost),
        warrantyExpiry = warrantyExpiry, countryOfOrigin = countryOfOrigin.orNullTrim(),
        notes = notes.orNullTrim(), labelText = labelText.orNullTrim(), locationId = locationId,
        donation = donation,
        loaned = loaned,
        loanedTo = if (loaned) loanedTo.orNullTrim() else null,
        loanedQty = if (loaned) Fmt.parseNumber(loanedQty) else null,
    )
}
