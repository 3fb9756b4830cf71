/*
 * Builds a full-screen start-up overlay entirely in code: a rounded icon square holding the scaled
 * launcher foreground, the app name and tagline, an indeterminate horizontal progress bar, and two
 * text lines fed by show. The constructor lays everything out in one vertical LinearLayout centred
 * in the frame. It then calls show(null), so the screen starts blank with the keep-screen-on flag
 * cleared. While work runs, callers pass (index, total) pairs to show, and they pass null when it
 * ends. Each call rewrites both text lines and the keep-screen-on flag.
 */
package com.gallavo.app.presentation.start

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import com.gallavo.app.R
import com.gallavo.app.presentation.theme.Pv

/**
 * Pure-View start-up screen: the launcher logo, the app name over an indeterminate progress
 * bar, and the progress text shown while work runs.
 */
@SuppressLint("SetTextI18n")
class StartView(context: Context) : FrameLayout(context) {
    /**
     * Must come before init, because the dp extension used throughout init reads it, and Kotlin
     * initialises properties and init blocks in declaration order.
     */
    private val density = resources.displayMetrics.density
    /**
     * Held as a field rather than built in init so show can rewrite it later. One minimum line
     * keeps its height reserved while the text is empty, so the layout does not shift when text
     * arrives.
     */
    private val title: TextView = label(
        15f,
        Pv.parch.toArgb(),
        R.font.inter_variable,
        700,
    ).also { it.setMinLines(1) }
    private val detail: TextView = label(
        12f,
        Pv.sage.toArgb(),
        R.font.inter_variable,
        400,
    ).also {
        // Reserves three lines even when empty, so the centred column keeps the same height
        // whether or not show has filled the text.
        it.setMinLines(3)
        it.setLineSpacing(0f, 1.3f)
    }

    init {
        setBackgroundColor(Pv.deep.toArgb())
        // A clickable view consumes touch events, so taps on the overlay never reach views beneath
        // it.
        isClickable = true

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        // The launcher foreground on a rounded square, scaled up.
        val iconSize = 96.dp
        val icon = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(0xFF31432F.toInt())
                cornerRadius = 20.dp.toFloat()
            }
            // Clips children to the rounded background's outline. The mark below is scaled past
            // the square's bounds by LOGO_SCALE, so without this its edges would spill over the
            // rounded corners.
            clipToOutline = true
        }
        val mark = ImageView(context).apply {
            setImageResource(R.mipmap.ic_launcher_foreground)
            scaleType = ImageView.ScaleType.FIT_XY
            // Scaling draws the image at 1.5 times its 96 dp box around its centre but leaves its
            // layout size alone, so the column's spacing is unaffected.
            scaleX = LOGO_SCALE
            scaleY = LOGO_SCALE
        }
        icon.addView(mark, FrameLayout.LayoutParams(iconSize, iconSize))
        content.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))

        content.addView(
            label(40f, Pv.copper.toArgb(), R.font.playfair_variable, 700).apply {
                text = "Gallavo"
                letterSpacing = -0.0125f
                includeFontPadding = true
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = 16.dp },
        )
        content.addView(
            label(11f, Pv.sage.toArgb(), R.font.inter_variable, 400).apply {
                text = "PROVISION INTELLIGENCE"
                letterSpacing = 0.16f
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = 6.dp },
        )

        // The horizontal style attribute is passed as defStyleAttr so the bar draws as a thin
        // strip instead of the default spinner.
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = true
            indeterminateTintList = ColorStateList.valueOf(Pv.copper.toArgb())
            contentDescription = "Loading"
        }
        content.addView(
            progress,
            LinearLayout.LayoutParams(180.dp, 16.dp).apply { topMargin = 26.dp },
        )

        content.addView(title, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = 14.dp })
        content.addView(detail, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = 8.dp })

        // Centres the column vertically in the frame. Its width is the frame's minus 34 dp on each
        // side, and that is the width the MATCH_PARENT text lines wrap within.
        addView(
            content,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
                marginStart = 34.dp
                marginEnd = 34.dp
            },
        )

        // Starts in the cleared state, with empty text and keepScreenOn false.
        show(null)
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 20.dp is 52.5 + 0.5 = 53 px and 96.dp is 252
     * px.
     */
    private val Int.dp: Int get() = (this * density + 0.5f).toInt()

    /**
     * Shared text-view factory. Size is in sp, so it follows the user's font scale. Weight is set
     * on the variable font's wght axis, so one font file serves both 400 and 700.
     */
    private fun label(size: Float, colour: Int, font: Int, weight: Int): TextView =
        TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setTextColor(colour)
            gravity = Gravity.CENTER
            includeFontPadding = false
            setTypeface(resources.getFont(font))
            fontVariationSettings = "'wght' $weight"
        }

    /** Shows the progress text for [step] (index, total) and keeps the screen on; null clears it. */
    fun show(step: Pair<Int, Int>?) {
        // The screen stays on only while a step is shown, so the device can sleep again once null
        // clears it.
        keepScreenOn = step != null
        if (step == null) {
            title.text = ""
            detail.text = ""
            return
        }
        val (index, total) = step
        // An empty title means this is the first step since a clear. The polite live region is set
        // at that point so accessibility services announce the text that follows, and it stays set
        // afterwards.
        if (title.text.isEmpty()) {
            title.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
        title.text = "Updating your inventory"
        detail.text = buildString {
            // A single-step job shows no counter: (1, 1) gives only the fixed sentences, while (2,
            // 5) starts with "Step 2 of 5. ".
            if (total > 1) append("Step $index of $total. ")
            append(
                "This can take a minute with a lot of items. " +
                    "Please keep Gallavo open. If it does close, nothing is lost.",
            )
        }
    }
}
