// Stand-in for update_app (not served by any registry): what the update check found.
package com.vector.update_app

class UpdateAppBean {
    /** "Yes" when a new version is to be installed. */
    var update: String? = null
        private set
    var newVersion: String? = null
        private set
    var apkFileUrl: String? = null
        private set
    var updateLog: String? = null
        private set
    var isConstraint = false

    fun setUpdate(update: String?): UpdateAppBean = apply { this.update = update }

    fun setNewVersion(newVersion: String?): UpdateAppBean = apply { this.newVersion = newVersion }

    fun setApkFileUrl(apkFileUrl: String?): UpdateAppBean = apply { this.apkFileUrl = apkFileUrl }

    fun setUpdateLog(updateLog: String?): UpdateAppBean = apply { this.updateLog = updateLog }

    fun isUpdate() = update == "Yes"
}
