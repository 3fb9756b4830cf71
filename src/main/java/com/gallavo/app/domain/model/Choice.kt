/*
 * Setup choices: an option with an emoji, a name and why to pick it (experience levels, living
 * situations), and a feature block that may stand for an inventory category.
 */
package com.gallavo.app.domain.model

data class Choice(val key: String, val emoji: String, val name: String, val why: String)

data class Feature(val key: String, val emoji: String, val label: String, val categoryKey: String? = null)
