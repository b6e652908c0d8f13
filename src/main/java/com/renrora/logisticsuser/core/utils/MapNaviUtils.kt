/*
 * Checks for the map app named by PN_GAODE_MAP and opens its driving route through an amapuri
 * route URI with the start and destination.
 */
package com.renrora.logisticsuser.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object MapNaviUtils {

    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    /**
     * 是否安装了高德地图
     */
    fun isGdMapInstalled(context: Context): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // mapped to false.
            context.packageManager.getPackageInfo(PN_GAODE_MAP, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 打开高德地图驾车导航；起点坐标为0时以"我的位置"为起点
     */
    fun openGaoDeNavi(context: Context, slat: Double, slon: Double, sname: String?,
                      dlat: Double, dlon: Double, dname: String) {
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.packageName)
        if (slat != 0.0 || slon != 0.0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon)
                .append("&sname=").append(Uri.encode(sname ?: ""))
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
            .append("&dname=").append(Uri.encode(dname)).append("&dev=0&t=0")
        // Names are URI-encoded so spaces and Chinese text survive in the query string.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
        // Without the app installed, startActivity throws ActivityNotFoundException, so check
        // isGdMapInstalled first. NEW_TASK lets a non-Activity context launch it.
        intent.setPackage(PN_GAODE_MAP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
