/*
 * Base presenter that holds a nullable view and collects Rx subscriptions. Call attachView before
 * getView or view, because both throw while detached. detachView clears the view and disposes all
 * collected subscriptions.
 */
package com.renrora.logisticsuser.basemvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter <V: BaseView>{

    protected var mvpView: V? = null
    private var mCompositeDisposable: CompositeDisposable? = null


    fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    fun detachView() {
        this.mvpView = null
        unDisposable()
    }

    fun isViewAttached(): Boolean {
        return mvpView != null
    }

    fun getView(): V {
        return mvpView!!
    }

    val view: V @JvmName("view") get() = getView()

    val isViewAttached: Boolean @JvmName("viewAttached") get() = isViewAttached()

    fun addDisposable(subscription: Disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
        // made after detachView.
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(subscription)
    }

    fun unDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.dispose()
        }
    }
}
