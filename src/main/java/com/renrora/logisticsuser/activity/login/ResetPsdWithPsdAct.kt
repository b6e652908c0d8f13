/*
 * Change-password screen. The old and new passwords go to ResetPsdWithPsdPresent, and the
 * ResetPsdWithPsdView callbacks show the outcome, closing the screen on success. The submit button
 * is enabled only while both fields are non-blank, and this is re-checked on every text change.
 */
package com.renrora.logisticsuser.activity.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.login.present.ResetPsdWithPsdPresent
import com.renrora.logisticsuser.activity.login.view.ResetPsdWithPsdView

/**
 * 修改密码：输入原密码和新密码
 */
class ResetPsdWithPsdAct : BaseActivity<ResetPsdWithPsdView, ResetPsdWithPsdPresent>(), ResetPsdWithPsdView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.old_psd_edt)
    lateinit var oldPsdEdt: EditText
    @BindView(R.id.new_psd_edt)
    lateinit var newPsdEdt: EditText
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    override fun init() {
        // Runs once after binding, so the button starts disabled with the grey background.
        changeViewClickable()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_psd_with_psd
    }

    override fun createView(): ResetPsdWithPsdView {
        return this
    }

    override fun createPresenter(): ResetPsdWithPsdPresent {
        return ResetPsdWithPsdPresent()
    }

    @OnClick(R.id.back_img, R.id.commit_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> finishActivity()
            R.id.commit_tv -> {
                // Only the new password is length-checked, 6 to 20 inclusive; the old one only has
                // to be non-blank for the button to be enabled.
                if (newPsdEdt.text.length < 6 || newPsdEdt.text.length > 20) {
                    showToast("请设置6-20位密码")
                    return
                }
                presenter.resetPsdWithPsd(oldPsdEdt.text.toString(), newPsdEdt.text.toString())
            }
        }
    }

    @OnTextChanged(value = [R.id.old_psd_edt, R.id.new_psd_edt], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onViewTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        changeViewClickable()
    }

    private fun changeViewClickable() {
        // Whitespace-only text counts as blank and keeps the button disabled.
        if (oldPsdEdt.text.isNotBlank() && newPsdEdt.text.isNotBlank()) {
            commitTv.isClickable = true
            commitTv.setBackgroundResource(R.drawable.bg_clicked_blue)
        } else {
            commitTv.isClickable = false
            commitTv.setBackgroundResource(R.drawable.cornor_20_blue_b2)
        }
    }

    override fun resetPsdWithPsdSuccess() {
        showToast("密码修改成功！")
        finishActivity()
    }

    /**
     * The presenter's message is shown and the screen stays open for another try.
     */
    override fun resetPsdWithPsdFail(string: String) {
        showToast(string)
    }
}
