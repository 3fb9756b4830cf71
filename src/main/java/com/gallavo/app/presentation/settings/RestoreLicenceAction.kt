/*
 * Exposes LicenceViewModel.restore as a no-argument callback bound to the given instance.
 */
package com.gallavo.app.presentation.settings

import com.gallavo.app.presentation.licence.LicenceViewModel

internal fun restoreLicenceAction(viewModel: LicenceViewModel): () -> Unit = viewModel::restore
