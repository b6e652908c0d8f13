/*
 * Asks the backend whether a newer app version exists and, if so, shows a custom UpDateDialog that
 * downloads and installs it. updataApkWithMyDialog configures UpdateAppManager with the installed
 * package code, a GET request and a JSON parser, then calls checkNewApp. The library drives the
 * UpdateCallback, and its hasNewApp passes the parsed bean and the manager to showDiyDialog. The
 * dialog's update button starts the manager's download and feeds progress back to the dialog. When
 * the download finishes, the file is installed and the current process ends.
 */
package com.renrora.logisticsuser.activity.home.present

import android.app.Activity
import android.os.Environment
import android.os.Process
import com.renrora.logisticsuser.UpdateAppHttpUtil
import com.renrora.logisticsuser.activity.home.dialog.UpDateDialog
import com.renrora.logisticsuser.activity.home.view.HomeUserView
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.core.utils.PackageInfoUtil
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.listener.ExceptionHandler
import com.vector.update_app.listener.IUpdateDialogFragmentListener
import com.vector.update_app.service.DownloadService
import com.vector.update_app.utils.AppUpdateUtils
import android.widget.Toast
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class HomeUserPresent : BasePresenter<HomeUserView>() {
    fun updataApkWithMyDialog(activity: Activity) {

        val rootPath = Environment.getExternalStorageDirectory().absolutePath

        // Sent as query parameters because setPost(false) makes the check a GET; versionNumber is
        // the installed package code and versionType is always "2".
        val params = LinkedHashMap<String, String>()
        params["versionNumber"] = PackageInfoUtil.packageCode(activity.applicationContext)
            .toString()
        params["versionType"] = "2"
        // The update URL comes from the backend.url system property when it is set, otherwise from
        // the built-in default, with systems/getVersion appended.
        UpdateAppManager.Builder()
            .setActivity(activity)
            .setHttpManager(
                UpdateAppHttpUtil()
            )
            .setUpdateUrl(System.getProperty("backend.url", "http://203.0.113.10:7002/") + "systems/getVersion")
            .handleException(object : ExceptionHandler {
                override fun onException(e: Exception?) {
                    e?.printStackTrace()
                }
            })
            .setPost(false)
            .setParams(params)
            .setUpdateDialogFragmentListener(object : IUpdateDialogFragmentListener {
                override fun onUpdateNotifyDialogCancel(updateApp: UpdateAppBean?) {
                }

            })
            .build()
            .checkNewApp(object : UpdateCallback() {
                // Reads the version fields from a top-level "message" object, and optString yields
                // an empty string for any missing field. Unparseable JSON, or a missing or
                // non-object "message", throws JSONException; that exception is caught, so the
                // bean comes back with no fields set.
                override fun parseJson(json: String): UpdateAppBean {
                    val updateAppBean = UpdateAppBean()
                    try {

                        val obj = JSONObject(json)
                        val jsonObject = obj.getJSONObject("message")

                        updateAppBean
                            //（必须）是否更新Yes,No
                            .setUpdate(jsonObject.optString("update"))
                            //（必须）新版本号，
                            .setNewVersion(jsonObject.optString("versionName"))
                            //（必须）下载地址
                            .setApkFileUrl(jsonObject.optString("versionUrl"))
                            //（必须）更新内容
                            .setUpdateLog(jsonObject.optString("update_log"))
                            .setUpdateLog(jsonObject.optString("versionText"))
                            .isConstraint = true

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    return updateAppBean
                }

                //自定义对话框
                override fun hasNewApp(
                    updateApp: UpdateAppBean?,
                    updateAppManager: UpdateAppManager?
                ) {
                    showDiyDialog(updateApp, updateAppManager, activity)
                }

                override fun noNewApp(error: String?) {
                    super.noNewApp(error)

                }

                override fun onBefore() {

                }

                override fun onAfter() {
                }

            })

    }

    private fun showDiyDialog(
        updateApp: UpdateAppBean?,
        updateAppManager: UpdateAppManager?,
        activity: Activity
    ) {
        // A null bean or a null log falls back to empty contact text, while a null newVersion is
        // shown as the text "null".
        val contact = updateApp?.updateLog ?: ""

        val dialog = UpDateDialog(activity)
        dialog.show()
        dialog.setVersionNameText((updateApp?.newVersion).toString() + "")
        dialog.setContactText(contact)

        dialog.setOnUpdataClickedListener(object : UpDateDialog.OnUpdataClickedListener {
            override fun OnUpdataClicked() {
                // Clicking does nothing when updateAppManager is null.
                updateAppManager?.download(object : DownloadService.DownloadCallback {
                    override fun onProgress(progress: Float, totalSize: Long) {
                        dialog.setProgress(progress)
                    }

                    override fun setMax(totalSize: Long) {

                    }

                    override fun onStart() {

                    }

                    // Dismisses the dialog and hands the APK to AppUpdateUtils.installApp, then
                    // kills the app's own process.
                    override fun onFinish(file: File?): Boolean {
                        dialog.dismiss()
                        //apk下载完成，进行更新
                        AppUpdateUtils.installApp(
                            activity, file
                        )

                        Process.killProcess(Process.myPid())
                        return true
                    }

                    override fun onInstallAppAndAppOnForeground(file: File?): Boolean {
                        return false
                    }

                    // A download error shows its message and closes the dialog; no retry is
                    // offered from here.
                    override fun onError(msg: String) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                })
            }
        })
    }
}
