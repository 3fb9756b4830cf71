/*
 * Holds two fixed composable slots for the item detail extras as single lambda instances in an
 * object. noExpiryLabel shows small placeholder text in HeadGreen at half alpha; lightBlueDot
 * ignores its argument and draws an 18 dp circle filled with Pv.lightBlue.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/** The green of the detail's small headings. */
internal val HeadGreen = Color(0xFF9DC88D)

/**
 * Composable lambdas without captures used by the item detail extras.
 */
internal object ItemDetailExtrasSingletons {
  val noExpiryLabel: @Composable () -> Unit = {
    PvText("(No Expiry Data)", 9.5f, HeadGreen.copy(alpha = 0.5f))
  }

  @OptIn(ExperimentalMaterial3Api::class)
  val lightBlueDot: @Composable (SliderState) -> Unit = {
    Box(Modifier.size(18.dp).clip(CircleShape).background(Pv.lightBlue))
  }
}
