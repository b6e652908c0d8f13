/*
 * Presenter for the splash screen, adding nothing to BasePresenter.
 */
package com.renrora.logisticsuser.activity.home.present

import com.renrora.logisticsuser.activity.home.view.SplashView
import com.renrora.logisticsuser.basemvp.BasePresenter

class SplashPresent : BasePresenter<SplashView>()
