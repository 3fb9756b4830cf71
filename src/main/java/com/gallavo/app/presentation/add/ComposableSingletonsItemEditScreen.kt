/*
 * Holds reusable composable labels for the item edit screen. The expiry field title appends the
 * unit exactly as given. The OK and Cancel button contents are drawn as size-13 text, OK in copper
 * and Cancel in sage.
 */
package com.gallavo.app.presentation.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.gallavo.app.presentation.common.FieldLabel
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/**
 * Unlike the inspection interval label, this one does not lowercase the unit.
 */
@JvmField
@Suppress("KotlinRedundantDiagnosticSuppress")
internal val expiryLabel: @Composable (String) -> Unit = { unit: String ->
    FieldLabel(text = "Expiry ${unit}")
}

@JvmField
@Suppress("KotlinRedundantDiagnosticSuppress")
internal val okButtonLabel: @Composable RowScope.() -> Unit = {
    PvText(
        text = "OK",
        fontSize = 13f,
        color = Pv.copper,
        fontWeight = FontWeight.Bold,
    )
}

@JvmField
@Suppress("KotlinRedundantDiagnosticSuppress")
internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    PvText(
        text = "Cancel",
        fontSize = 13f,
        color = Pv.sage,
    )
}
