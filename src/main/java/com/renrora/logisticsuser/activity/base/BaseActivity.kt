/*
 * Base for activities in this MVP setup. onCreate runs a fixed sequence: layout, ButterKnife
 * binding, presenter creation and view attach, registration with ActivitiesManager, the
 * transparent status bar, then both init hooks. onDestroy detaches the presenter, unbinds the
 * views and hides any progress dialog. It also supplies shared BaseView behaviour such as toasts,
 * the progress dialog and the logout-to-login flow. Subclasses supply the layout id, presenter,
 * view and init().
 */
package com.renrora.logisticsuser.activity.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LifecycleRegistryOwner
import butterknife.ButterKnife
import butterknife.Unbinder
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.basemvp.BaseView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.ActivitiesManager
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.ButtonUtils
import com.renrora.logisticsuser.core.utils.StatusBarHelper
import com.jaeger.library.StatusBarUtil

abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : FragmentActivity(),
    LifecycleRegistryOwner, BaseView {

    protected var unbinder: Unbinder? = null
    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getPresenter() declared below.
     */
    @get:JvmName("presenter")
    protected lateinit var presenter: P // 管理Presenter层
    protected var view: V? = null       // 管理View层
    protected var progressDialog: ProgressDialog? = null

    /**
     * Created lazily by getLifecycle; getmRegistry reads it directly and throws if getLifecycle
     * has not run yet.
     */
    protected lateinit var mRegistry: LifecycleRegistry

    override fun onDestroy() {
        super.onDestroy()
        //解绑presenter
        presenter.detachView()
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        //隐藏加载框
        dismissProgressDialog()
    }
    override fun getLifecycle(): LifecycleRegistry {
        // Creating the registry on first request means a call that arrives before field setup,
        // such as one from a superclass constructor, still gets a registry.
        if (!::mRegistry.isInitialized) mRegistry = LifecycleRegistry(this)
        return mRegistry
    }
    fun getPresenter(): P = presenter

    fun finishActivity() {
        ActivitiesManager.getInstance().finishActivity()
    }

    fun getmRegistry(): LifecycleRegistry {
        return mRegistry
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun hideLoading() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    }

    override fun showErr() {
        TODO("not implemented")
    }

    override fun getContext(): Context {
        return this

    }
    /**
     * Blanks the stored token and replaces the user data with an empty UserDetailBean, both in
     * SharedPreferences and in the application object, then opens LoginAct; this activity is not
     * finished here.
     */
    override fun goLogin(isShow : Boolean) {
        if(isShow){
          showToast("登陆凭证过期，请重新登陆！")
        }
        SharedPreferencesTools.getInstance(applicationContext)
                .putStringValue("user_token", "")
        MyApplication.getInstance()?.setUserToken("")
        SharedPreferencesTools.getInstance(applicationContext)
                .putObject("user_data", UserDetailBean(), UserDetailBean::class.java)
        MyApplication.getInstance()?.setUserDetailBean(UserDetailBean())
        startActivity(Intent(this, LoginAct::class.java))
    }

    /**
     * 显示加载框
     *
     * @param tips 加载框内容
     */
    fun showProgressDialog(tips: String) {
        // The dialog is created once and reused; each call reapplies the settings and replaces the
        // message, and the dialog closes on back press but not on an outside touch.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.setCancelable(true)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setTitle("提示")
        progressDialog?.setMessage(tips)
        progressDialog?.show()
    }

    /**
     * 隐藏加载框
     */
    fun dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so onDestroy can call it
        // without checking.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        doBeforSetContentView()
        setContentView(getLayoutId()) //加载视图
        // Binding has to follow setContentView so that ButterKnife finds the inflated views.
        unbinder = ButterKnife.bind(this) //ButterKnife初始化
        // A subclass returning null from createPresenter throws here.
        presenter = createPresenter()!! //创建presenter
        // The view is created and attached only if it is not already set, and a null from
        // createView throws at view!!.
        if (view == null) {
            view = createView()
            presenter.attachView(view!!)
        }
        ActivitiesManager.getInstance().addActivity(this) //此页面添加到管理类

        //透明状态
        statusBarTransparent()

        // Both init hooks run after the presenter is attached, the Bundle version first, so either
        // can call the presenter.
        init(savedInstanceState)

        init()
    }

    /**
     * 初始化presenter
     *
     * @return presenter对象
     */
    abstract fun createPresenter(): P?

    /**
     * 初始化view
     *
     * @return ActivityView对象
     */
    abstract fun createView(): V?

    /**
     * 加载布局
     *
     * @return 布局文件id
     */
    abstract fun getLayoutId(): Int

    /**
     * 此方法在setContentView之前调用
     */
    open fun doBeforSetContentView() {}

    /**
     * 此方法在setContentView之后调用
     *
     * @param savedInstanceState flag
     */
    open fun init(savedInstanceState: Bundle?) {}

    /**
     * 初始化操作
     */
    abstract fun init()

    /**
     * 将activity设置成透明状态栏
     */
    fun statusBarTransparent() {
        StatusBarUtil.setTransparent(this)
        StatusBarHelper.setStatusBarLightMode(this)
    }

    fun isFastDoubleClick(buttonId: Int, diff: Long = 2000): Boolean {
        return ButtonUtils.isFastDoubleClick(buttonId, diff)
    }

}
