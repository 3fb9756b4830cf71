/*
 * Builds and reads the text that container QR labels carry, works out how many labels fit on a
 * sheet, and lists every container under each site in print order. link and codeOf are inverses
 * for short codes: link writes the upper-case short form or the legacy link, and codeOf turns any
 * scanned text back into a bare code or null. nodes walks the LocationTree with walk to make
 * LabelNode rows, and typeLine and qr turn one row into its heading text and QR grid.
 */
package com.gallavo.app.domain.model

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.gallavo.app.data.database.entity.LocationEntity
import java.security.SecureRandom
import java.util.Random

/**
 * Turns the location tree into printable labels.
 *
 * A QR encodes a short human-readable code, `GALLAVO://<CODE>`,
 * e.g. GALLAVO://6XRP4K2M9F, instead of a long UUID link. The legacy long
 * UUID link (`gallavo://container/<uuid>`) is still accepted when scanned.
 */
object Labels {

    /** Short human-readable tag code: 10 chars, no I/L/O/U. */
    const val CODE_LEN = 10
    /**
     * Exactly 32 characters, so random.nextInt(32) in newCode can pick any of them; isShortCode
     * rejects lower-case, which is why codeOf upper-cases before checking.
     */
    private const val ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ" // 32 chars
    const val SCHEME = "gallavo"
    private const val LEGACY = "$SCHEME://container/"

    /** True for a current short tag code (upper-case characters from the alphabet only). */
    fun isShortCode(s: String): Boolean =
        s.length == CODE_LEN && s.all { it in ALPHABET }

    /** Generate a fresh random short code (cryptographically random by default). */
    fun newCode(random: Random = SecureRandom()): String =
        buildString(CODE_LEN) { repeat(CODE_LEN) { append(ALPHABET[random.nextInt(32)]) } }

    /** The value a container QR encodes: the short-code form for a short code,
     *  otherwise the legacy link. */
    fun link(code: String): String =
        if (isShortCode(code)) "${SCHEME.uppercase()}://$code" else "$LEGACY$code"

    /**
     * Resolve a scanned QR payload to a catalogue code, accepting BOTH the new
     * short code and the legacy long UUID link (`gallavo://container/<uuid>`).
     * Returns the bare code or null if it isn't a Gallavo tag. Tolerates the
     * scheme's case, surrounding whitespace, query tails and trailing slashes.
     */
    fun codeOf(link: String?): String? {
        // A null or blank payload falls through to a null result.
        val r = link?.trim() ?: return null
        // The legacy prefix is checked first because it also starts with the short-form prefix;
        // checked the other way round, "container/..." would fail isShortCode and be rejected. The
        // legacy tail keeps its case, and it must be non-blank and at most 100 characters.
        if (r.startsWith(LEGACY, ignoreCase = true)) {
            val tail = r.substring(LEGACY.length).substringBefore('?').trimEnd('/')
            return tail.takeIf { it.isNotBlank() && it.length <= 100 }
        }
        val pfx = "$SCHEME://"
        if (!r.startsWith(pfx, ignoreCase = true)) return null
        val c = r.substring(pfx.length).substringBefore('?').trimEnd('/').uppercase()
        return if (isShortCode(c)) c else null
    }

    // ── Sheet geometry ──
    const val MIN_CM = 4
    const val MAX_CM = 10

    /**
     * Integer arithmetic with a floor of one per direction. A label is wcm*10 wide and half that
     * tall; for wcm=6, across is 190/60=3, down is 277/30=9, so 27 per sheet.
     */
    fun across(wcm: Int): Int = maxOf(1, 190 / (wcm * 10))
    fun down(wcm: Int): Int = maxOf(1, (277.0 / (wcm * 10 / 2.0)).toInt())
    fun perSheet(wcm: Int): Int = across(wcm) * down(wcm)
    /**
     * Ceiling division: 28 labels at wcm=6 gives (28+26)/27 = 2 sheets; a count of 0 gives 0.
     */
    fun sheets(count: Int, wcm: Int): Int = (count + perSheet(wcm) - 1) / perSheet(wcm)
    fun showsPath(wcm: Int, showPath: Boolean): Boolean = showPath && wcm >= 5

    /**
     * Flattens the tree below every site depth-first, so every node under a site
     * gets a printable label. depth = distance below its site (0 = the top level).
     */
    fun nodes(tree: LocationTree): List<LabelNode> {
        // Sites get no label of their own; rows come in site order, each parent before its
        // children.
        val out = mutableListOf<LabelNode>()
        for (site in tree.sites) {
            for (c in tree.children(site.id)) walk(tree, out, c, 0, site, emptyList())
        }
        return out
    }

    private fun walk(
        tree: LocationTree,
        out: MutableList<LabelNode>,
        container: LocationEntity,
        depth: Int,
        site: LocationEntity,
        parents: List<String>,
    ) {
        val tier = tree.type(container)
        // A room sitting AT a transport site is labelled as a vehicle.
        val atVehicle = tier == LocType.Room && site.kind == "transport"
        // The path string is the site name plus the names of the node's ancestors, not the node
        // itself.
        out += LabelNode(
            container,
            tier,
            if (atVehicle) "vehicle" else tier.key,
            depth,
            (listOf(site.name) + parents).joinToString(" › "),
            site.id,
        )
        // parents + container.name makes a new list, so siblings never see each other's names.
        for (c in tree.children(container.id)) walk(tree, out, c, depth + 1, site, parents + container.name)
    }

    fun typeLine(n: LabelNode): String =
        "GALLAVO · " + (if (n.typeWord == "vehicle") "VEHICLE" else n.type.label.uppercase())

    /** QR matrix for the text at error-correction level M; true = dark module. */
    fun qr(text: String): Array<BooleanArray> {
        // ZXing reads 1 for a dark module; rows are built row by row, so the result is read as
        // [y][x].
        val m = Encoder.encode(text, ErrorCorrectionLevel.M).matrix
        return Array(m.height) { y -> BooleanArray(m.width) { x -> m.get(x, y).toInt() == 1 } }
    }
}
