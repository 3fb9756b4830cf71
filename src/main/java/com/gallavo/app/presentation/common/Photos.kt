/*
 * Shows stored item photos in Compose: PhotoImage takes the store from LocalPhotoStore, loads the
 * bitmap in a keyed produceState coroutine and draws it in a Box, while pictureFor picks which id
 * to show.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

import com.gallavo.app.data.photos.PhotoStore

/**
 * Defaults to null, so without a provider every PhotoImage stays empty.
 */
val LocalPhotoStore = staticCompositionLocalOf<PhotoStore?> { null }

/**
 * Renders an item photo from the store, or nothing when it's missing or the store isn't
 * provided. Reloads when the id, thumb flag or store changes.
 */
@Composable
fun PhotoImage(
    id: String,
    modifier: Modifier = Modifier,
    thumb: Boolean = true,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val store = LocalPhotoStore.current
    // The state is not reset when a key changes, so the previous bitmap stays visible until the
    // new load sets a value.
    val bitmap by produceState<ImageBitmap?>(null, id, thumb, store) {
        value = store?.load(id, thumb)?.asImageBitmap()
    }
    // The Box still takes the modifier's size when no bitmap is drawn.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        bitmap?.let {
            Image(
                bitmap = it,
                contentDescription = "Item photo",
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )
        }
    }
}

/** The picture id to render for an item: present only in "picture" icon mode. */
fun pictureFor(iconMode: String?, pictureId: String?): String? =
    pictureId?.takeIf { iconMode == "picture" }
