/*
 * Shows the signed-in user's submitted identity details as read-only fields. From here the user
 * can replace the head photo and resubmit for review, or confirm a dialog to open
 * AfterAuthentication2Act to change details. init asks the presenter for fresh user details, and
 * getUserDetailDataSuccess caches them and fills the views through initData. A picked photo comes
 * back through onActivityResult, which previews it and starts an upload. The step counter and
 * isClickCommit make a commit wait until every pending upload has finished; a successful
 * submission updates the cached user, shows a dialog and closes the screen after one second.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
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
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.activity.userCenter.present.AfterAuthenticationPresent
import com.renrora.logisticsuser.activity.userCenter.view.AfterAuthenticationView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.PictureSelectorManager
import com.renrora.logisticsuser.core.utils.imagePreviewUtil.PicturePreviewBean
import com.luck.picture.lib.PictureSelector
import com.previewlibrary.GPreviewBuilder
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.Timer
import java.util.TimerTask

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem

class AfterAuthenticationAct : BaseActivity<AfterAuthenticationView, AfterAuthenticationPresent>(),
    AfterAuthenticationView {

    /**
     * Starts as the application-wide copy and is replaced by each successful fetch; initData reads
     * from it.
     */
    private var userDetailBean: UserDetailBean? = null
    /**
     * Card image URL taken from the fetched details and sent back unchanged on submission; it is
     * never replaced on this screen.
     */
    private var frontPath = ""
    /**
     * Starts as the stored photo URL and becomes the first string of each upload result; while
     * blank, submission is refused.
     */
    private var headImgPath = ""
    /**
     * Number of photo uploads still pending: each picked image adds one and each upload success
     * removes one.
     */
    private var step = 0
    /**
     * Set when commit is pressed while uploads are pending, so the last upload success triggers
     * the submission instead.
     */
    private var isClickCommit = false

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.id_card_et)
    lateinit var idCardEdt: EditText

    @BindView(R.id.name_et)
    lateinit var nameEdt: EditText

    @BindView(R.id.card_front_img)
    lateinit var cardFrontImg: ImageView

    @BindView(R.id.card_front_delete_img)
    lateinit var frontDeleteImg: ImageView

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    @BindView(R.id.head_view_img)
    lateinit var headIv: ImageView

    @BindView(R.id.tips_tv)
    lateinit var tipsTv: TextView

    @BindView(R.id.tips_layout)
    lateinit var tipsLayout: RelativeLayout

    @BindView(R.id.change_tv)
    lateinit var changeTv: TextView

    override fun init() {
        userDetailBean = MyApplication.instance?.userDetailBean
        // The commit button starts hidden.
        commitTv.visibility = View.GONE
        // Only userAuth 4 or 5 hides the change entry; any other value, null included, leaves it
        // as the layout defines.
        when (userDetailBean?.userAuth) {
            4, 5 -> {
                changeTv.visibility = View.GONE
            }
        }
        // Both fields are display-only; their text comes from the fetched details in initData.
        nameEdt.isEnabled = false
        idCardEdt.isEnabled = false
        // The fields stay empty until getUserDetailDataSuccess runs; on failure only a toast is
        // shown.
        getPresenter().getUserDetailData()
    }

    override fun createView(): AfterAuthenticationView = this

    override fun createPresenter(): AfterAuthenticationPresent = AfterAuthenticationPresent()

    override fun getLayoutId(): Int = R.layout.activity_after_authentication

    private fun initData() {
        nameEdt.setText(userDetailBean?.userName)
        idCardEdt.setText(userDetailBean?.userCardid)
        // A null URL becomes an empty string, so the isNotBlank check skips loading the card
        // image.
        frontPath = if (userDetailBean?.userCardimgUrl == null) "" else userDetailBean?.userCardimgUrl!!
        if (frontPath.isNotBlank())
            Glide.with(this).load(frontPath).into(cardFrontImg)
        headImgPath = if (userDetailBean?.userPhoto == null) "" else userDetailBean?.userPhoto!!
        if (headImgPath.isNotBlank())
            Glide.with(this).load(headImgPath).apply(bitmapTransform(CircleCrop())).into(headIv)
    }

    /**
     * 去审核
     */
    private fun goAuthentication() {
        // The progress dialog opened by the commit click must be closed here, because no request
        // is sent.
        if (headImgPath.isBlank()) {
            showToast("请设置头像")
            dismissProgressDialog()
            return
        }
        // The last argument is passed as the literal "2".
        getPresenter().goAuthentication(
            nameEdt.text.toString(), idCardEdt.text.toString(), frontPath,
            headImgPath, "2"
        )
    }

    fun showReauestSuccessDialog() {
        val requestSuccessDialog = RequestSuccessDialog("已提交认证！", R.mipmap.ic_success)
        requestSuccessDialog.show(supportFragmentManager, "")
        // TimerTask runs on the timer's own thread, so dismissing the dialog and finishing are
        // posted back to the UI thread after 1000 ms.
        Timer().schedule(
            object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        requestSuccessDialog.dismissAllowingStateLoss()
                        finishActivity()
                    }
                }
            },
            1000
        )
    }

    /**
     * 判断权限
     */
    private fun selectPhoto() {
        // RxPermissions emits one boolean for the pair, true only when both storage permissions
        // are granted.
        val mRxPermission = RxPermissions(this)
        mRxPermission
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    showPictureDialog()
                } else {
                    Toast.makeText(this, "未授权无法使用该功能", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * 选择图片
     */
    private fun showPictureDialog() {
        BottomMenuFragment(this).addMenuItems(MenuItem("从相册选择"))
            .addMenuItems(MenuItem("拍照")).setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                override fun onItemClick(textView: TextView?, position: Int) {
                    // The choice is made by label text, not position; any item other than the
                    // album label opens the camera.
                    if (textView?.text.toString() == "从相册选择") {
                        PictureSelectorManager.instance
                            .selectPicture(this@AfterAuthenticationAct, 1, 1, true, false, 20000)
                    } else {
                        PictureSelectorManager.instance
                            .getPictureWithCamera(this@AfterAuthenticationAct, true, false, 20000)
                    }
                }
            }).show()
    }

    /**
     * 图片预览
     */
    private fun previewPicture(compressPath: String) {
        val picturePreviewBeans = ArrayList<PicturePreviewBean>()
        val picturePreviewBean = PicturePreviewBean(compressPath)
        // Each preview item gets an empty Rect as its bounds.
        picturePreviewBean.bounds = Rect()
        picturePreviewBeans.add(picturePreviewBean)
        GPreviewBuilder.from(this)
            .setData(picturePreviewBeans)
            .setCurrentIndex(0)
            .setSingleFling(true)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }

    /**
     * 展示提示dialog
     */
    private fun showTipsDialog() {
        val tipsDialog = TipsDialog("变更信息后需要重新提交审核\n确认变更？")
        tipsDialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
            override fun onCommitClicked() {
                startActivity(Intent(this@AfterAuthenticationAct, AfterAuthentication2Act::class.java))
            }
        })
        tipsDialog.show(supportFragmentManager, "")
    }

    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {
        // The details are stored under "user_data" and also in the application singleton, so later
        // reads see the same user.
        SharedPreferencesTools.getInstance(applicationContext)
            .putObject("user_data", userDetailBean, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = userDetailBean
        this.userDetailBean = userDetailBean
        initData()
    }

    override fun getUserDetailDataFail(string: String) {
        showToast(string)
    }

    override fun upLoadPictureString(string: String) {

    }

    override fun upLoadPictureSuccess(list: List<String>) {
        // Only the first returned string is kept. For example, with two images picked, step is 2;
        // commit sets isClickCommit; the first success leaves step at 1, and the second brings it
        // to 0 and submits using the latest photo.
        headImgPath = list[0]
        step--
        if (step == 0 && isClickCommit) {
            goAuthentication()
        }
    }

    override fun goAuthenticationSuccess() {
        isClickCommit = false
        // Updates the singleton's bean rather than this.userDetailBean, and the !! requires
        // MyApplication.instance to be set.
        val userBean = MyApplication.instance!!.userDetailBean
        // Sets userAuth to 4, the same value that makes init hide the change entry on the next
        // visit.
        userBean.userAuth = 4
        userBean.userPhoto = headImgPath
        SharedPreferencesTools.getInstance(applicationContext)
            .putObject("user_data", userBean, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = userBean
        dismissProgressDialog()
        showReauestSuccessDialog()
    }

    override fun goAuthenticationFail(string: String) {
        showToast(string)
        dismissProgressDialog()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.back_img, R.id.change_tv, R.id.commit_tv, R.id.head_view_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                // The back button is ignored while the progress dialog is showing.
                if (progressDialog?.isShowing == true) {
                    return
                }
                finishActivity()
            }
            R.id.change_tv -> {
                showTipsDialog()
            }
            R.id.commit_tv -> {
                showProgressDialog("正在提交审核，请稍候...")
                // With no uploads pending, submit at once; otherwise the flag defers submission to
                // upLoadPictureSuccess.
                if (step == 0) {
                    goAuthentication()
                } else {
                    isClickCommit = true
                }
            }
            R.id.head_view_img -> {
                // There is nothing to preview without a photo path.
                if (headImgPath.isBlank()) {
                    return
                }
                previewPicture(headImgPath)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            20000 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // An empty result returns before step is raised, so no pending upload is counted.
                if (selectList.isEmpty()) return
                val localMedia = selectList[0]
                // The compressed file is uploaded, while the uncompressed path is shown in the
                // circular preview.
                val file = File(localMedia.compressPath)
                Glide.with(this).load(localMedia.path).apply(bitmapTransform(CircleCrop())).into(headIv)
                // step is raised before the upload starts, so a commit in the meantime waits for
                // it.
                step++
                getPresenter().upLoadPicture(file)
            }
        }
    }
}
