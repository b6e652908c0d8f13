/*
 * Shows one of two static HTML pages in a WebView that is built in code rather than from the
 * layout. init creates the WebView, reads the isAboutUs extra to pick the title and the page, and
 * loads that page from a base URL. The base URL comes from the backend.url system property, or a
 * fixed default when the property is unset. onDestroy tears the WebView down and drops the
 * reference to it.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.userCenter.present.AgreementTipsPresent
import com.renrora.logisticsuser.activity.userCenter.view.AgreementTipsView

import org.greenrobot.eventbus.EventBus

class AgreementTipsAct : BaseActivity<AgreementTipsView, AgreementTipsPresent>(), AgreementTipsView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.web_view_layout)
    lateinit var webViewLayout: LinearLayout


    /**
     * Set from the isAboutUs intent extra in init; when the extra is absent it stays false, which
     * selects the service agreement page.
     */
    private var isAbboutUs: Boolean = false

    /**
     * Created in initWebView and nulled in onDestroy, so it is null before init and after
     * teardown; the safe calls depend on that.
     */
    private var myWebView: WebView? = null

    override fun createView(): AgreementTipsView {
        return this
    }

    override fun createPresenter(): AgreementTipsPresent {
        return AgreementTipsPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (myWebView != null) {
            // Blanks the page, stops loading, detaches the view from its parent and clears
            // history, in that order; destroy() comes last because the WebView should be out of
            // the view hierarchy before it is destroyed.
            myWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)

            myWebView?.stopLoading()
            (myWebView?.parent as ViewGroup).removeView(myWebView)

            myWebView?.clearHistory()

            myWebView?.destroy()
            myWebView = null
        }
    }

    /**
     * 初始化 WebView
     */
    private fun initWebView() {
        myWebView = WebView(applicationContext)
        //使WebView从配置文件中加载布局参数
        webViewLayout!!.addView(
            myWebView,
            webViewLayout!!.layoutParams
        )
        val settings = myWebView!!.settings
        settings.javaScriptEnabled = true
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached, so server-side edits to the pages may not appear.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先使用缓存:

        //这两行代码解决加载自适应
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }


    @OnClick(R.id.back_img)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back_img -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun init() {
        // Must run before the loadUrl calls below; otherwise myWebView is still null and the safe
        // calls load nothing.
        initWebView()
        isAbboutUs = intent.getBooleanExtra("isAboutUs", false)
        if (isAbboutUs) {
            titleTv.text = "关于我们"
            // The page path is appended to the base as is, so a backend.url value must end with a
            // slash.
            myWebView?.loadUrl((System.getProperty("backend.url") ?: "http://203.0.113.10:8088/") + "file/AboutUs.html")
        } else {
            titleTv.text = "用户协议及隐私政策"
            myWebView?.loadUrl((System.getProperty("backend.url") ?: "http://203.0.113.10:8088/") + "file/ServiceAgreement.html")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_aggrement_tips
    }
}
