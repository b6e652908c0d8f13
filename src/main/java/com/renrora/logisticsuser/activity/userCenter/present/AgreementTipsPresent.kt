/*
 * Presenter bound to AgreementTipsView that adds nothing to BasePresenter's own behaviour.
 */
package com.renrora.logisticsuser.activity.userCenter.present

import com.renrora.logisticsuser.activity.userCenter.view.AgreementTipsView
import com.renrora.logisticsuser.basemvp.BasePresenter

class AgreementTipsPresent : BasePresenter<AgreementTipsView>() {
}
