package com.gallavo.app.presentation.export

import com.gallavo.app.data.export.FullData
import com.gallavo.app.data.export.FullJson
import com.gallavo.app.domain.model.ImportParser

/// Parses the bytes as a full JSON backup.
internal fun readFullData(bytes: ByteArray): FullData? = FullJson.read(ImportParser.text(bytes))
