package com.renrora.logisticsuser.activity.home

import android.content.Intent

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.home.present.SplashPresent
import com.renrora.logisticsuser.activity.home.view.SplashView

import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity<SplashView, SplashPresent>(), SplashView {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private val timer = Timer()

    override fun init() {
        // Timer runs the task on its own background thread 2000 ms after init, then opens the home
        // screen, unless this screen was destroyed first. The splash activity is not finished here.
        timer.schedule(object : TimerTask(){
            override fun run() {
                startActivity(Intent(this@SplashActivity,HomeUserAct::class.java))
            }

        }, 2000)
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun createView(): SplashView {
        return this
    }

    override fun createPresenter(): SplashPresent {
        return SplashPresent()
    }

}
