// Stand-in for the Getui push SDK (not served by any registry): a plain stand-in that gives this install a stable client id
// (kept in SharedPreferences); no push service runs.
package com.igexin.sdk

import android.content.Context
import java.util.UUID

class PushManager private constructor() {

    fun getClientid(context: Context): String {
        val preferences = context.getSharedPreferences("push_manager", Context.MODE_PRIVATE)
        return preferences.getString(KEY_CLIENT_ID, null)
            ?: UUID.randomUUID().toString().replace("-", "")
                .also { preferences.edit().putString(KEY_CLIENT_ID, it).apply() }
    }

    companion object {
        private const val KEY_CLIENT_ID = "client_id"
        private val instance = PushManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
