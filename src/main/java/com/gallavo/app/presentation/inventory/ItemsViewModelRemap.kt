package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.FieldValue
import com.gallavo.app.domain.model.ItemRemap

/** Applies ItemRemap with the view model's current location tree. */
fun remapItems(
    entities: List<ItemEntity>,
    customFields: Map<String, Map<String, String>>,
    legacyFields: List<FieldValue>,
    model: ItemsViewModel,
    profile: AppProfile,
    itemIconOnlyEmpty: Boolean,
    autoIconFor: (String, String) -> String,
): List<Pair<ItemEntity, Map<String, String>?>> =
    ItemRemap.apply(
        entities, customFields, legacyFields,
        model.state.value.tree, profile.dateFormat,
        profile.currency, itemIconOnlyEmpty,
        autoIconFor,
    )
