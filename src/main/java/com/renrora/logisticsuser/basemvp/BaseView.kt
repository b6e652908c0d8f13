/*
 * Callbacks shared by every screen: toast, error, loading indicator, a Context and a login
 * redirect.
 */
package com.renrora.logisticsuser.basemvp

import android.content.Context

interface BaseView {

    fun showToast(msg : String)

    fun showErr()

    fun showLoading()

    fun hideLoading()

    fun getContext() : Context

    fun goLogin(isShow: Boolean = true)
}
