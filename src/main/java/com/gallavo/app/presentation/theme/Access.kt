/*
 * Keeps one process-wide AccessSettings value in Compose state, backed by a private
 * shared-preferences file. load must run first: it reads the file once, puts back any unconfirmed
 * scale, decides whether the scale follows the display, and calls fit. update routes every later
 * change through load, writes the whole record synchronously, and reports changes to the scale or
 * the emoji choice. suggestedScale turns display metrics into a percentage, which fit adopts while
 * auto-following is on. scaled turns a percentage into a Configuration overlay.
 */
package com.gallavo.app.presentation.theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** The accessibility and display choices; the defaults are those of a fresh install. */
data class AccessSettings(
    val displayMode: Int = 0,
    val lightTheme: Boolean = false,
    val blueTheme: Boolean = false,
    val scale: Int = 100,
    val largeTargets: Boolean = false,
    val simplified: Boolean = false,
    val reduceMotion: Boolean = false,
    val boldText: Boolean = false,
    val colourBlind: String = "None",
    val googleEmoji: Boolean = true,
    val emojiBg: String = "",
)

/** Accessibility settings, held as Compose state and persisted to shared preferences. */
object Access {
    private const val FILE = "accessibility"
    /**
     * Set only at the end of load. After that, every load call, including the one inside update,
     * returns the in-memory settings instead of rereading the file.
     */
    private var loaded = false

    /** The display mode names, in index order. */
    val DISPLAY_MODES = listOf("Standard", "High Contrast (B&W)", "Increased Contrast")

    /** The colour-blind mode names. */
    val COLOUR_BLIND = listOf("None", "Deuteranopia", "Protanopia", "Tritanopia")

    /**
     * Backed by mutableStateOf, so Compose readers recompose when it is replaced. Writes are only
     * possible from inside this object.
     */
    var settings: AccessSettings by mutableStateOf(AccessSettings())
        private set

    /** The UI scale suggested for this display; 100 unless the numbers are decisive. */
    var suggested: Int by mutableStateOf(100)
        private set
    /**
     * Whether fit may overwrite the scale with the suggestion. It is set from preferences in load
     * and by scale changes in update.
     */
    private var auto = true

    /** A scale pending confirmation; while set, [fit] leaves the scale alone. */
    var revertScale: Int? by mutableStateOf(null)
        private set

    /** Pure core of [suggested]. */
    fun suggestedScale(
        shortPx: Int,
        longPx: Int,
        dpi: Int,
        normalDpi: Int,
        fontScale: Float,
    ): Int {
        // Only a tall-enough screen whose effective width is well outside the usual phone
        // range moves the scale.
        return when {
            // Zero or negative means metrics have not arrived yet.
            shortPx <= 0 || dpi <= 0 -> 100
            // Screens whose long side is under 1.7 times the short side keep 100: 1080 by 1800
            // gives 1800 < 1836.
            longPx < shortPx * 1.7f -> 100
            else -> {
                // Short side in dp: 1440 px at 480 dpi gives 480 dp.
                val effectiveDp = shortPx * 160f / dpi
                when {
                    // Rounds to the nearest 10 percent: 480 / 411 * 10 = 11.68, which rounds to 12
                    // and gives 120, kept within 110 to 200.
                    effectiveDp > 460f -> ((effectiveDp / 411f * 10).roundToInt() * 10).coerceIn(110, 200)
                    // Shrinks only when neither the density nor the font scale is above normal,
                    // and truncates. For 720 px at 420 dpi with 420 as normal, the width is 274.3
                    // dp, and 274.3 / 320 * 10 = 8.57 truncates to 8, giving 80, the floor.
                    effectiveDp < 320f && dpi <= normalDpi && fontScale <= 1f ->
                        ((effectiveDp / 320f * 10).toInt() * 10).coerceIn(80, 100)
                    else -> 100
                }
            }
        }
    }

    /**
     * Any failure in reaching the display or its metrics gives 100 instead of throwing.
     */
    private fun suggest(context: Context): Int = runCatching {
        // Real metrics cover the whole display, and taking min and max makes the result the same
        // in portrait and landscape.
        val metrics = DisplayMetrics()
        (context.applicationContext ?: context).getSystemService(DisplayManager::class.java)!!
            .getDisplay(Display.DEFAULT_DISPLAY)
            .getRealMetrics(metrics)
        val config = context.resources.configuration
        suggestedScale(
            min(metrics.widthPixels, metrics.heightPixels),
            max(metrics.widthPixels, metrics.heightPixels),
            config.densityDpi,
            DisplayMetrics.DENSITY_DEVICE_STABLE,
            config.fontScale,
        )
    }.getOrDefault(100)

    /** Refreshes the suggestion and follows it while the user has not chosen their own. */
    fun fit(context: Context): AccessSettings {
        // Always refreshed, even when it is not applied, so suggested matches the current display.
        suggested = suggest(context)
        // Hands off while a scale awaits confirmation.
        if (auto && revertScale == null && settings.scale != suggested) {
            // Replaced with a copy so the state holder sees a new value. Nothing is saved here.
            settings = settings.copy(scale = suggested)
        }
        return settings
    }

