/*
 * Builds the app's Material 3 theme from three variable font families, a color scheme and a
 * typography set. GallavoTheme is the entry point: it reads the largeTargets setting, overrides
 * the touch-target composition locals, and then runs MaterialTheme inside them, so all themed
 * content sees both the target size and the app's styles. The color scheme is rebuilt on each
 * composition, while typography is one top-level value.
 */
package com.gallavo.app.presentation.theme

import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gallavo.app.R

/**
 * Each family is one variable font resource registered once for every weight it lists.
 */
val Inter         = variable(R.font.inter_variable, 300, 400, 500, 600, 700, 800)
val Playfair      = variable(R.font.playfair_variable, 400, 700)
val JetBrainsMono = variable(R.font.jetbrainsmono_variable, 400, 600)

/**
 * Each weight N yields a Font with FontWeight(N) and the wght axis set to N. For example, 600
 * matches a 600-weight request and renders the variable font at wght 600.
 */
@OptIn(ExperimentalTextApi::class)
private fun variable(res: Int, vararg weights: Int): FontFamily =
    FontFamily(
        weights.map { weight ->
            Font(res, weight = FontWeight(weight), variationSettings = FontVariation.Settings(FontVariation.weight(weight)))
        }
    )

/**
 * Called on each GallavoTheme composition, so a new scheme object is made each time. Outline and
 * outlineVariant are translucent colors rather than solid ones.
 */
private fun colorScheme() = darkColorScheme(
    primary                = Pv.copper,
    onPrimary              = Pv.deep,
    secondary              = Pv.sage,
    onSecondary            = Pv.deep,
    tertiary               = Pv.blue,
    background             = Pv.deep,
    onBackground           = Pv.parch,
    surface                = Pv.deep,
    onSurface              = Pv.parch,
    surfaceVariant         = Pv.forest,
    onSurfaceVariant       = Pv.sage,
    surfaceContainer       = Pv.forest,
    surfaceContainerHigh   = Pv.forest,
    surfaceContainerHighest = Pv.forest2,
    surfaceContainerLow    = Pv.forest,
    error                  = Pv.claretLight,
    onError                = Pv.deep,
    outline                = Pv.copper.copy(alpha = 0.30f),
    outlineVariant         = Pv.white(0.08f),
)

/**
 * Only displaySmall uses Playfair, and all other listed styles go through inter(). Styles not
 * listed keep Typography's defaults.
 */
private val AppTypography = Typography(
    displaySmall   = TextStyle(
        fontFamily    = Playfair,
        fontSize      = 24.sp,
        fontWeight    = FontWeight.Bold,
    ),
    titleLarge     = inter(size = 16, weight = FontWeight.Bold),
    titleMedium    = inter(size = 15, weight = FontWeight.Bold),
    titleSmall     = inter(size = 13, weight = FontWeight.SemiBold),
    bodyLarge      = inter(size = 13),
    bodyMedium     = inter(size = 13),
    bodySmall      = inter(size = 11),
    labelLarge     = inter(size = 12, weight = FontWeight.Bold),
    labelMedium    = inter(size = 11, weight = FontWeight.SemiBold),
    labelSmall     = inter(size = 10, weight = FontWeight.Bold),
)

/**
 * Body styles omit weight and so take the default FontWeight.Normal.
 */
private fun inter(
    size: Int,
    weight: FontWeight = FontWeight.Normal,
) = TextStyle(
    fontFamily    = Inter,
    fontSize      = size.sp,
    fontWeight    = weight,
)

@Composable
fun GallavoTheme(content: @Composable () -> Unit) {
    val settings = Access.settings

    // With large targets on, the view configuration reports a 56dp minimum touch target and the
    // minimum interactive component size rises from 48dp to 56dp.
    val base = LocalViewConfiguration.current
    val hit = if (settings.largeTargets) 56.dp else 48.dp
    // Keyed on base and the flag, so the same instance is reused until either changes, instead of
    // providing a fresh object on every recomposition.
    val viewConfiguration: ViewConfiguration = remember(base, settings.largeTargets) {
        // When the flag is off, the inherited configuration passes through untouched. Otherwise
        // every property except the touch target is delegated to base.
        if (!settings.largeTargets) base
        else object : ViewConfiguration by base {
            override val minimumTouchTargetSize: DpSize = DpSize(56.dp, 56.dp)
        }
    }

    // Both locals are provided outside MaterialTheme so its components and the content read the
    // adjusted sizes.
    CompositionLocalProvider(LocalViewConfiguration provides viewConfiguration, LocalMinimumInteractiveComponentSize provides hit) {
        MaterialTheme(
            colorScheme = colorScheme(),
            typography  = AppTypography,
            content     = content,
        )
    }
}
