/*
 * Empty interface declaring nothing beyond BaseView.
 */
package com.renrora.logisticsuser.activity.cargoInformation.view

import com.renrora.logisticsuser.basemvp.BaseView

interface IssueConstractOrderView : BaseView {
}
