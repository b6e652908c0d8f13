// Stand-in for update_app (not served by any registry): the caller's hooks around the update check.
package com.vector.update_app

abstract class UpdateCallback {
    /** Turns the server's answer into a bean. */
    abstract fun parseJson(json: String): UpdateAppBean

    abstract fun hasNewApp(updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?)

    open fun noNewApp(error: String?) {}

    open fun onBefore() {}

    open fun onAfter() {}
}
