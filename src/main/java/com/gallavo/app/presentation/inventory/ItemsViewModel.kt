/*
 * Declares one shared string constant that is visible across this package.
 */
package com.gallavo.app.presentation.inventory

const val ESSENTIAL_CHIP = "__essential__"
