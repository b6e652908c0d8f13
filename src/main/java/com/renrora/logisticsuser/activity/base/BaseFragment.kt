package com.renrora.logisticsuser.activity.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.renrora.logisticsuser.basemvp.BasePresenter
import com.renrora.logisticsuser.basemvp.BaseView

/**
 * Subclasses supply the layout, presenter and view. The layout is inflated, bound and initialised
 * once per fragment (a later onCreateView returns the same root), so init() runs once and pairs
 * with onDestroy, which detaches the presenter and unbinds the views. Dialogs and the login jump
 * are the host BaseActivity's.
 */
abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : Fragment(), BaseView {

    protected var unbinder: Unbinder? = null
    @get:JvmName("presenter")
    protected lateinit var presenter: P // 管理Presenter层
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getContentViewId(), container, false) //加载视图
            unbinder = ButterKnife.bind(this, rootView!!) //ButterKnife初始化
            presenter = createPresenter() //创建presenter
            presenter.attachView(createView())
            init()
        }
        (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        //解绑presenter
        if (::presenter.isInitialized) presenter.detachView()
        unbinder?.unbind()
    }

    fun getPresenter(): P = presenter

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErr() {}

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun getContext(): Context = super.getContext()!!

    override fun goLogin(isShow: Boolean) {
        (activity as? BaseView)?.goLogin(isShow)
    }

    /**
     * 显示加载框
     */
    fun showProgressDialog(tips: String) {
        (activity as? BaseActivity<*, *>)?.showProgressDialog(tips)
    }

    /**
     * 隐藏加载框
     */
    fun dismissProgressDialog() {
        (activity as? BaseActivity<*, *>)?.dismissProgressDialog()
    }

    /**
     * 加载布局
     */
    abstract fun getContentViewId(): Int

    abstract fun createPresenter(): P

    abstract fun createView(): V

    /**
     * 初始化操作，在视图绑定之后调用一次
     */
    abstract fun init()
}
