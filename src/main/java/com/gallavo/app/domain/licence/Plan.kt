/*
 * The plan the app runs on. Everything but FREE unlocks the Pro features.
 */
package com.gallavo.app.domain.licence

enum class Plan(val label: String) {
    FREE("Free"),
    PRO("Pro"),
    SUB("Subscription"),
    ORG("Organisation");

    val isPro: Boolean get() = this != FREE

    /** The short tag shown beside the app's name: none on Free, else PRO, SUB or ORG. */
    val badge: String? get() = if (this == FREE) null else name
}
