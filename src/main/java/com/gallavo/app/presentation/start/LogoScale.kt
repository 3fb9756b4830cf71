package com.gallavo.app.presentation.start

/** Scale applied to the logo in the start-up screen. */
const val LOGO_SCALE = 1.5f
