/*
 * Declares nothing of its own, so only BaseView's shared callbacks apply.
 */
package com.renrora.logisticsuser.activity.userCenter.view

import com.renrora.logisticsuser.basemvp.BaseView

interface AgreementTipsView : BaseView {

}
