/*
 * Replaces the stored meta with a copy whose noticeDismissedAt is now.
 */
package com.gallavo.app.data.licence

/** Records that the notice was dismissed, which hides it. */
internal fun dismissNoticeAction(repository: LicenceRepository) {
    repository.saveMeta(repository.meta().copy(noticeDismissedAt = System.currentTimeMillis()))
}
