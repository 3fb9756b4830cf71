/*
 * Exposes LicenceViewModel.verifyNow as a no-argument callback bound to the given instance.
 */
package com.gallavo.app.presentation.settings

import com.gallavo.app.presentation.licence.LicenceViewModel

internal fun verifyLicenceAction(viewModel: LicenceViewModel): () -> Unit = viewModel::verifyNow
