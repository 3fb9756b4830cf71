/*
 * Hilt binding for text recognition: wherever an OcrEngine is asked for, the one MlKitOcr is
 * given.
 */
package com.gallavo.app.data.ocr

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class OcrModule {
    @Binds
    abstract fun bindOcrEngine(engine: MlKitOcr): OcrEngine
}
