/*
 * Shows the user's authentication details (name, ID card, card-front image, avatar) and lets the
 * user pick a new avatar and resubmit. init fetches fresh details through the presenter, and
 * getUserDetailDataSuccess caches them and fills the form. A picked image goes from
 * onActivityResult to an upload, and the step field counts uploads that are still running. Commit
 * submits at once when nothing is pending; otherwise it sets isClickCommit and the last successful
 * upload submits. A successful submission sets isAfterChanged and fetches details again, and that
 * second fetch shows the success dialog and closes the screen.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.dialog.AuthenticationDialog
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.activity.userCenter.present.AfterAuthenticationPresent
import com.renrora.logisticsuser.activity.userCenter.view.AfterAuthenticationView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.ActivitiesManager
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.PictureSelectorManager
import com.luck.picture.lib.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.Timer
import java.util.TimerTask

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem

class AfterAuthentication2Act : BaseActivity<AfterAuthenticationView, AfterAuthenticationPresent>(),
    AfterAuthenticationView {
    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.change_tv)
    lateinit var changeTv: TextView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    @BindView(R.id.tips_tv)
    lateinit var tipsTv: TextView
    @BindView(R.id.name_et)
    lateinit var nameEdt: EditText
    @BindView(R.id.id_card_et)
    lateinit var idCardEdt: EditText
    @BindView(R.id.head_view_img)
    lateinit var headIv: ImageView
    @BindView(R.id.card_front_img)
    lateinit var cardFrontImg: ImageView
    @BindView(R.id.card_front_delete_img)
    lateinit var frontDeleteImg: ImageView
    @BindView(R.id.tips_layout)
    lateinit var tipsLayout: RelativeLayout

    /**
     * Starts as the copy held in MyApplication and is replaced by each successful refresh.
     */
    private var userDetailBean: UserDetailBean? = null
    /**
     * Card-front URL from the loaded details. It is never changed here and is sent back as-is on
     * submit.
     */
    private var frontPath = ""
    /**
     * First holds the avatar URL from the loaded details, then the path returned by the latest
     * successful upload. A blank value blocks submission.
     */
    private var headImgPath = ""
    /**
     * Count of uploads started but not finished. onActivityResult raises it; the upload success
     * and fail callbacks lower it. Commit submits at once only when it is 0.
     */
    private var step = 0
    /**
     * Set after a successful submission so the next detail refresh shows the success dialog
     * instead of refilling the form.
     */
    private var isAfterChanged: Boolean = false
    /**
     * True when commit was tapped while uploads were pending, so a finished upload that brings
     * step to 0 starts the submission.
     */
    private var isClickCommit: Boolean=false

    /**
     * Locks the name and ID card fields when the cached userAuth is 2. The form is filled only
     * when the details fetched at the end of this method come back.
     */
    override fun init() {
        userDetailBean = MyApplication.instance?.userDetailBean
        changeTv.visibility = View.GONE
        if (userDetailBean != null) {
            if (userDetailBean!!.userAuth == 2) {
                nameEdt.isEnabled = false
                idCardEdt.isEnabled = false
            }
        }
        presenter.getUserDetailData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_after_authentication
    }

    override fun createView(): AfterAuthenticationView {
        return this
    }

    override fun createPresenter(): AfterAuthenticationPresent {
        return AfterAuthenticationPresent()
    }

    private fun initData() {
        nameEdt.setText(userDetailBean?.userName)
        idCardEdt.setText(userDetailBean?.userCardid)

        frontPath = userDetailBean?.userCardimgUrl ?: ""
        // Images load only for a non-blank URL; otherwise the layout's default image stays.
        if (!frontPath.isNullOrBlank()) {
            Glide.with(this)
                .load(frontPath)
                .into(cardFrontImg)
        }

        headImgPath = userDetailBean?.userPhoto ?: ""
        if (!headImgPath.isNullOrBlank()) {
            // Cropped to a circle, the same way onActivityResult previews a newly picked avatar.
            Glide.with(this)
                .load(headImgPath)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(headIv)
        }
    }

    /**
     * Reached from commit when no uploads are pending, or from upLoadPictureSuccess once the last
     * one finishes. Without an avatar it stops here and closes the progress dialog that commit
     * opened.
     */
    private fun goAuthentication() {
        if (headImgPath.isNullOrBlank()) {
            showToast("请设置头像")
            dismissProgressDialog()
            return
        }

        // Sends the current text of both fields with the card and avatar locations. The result
        // arrives in goAuthenticationSuccess or goAuthenticationFail.
        presenter.goAuthentication(
            nameEdt.text.toString(),
            idCardEdt.text.toString(),
            frontPath,
            headImgPath,
            "1"
        )
    }

    /**
     * Runs after the refresh that follows a submission. One second later it closes itself, asks
     * ActivitiesManager to finish AfterAuthenticationAct, and finishes this screen.
     */
    fun showReauestSuccessDialog() {
        val dialog =
            RequestSuccessDialog(
                "已提交认证！",
                R.mipmap.ic_success
            )
        dialog.show(supportFragmentManager, "")


        val t = Timer()
        t.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs off the main thread, so dialog and activity work is posted to the
                // UI thread. dismissAllowingStateLoss does not throw if the activity state was
                // already saved.
                runOnUiThread {
                    dialog.dismissAllowingStateLoss()
                    ActivitiesManager.getInstance()
                        .finishActivity(AfterAuthenticationAct::class.java)
                    finishActivity()
                }
            }
        }, 1000)


    }

    /**
     * RxPermissions emits true only when every requested permission is granted, so the picker menu
     * needs both storage permissions.
     */
    private fun selectPhoto() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
            .subscribe(object : Consumer<Boolean> {
                @Throws(Exception::class)
                override fun accept(b: Boolean) {
                    if (b) {
                        showPictureDialog()
                    } else {
                        Toast.makeText(this@AfterAuthentication2Act, "未授权无法使用该功能", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Both choices use request code 20000, which onActivityResult matches to pick up the chosen
     * image.
     */
    private fun showPictureDialog() {
        BottomMenuFragment(this)
            .addMenuItems(MenuItem("从相册选择"))
            .addMenuItems(MenuItem("拍照"))
            .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                override fun onItemClick(view: TextView?, position: Int) {
                    // Items are told apart by their text, so this string must match the first menu
                    // label exactly.
                    if (view?.text.toString() == "从相册选择") {
                        PictureSelectorManager.getInstance()
                            .selectPicture(
                                this@AfterAuthentication2Act,
                                1,
                                1,
                                true,
                                false,
                                20000
                            )
                    } else {
                        PictureSelectorManager.getInstance()
                            .getPictureWithCamera(
                                this@AfterAuthentication2Act,
                                true,
                                false,
                                20000
                            )
                    }
                }
            }).show()
    }

    /**
     * Confirming opens AuthenticationAct on top; this screen stays open underneath.
     */
    private fun showChangeDialog() {
        val dialog = TipsDialog(
            "变更信息后需要重新提交审核\n" +
                    "确认变更？"
        )
        dialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
            override fun onCommitClicked() {
                val intent = Intent(this@AfterAuthentication2Act, AuthenticationAct::class.java)
                startActivity(intent)
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Saves the details to shared preferences and MyApplication before using them. After a
     * submission (isAfterChanged) this refresh ends the flow with the success dialog; any other
     * refresh fills the form.
     */
    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {

        SharedPreferencesTools.getInstance(applicationContext)
            .putObject("user_data",userDetailBean, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean=userDetailBean
        this.userDetailBean=userDetailBean
        if (isAfterChanged) {
            // The progress dialog opened by commit stays up through upload, submission and this
            // refresh, and closes here.
            dismissProgressDialog()
            showReauestSuccessDialog()
        }else{
            initData()
        }
    }

    override fun getUserDetailDataFail(string: String) {
        showToast(string)
        dismissProgressDialog()
    }

    /**
     * An upload failed: it counts as finished, a waiting commit is dropped, and the message is
     * shown.
     */
    override fun upLoadPictureString(string: String) {
        step--
        isClickCommit = false
        showToast(string)
        dismissProgressDialog()
    }

    /**
     * Takes the first returned path as the new avatar. Example: commit tapped while step is 1 sets
     * isClickCommit; this success brings step to 0 and submits.
     */
    override fun upLoadPictureSuccess(list: List<String>) {
        headImgPath = list[0]
        step--
        if (step == 0&&isClickCommit) {
            goAuthentication()
        }
    }

    /**
     * Fetches the details again instead of finishing here. With isAfterChanged set, that refresh
     * shows the success dialog.
     */
    override fun goAuthenticationSuccess() {
        isClickCommit = false
        isAfterChanged = true
        presenter.getUserDetailData()
    }

    override fun goAuthenticationFail(string: String) {
        showToast(string)
        dismissProgressDialog()
    }

    @OnClick(
        R.id.back_img,
        R.id.change_tv,
        R.id.commit_tv,
        R.id.head_view_img
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                // Back does nothing while a progress dialog is showing, so the screen cannot be
                // closed in the middle of a submission.
                if (progressDialog != null && progressDialog!!.isShowing) {
                    return
                }
                finishActivity()
            }
            R.id.change_tv -> {
                // When the current userAuth is 6 or 7, AuthenticationDialog is shown instead of
                // the change confirmation.
                if ((MyApplication.instance?.userDetailBean != null && MyApplication.instance?.userDetailBean!!.userAuth == 6)
                    ||
                    (MyApplication.instance?.userDetailBean != null && MyApplication.instance?.userDetailBean!!.userAuth == 7)
                ) {
                    val dialog = AuthenticationDialog()
                    dialog.setStyle(5)
                    dialog.show(supportFragmentManager, "")

                } else {
                    showChangeDialog()
                }
            }
            R.id.commit_tv -> {
                // Opened before the step check. A fail callback, a missing avatar, or the refresh
                // after submission closes it.
                showProgressDialog("正在提交审核，请稍候...")
                if (step == 0) {
                    goAuthentication()
                }else{
                    // submit once the pending uploads have finished
                    isClickCommit = true
                }
            }
            R.id.head_view_img -> selectPhoto()
        }
    }

    /**
     * Previews the original image as a circle at once but uploads the compressed file, counting it
     * in step until the presenter reports back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            20000 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Nothing was picked, so no upload starts and step stays unchanged.
                if (selectList.isEmpty()) {
                    return
                }
                val media = selectList[0]
                val file = File(media.compressPath)

                Glide.with(this)
                    .load(media.path)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headIv)
                step++
                presenter.upLoadPicture(file)
            }
        }
    }
}
