/*
 * View contract for the splash screen, adding nothing to BaseView.
 */
package com.renrora.logisticsuser.activity.home.view

import com.renrora.logisticsuser.basemvp.BaseView

interface SplashView : BaseView
