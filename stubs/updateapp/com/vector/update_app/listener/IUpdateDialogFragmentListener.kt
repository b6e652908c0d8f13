// Stand-in for update_app (not served by any registry): listener for a cancelled update notice.
package com.vector.update_app.listener

import com.vector.update_app.UpdateAppBean

interface IUpdateDialogFragmentListener {
    fun onUpdateNotifyDialogCancel(updateApp: UpdateAppBean?)
}
