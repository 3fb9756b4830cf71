/*
 * One ingredient row: name, quantity and unit, each as typed.
 */
package com.gallavo.app.domain.model

data class Ingredient(val name: String, val qty: String, val unit: String)
