/*
 * Lets the user change their nickname: the field starts with the cached nickname, a non-blank
 * entry goes to the presenter, and on success the presenter is asked to reload the user details.
 * The reloaded details are written to shared preferences under "user_data" and to MyApplication
 * before the screen closes, so both cached copies show the new nickname. A failure at either
 * request only shows a toast and leaves the screen open.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.userCenter.present.ResetNamePresent
import com.renrora.logisticsuser.activity.userCenter.view.ResetNameView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools

/**
 * describe：修改昵称页面
 */
class ResetNameAct : BaseActivity<ResetNameView, ResetNamePresent>(), ResetNameView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.name_edt)
    lateinit var nameEdt: EditText
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    override fun init() {
        // If there is no application instance or no cached user detail, null is passed and the
        // field starts empty.
        nameEdt.setText(MyApplication.instance?.userDetailBean?.userNickname)
    }

    override fun createView(): ResetNameView {
        return this
    }

    override fun createPresenter(): ResetNamePresent {
        return ResetNamePresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_name
    }

    override fun resetNickNameSuccess() {
        // Rather than patching the cached bean locally, a second request fetches the full details
        // from the presenter.
        presenter.getUserDetailData()
    }

    override fun resetNickNameFail(string: String) {
        showToast(string)
    }

    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {
        // Saving to preferences and then to the in-memory copy, before finishing, keeps later
        // screens and later launches on the same data.
        SharedPreferencesTools.getInstance(applicationContext)
            .putObject("user_data", userDetailBean, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = userDetailBean
        finishActivity()
    }

    override fun getUserDetailDataFail(string: String) {
        showToast(string)
    }

    @OnClick(R.id.back_img, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.commit_tv -> {
                // Whitespace-only input such as "   " is rejected, but text that passes is sent
                // untrimmed, so " Tom " goes out with its spaces.
                if (nameEdt.text.isNullOrBlank()) {
                    showToast("修改后昵称不可为空！")
                    return
                }

                presenter.resetNickName(nameEdt.text.toString())
            }
        }
    }
}
