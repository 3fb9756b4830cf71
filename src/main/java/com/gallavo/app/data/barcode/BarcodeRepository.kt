/*
 * Product lookup by barcode. A code saved on this phone (barcode_products) answers at once; else
 * the public product databases are asked in Barcodes.order (Open Food, Beauty and Products Facts
 * through their product API, Open Library for books), the first that knows the code wins, and
 * its answer is saved. On the Free plan each lookup that reaches the databases counts against the
 * week's allowance (Barcodes.FREE_LOOKUPS_PER_WEEK, kept by ScanStore). Nothing is sent while
 * Offline Mode is on. Gives every Context one shared preferences DataStore stored under the name
 * `scan_prefs`.
 */
package com.gallavo.app.data.barcode

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.net.Http
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.Barcodes
import com.gallavo.app.domain.model.Product
import com.gallavo.app.domain.model.ProductSource
import java.io.IOException
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/** Datastore napojený přímo na [android.content.Context]. */
private val Context.scanPrefs: DataStore<Preferences> by preferencesDataStore(name = "scan_prefs")

/**
 * The public alias for the private delegate, so all callers reach one single store instance.
 */
val Context.scanStore: DataStore<Preferences>
    get() = scanPrefs

/** What a lookup came to. */
sealed interface Lookup {
    /** Found: from the phone's saved lookups ([saved]) or just now from [Product.source]. */
    data class Found(val product: Product, val saved: Boolean) : Lookup
    data object NotFound : Lookup
    /** The Free plan's lookups for this week are used up. */
    data object LimitReached : Lookup
    data class Failed(val message: String) : Lookup
}

@Singleton
class BarcodeRepository @Inject constructor(
    db: GallavoDatabase,
    private val profiles: ProfileStore,
    private val scans: ScanStore,
    private val licence: LicenceRepository,
) {
    private val dao = db.barcodeDao()

    /** Every saved lookup, newest first. */
    val saved: Flow<List<BarcodeProductEntity>> = dao.all()

    suspend fun cached(code: String): Product? = dao.get(code)?.toProduct()

    /**
     * Looks [code] up, trying first the databases that suit an item of [categoryKey] /
     * [subKey]. A saved answer costs no lookup.
     */
    suspend fun lookup(code: String, categoryKey: String? = null, subKey: String? = null): Lookup {
        dao.get(code)?.let { return Lookup.Found(it.toProduct(), saved = true) }
        if (!Barcodes.isProductCode(code)) return Lookup.NotFound
        if (profiles.profile.first().offlineMode) return Lookup.Failed("Offline Mode is on, so nothing was sent.")
        val free = !licence.licencePlan.first().isPro
        if (free && Barcodes.left(scans.usedThisWeek.first()) == 0) return Lookup.LimitReached
        val product = try {
            withContext(Dispatchers.IO) {
                Barcodes.order(categoryKey, subKey, code).firstNotNullOfOrNull { source -> ask(source, code) }
            }
        } catch (e: IOException) {
            return Lookup.Failed("The product databases couldn't be reached. ${e.message.orEmpty()}".trim())
        }
        if (free) scans.countLookup()
        product ?: return Lookup.NotFound
        dao.upsert(product.toEntity(System.currentTimeMillis()))
        return Lookup.Found(product, saved = false)
    }

    suspend fun forget(code: String) = dao.delete(code)

    suspend fun forgetAll() = dao.clear()

    /** The source's answer for [code], or null when it doesn't know it. */
    private fun ask(source: ProductSource, code: String): Product? {
        val body = fetch(url(source, code)) ?: return null
        return if (source == ProductSource.Books) Barcodes.parseOpenLibrary(code, body) else Barcodes.parse(source, code, body)
    }

    /** The body of a GET; null for a 404 (the database doesn't know the code). */
    private fun fetch(url: String): String? {
        val conn = Http.open(url)
        try {
            conn.setRequestProperty("User-Agent", USER_AGENT)
            val status = conn.responseCode
            if (status == 404) return null
            if (status !in 200..299) throw IOException("HTTP $status from ${conn.url.host}")
            val bytes = conn.inputStream.use { it.readNBytes(MAX_BODY + 1) }
            if (bytes.size > MAX_BODY) throw IOException("The answer from ${conn.url.host} was too large.")
            return String(bytes, Charsets.UTF_8)
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        /** The product databases' addresses: the one place they are named. */
        val BASE = mapOf(
            ProductSource.Food to "https://world.openfoodfacts.org",
            ProductSource.Beauty to "https://world.openbeautyfacts.org",
            ProductSource.Products to "https://world.openproductsfacts.org",
            ProductSource.Books to "https://openlibrary.org",
        )
        private const val USER_AGENT = "Gallavo/0.2.65 (Android; barcode lookup)"
        private const val MAX_BODY = 1024 * 1024

        /** The product API address of [code] at [source]. */
        fun url(source: ProductSource, code: String): String {
            val c = URLEncoder.encode(code, "UTF-8")
            return if (source == ProductSource.Books) "${BASE.getValue(source)}/api/books?bibkeys=ISBN:$c&format=json&jscmd=data"
            else "${BASE.getValue(source)}/api/v2/product/$c.json?fields=${Barcodes.OFF_FIELDS}"
        }
    }
}

private val json = Json { ignoreUnknownKeys = true }

/** A saved lookup as the product it describes. */
fun BarcodeProductEntity.toProduct(): Product = Product(
    code = barcode, name = name, brand = brand, quantity = quantityText,
    quantityValue = netWeight, quantityUnit = netUnit, sml = categoryKey, category = subcategoryKey,
    origin = categoryText, countryCode = origins, source = source,
    fields = extra?.let { runCatching { json.decodeFromString<Map<String, String>>(it) }.getOrNull() }.orEmpty(),
    images = images?.let { runCatching { json.decodeFromString<List<String>>(it) }.getOrNull() }.orEmpty(),
)

/** The row that saves [this] product, fetched at [now]. */
fun Product.toEntity(now: Long) = BarcodeProductEntity(
    barcode = code, name = name, brand = brand, quantityText = quantity, netWeight = quantityValue,
    netUnit = quantityUnit, categoryKey = sml, subcategoryKey = category, categoryText = origin,
    origins = countryCode, source = source, fetchedAt = now,
    extra = fields.takeIf { it.isNotEmpty() }?.let { json.encodeToString(it) },
    images = images.takeIf { it.isNotEmpty() }?.let { json.encodeToString(it) },
)
