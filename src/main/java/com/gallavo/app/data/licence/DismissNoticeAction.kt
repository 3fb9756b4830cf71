/*
 * Replaces the stored meta with a copy whose noticeDismissedAt is null.
 */
package com.gallavo.app.data.licence

/** Clears the notice field of the stored licence meta. */
internal fun dismissNoticeAction(repository: LicenceRepository) {
    repository.saveMeta(repository.meta().copy(noticeDismissedAt = null))
}
