/*
 * Screens call register with an identity token and three callbacks when they take control, and
 * unregister with the same token when they leave. Other code reads dirty, canSave and save through
 * the public getters, which always hold either the latest registration or the no-op defaults.
 */
package com.gallavo.app.presentation.common

/**
 * Holds the unsaved-work callbacks of the currently registered screen: whether it is dirty,
 * whether it can be saved, and how to save it.
 *
 * Only the most recently registered owner is kept, not a stack.
 */
class LeaveGuard {
    private var owner: Any? = null
    var dirty: () -> Boolean = { false }; private set
    var canSave: () -> Boolean = { false }; private set
    /**
     * The default save calls its completion callback at once, so a caller waiting on onDone goes
     * ahead immediately when no screen is registered.
     */
    var save: (onDone: () -> Unit) -> Unit = { it() }; private set

    /**
     * Replaces the current registration. The [owner] token is stored so that a later
     * [unregister] only clears the registration it belongs to.
     */
    fun register(owner: Any, dirty: () -> Boolean, canSave: () -> Boolean, save: (onDone: () -> Unit) -> Unit) {
        this.owner = owner
        this.dirty = dirty; this.canSave = canSave; this.save = save
    }

    /**
     * Clears back to the default state, but only if [owner] is the same instance that made the
     * current registration; otherwise a stale unregister would wipe out a newer registration.
     */
    fun unregister(owner: Any) {
        // The identity check (!==) means a different object that is merely equal to the stored
        // token cannot clear the registration.
        if (this.owner !== owner) return
        this.owner = null
        dirty = { false }; canSave = { false }; save = { it() }
    }
}