    /**
     * Holds [from] as the scale to restore on the next [load] unless [keepScale] is called
     * first. Committed at once so it survives the process dying.
     */
    fun startRevert(context: Context, from: Int) {
        // commit writes synchronously, so the pending value is on disk before this returns.
        revertScale = from
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putInt("revertScale", from).commit()
    }

    /** Confirms the current scale: the pending revert is dropped. */
    fun keepScale(context: Context) {
        // Clears both the in-memory hold and the saved key, so the next load keeps whatever scale
        // update last saved.
        revertScale = null
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().remove("revertScale").commit()
    }

    /** Reads the saved settings once; later calls return the held ones. */
    fun load(context: Context): AccessSettings {
        if (loaded) return settings
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // Missing keys take the defaults shown. Scale is clamped to 50 to 200, so an out-of-range
        // stored value never reaches the settings.
        settings = AccessSettings(
            displayMode = prefs.getInt("displayMode", 0),
            lightTheme = prefs.getBoolean("lightTheme", false),
            blueTheme = prefs.getBoolean("blueTheme", false),
            scale = prefs.getInt("scale", 100).coerceIn(50, 200),
            largeTargets = prefs.getBoolean("largeTargets", false),
            simplified = prefs.getBoolean("simplified", false),
            reduceMotion = prefs.getBoolean("reduceMotion", false),
            boldText = prefs.getBoolean("boldText", false),
            colourBlind = prefs.getString("colourBlind", "None") ?: "None",
            googleEmoji = prefs.getBoolean("googleEmoji", true),
            emojiBg = prefs.getString("emojiBg", "") ?: "",
        )
        // A pending revert means the previous run never confirmed its scale: the held one is
        // put back and saved.
        if (prefs.contains("revertScale")) {
            // For example, startRevert saved 100, the user then chose 150, and the process died
            // before keepScale. Here the scale goes back to 100, and the key is removed so this
            // happens only once.
            settings = settings.copy(scale = prefs.getInt("revertScale", 100).coerceIn(50, 200))
            prefs.edit().putInt("scale", settings.scale).remove("revertScale").commit()
        }
        // Without a stored choice, auto-scaling is on only at the default 100.
        auto = prefs.getBoolean("autoScale", settings.scale == 100)
        // Runs before loaded is set; fit does not call load, so there is no recursion.
        fit(context)
        loaded = true
        return settings
    }

    /**
     * Applies [change] and persists the result with commit() rather than apply().
     *
     * Returns whether the scale or the emoji choice changed.
     */
    fun update(context: Context, change: (AccessSettings) -> AccessSettings): Boolean {
        // Loading first means change always receives the saved values, not the defaults, even on
        // the first call.
        val before = load(context)
        val after = change(before)
        settings = after
        // A manual change opts out of auto following; returning to the suggestion opts back in.
        if (after.scale != before.scale) auto = after.scale == suggested
        // Rewrites every field, including the current auto flag, in one synchronous commit.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putInt("displayMode", after.displayMode)
            .putBoolean("lightTheme", after.lightTheme)
            .putBoolean("blueTheme", after.blueTheme)
            .putInt("scale", after.scale)
            .putBoolean("autoScale", auto)
            .putBoolean("largeTargets", after.largeTargets)
            .putBoolean("simplified", after.simplified)
            .putBoolean("reduceMotion", after.reduceMotion)
            .putBoolean("boldText", after.boldText)
            .putString("colourBlind", after.colourBlind)
            .putBoolean("googleEmoji", after.googleEmoji)
            .putString("emojiBg", after.emojiBg)
            .commit()
        // PvEmoji is told of the emoji choice as soon as it changes.
        if (after.googleEmoji != before.googleEmoji) PvEmoji.use(after.googleEmoji)
        return after.scale != before.scale || after.googleEmoji != before.googleEmoji
    }

    /**
     * A configuration overlay for [scale] percent: density up and the screen sizes in dp down
     * by the same factor. Null at 100.
     */
    fun scaled(base: Configuration, scale: Int): Configuration? {
        // Returning null lets callers skip overriding the configuration when no scaling is wanted.
        if (scale == 100) return null
        val factor = scale / 100f
        return Configuration().apply {
            // At 125 percent, 420 dpi becomes 525 and a 411 dp width becomes 329 dp, so layouts
            // see a smaller screen drawn larger.
            densityDpi = (base.densityDpi * factor).roundToInt()
            screenWidthDp = (base.screenWidthDp / factor).roundToInt()
            screenHeightDp = (base.screenHeightDp / factor).roundToInt()
            smallestScreenWidthDp = (base.smallestScreenWidthDp / factor).roundToInt()
        }
    }

    /** The host activity behind [context], however many wrappers deep. */
    fun activity(context: Context): Activity? {
        var current: Context? = context
        // Follows baseContext through wrappers. The loop ends at the first context that is not a
        // ContextWrapper, and gives null if it met no Activity on the way.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
