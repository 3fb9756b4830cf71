/*
 * Reading a product label's text, which the Scan tab opens; what it reads fills a new item's form.
 * An argument-free serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object OcrScanRoute
