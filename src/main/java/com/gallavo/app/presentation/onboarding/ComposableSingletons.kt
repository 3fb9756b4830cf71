/*
 * Supplies the privacy policy body as one composable lambda held in an object, so every place that
 * shows it reuses the same instance. The lambda runs with a ColumnScope receiver. It first emits
 * the date line, then builds a list of heading-to-body pairs and renders them in a nested Column.
 * That Column is capped at 380dp tall and scrolls vertically once its content is taller. Each pair
 * becomes one Text with a bold heading and a normal-weight body on the same line, so the list
 * order is the order on screen.
 */
package com.gallavo.app.presentation.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter

/**
 * The value has a ColumnScope receiver, so it can only be invoked from inside a column's content
 * lambda, not as a standalone composable.
 */
internal object ComposableSingletons {
    // Body of the privacy policy dialog: date line above a scrollable list of sections.
    val privacyPolicyContent: @Composable ColumnScope.() -> Unit = {
        PvText(
            "Last updated: 9 December 2026",
            10.5f,
            Pv.sage,
            Modifier.padding(
                bottom = 8.dp,
            ),
        )
        val paragraphs = listOf(
            "1. What stays on your phone." to
                "Everything you enter: items, quantities, dates, notes, photos, locations, household and goals. No account is needed, and Pantrykeep does not copy any of it to a server. Backups and exports are files on your phone and move only if you move them.",
            "2. What can leave your phone." to
                "Only with Offline Mode off. Product lookups send the barcode number only, to Open Food Facts, Open Beauty Facts, Open Products Facts or (for books) Open Library. Recall notices download your country's public recall list (FSANZ, UK FSA or US FDA) and match it on your phone. Local Settings sends the town you type, then its latitude and longitude, to Open-Meteo. The update check asks pantrykeep.example for a small version file. Once Pro is on sale, activating or verifying a licence sends its licence id and device code (a one-way hash).",
            "3. Usage statistics and crash reports." to
                "This version sends neither. When they are added, usage statistics will be one anonymous report a month, on by default and switchable off in Settings › Network & Privacy, and crash reports will be opt-in and shown to you before sending. Neither will ever include item names, quantities, photos or locations.",
            "4. Your controls." to
                "Offline Mode (Settings › Network & Privacy) turns off everything that uses the internet at once, and each feature can also be switched off on its own. To remove everything Pantrykeep keeps on your phone, use Delete all data in Settings › App / About, or uninstall it. Make a backup first if you may want it back.",
            "5. Third parties." to
                "Pantrykeep has no advertising or analytics SDKs. Preparedness recommendations are matched on your phone, and nothing about your inventory is sent to anyone.",
            "6. Full policy and contact." to
                "The full policy is at pantrykeep.example/privacy. Questions: support@pantrykeep.example.",
        )
        Column(
            modifier = Modifier
                .heightIn(
                    max = 380.dp,
                )
                .verticalScroll(
                    rememberScrollState(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each pair is destructured into heading and body. Adding a section needs only a new
            // pair in the list, and the 10dp bottom padding on each Text spaces the sections
            // apart.
            paragraphs.forEach { (head, body) ->
                Text(
                    text = buildAnnotatedString {
                        // Bold is pushed before the heading and stays in effect until pop is
                        // called, so everything appended in between is bold.
                        pushStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        append(head)
                        // Ending the style here keeps the space and the body in normal weight;
                        // without pop, the whole paragraph would be bold.
                        pop()
                        // A space, not a line break, joins heading and body, so they flow and wrap
                        // as one paragraph. The 18.4sp line height is 1.6 times the 11.5sp font
                        // size.
                        append(" ")
                        append(body)
                    },
                    modifier = Modifier.padding(
                        bottom = 10.dp,
                    ),
                    color = Pv.parch,
                    fontSize = 11.5.sp,
                    fontFamily = Inter,
                    lineHeight = 18.4.sp,
                )
            }
        }
    }
}
