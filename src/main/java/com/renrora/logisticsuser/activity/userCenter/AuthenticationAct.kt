/*
 * Collects a user's name, ID card number, ID card front photo and avatar, and submits them for
 * real-name verification. Each picked picture goes through onActivityResult into onResultData,
 * which shows it, raises the pending-upload counter step and starts the upload.
 * upLoadPictureSuccess stores the returned remote URL and lowers the counter. commit checks the
 * form and either submits at once or sets isClickCommit, so that the last upload to finish calls
 * goAuthentication. When the cached user's userAuth is 3, init fetches the user detail again, and
 * getUserDetailDataSuccess fills the form and caches the bean in MyApplication and shared
 * preferences.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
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
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.activity.userCenter.present.AuthenticationPresent
import com.renrora.logisticsuser.activity.userCenter.view.AuthenticationView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.PictureSelectorManager
import com.renrora.logisticsuser.core.utils.imagePreviewUtil.PicturePreviewBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewBuilder
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem

/**
 *  实名认证
 */
class AuthenticationAct : BaseActivity<AuthenticationView, AuthenticationPresent>(), AuthenticationView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.tips_layout)
    lateinit var tipsLayout: RelativeLayout
    @BindView(R.id.tips_tv)
    lateinit var tipsTv: TextView
    //头像
    @BindView(R.id.head_view_img)
    lateinit var headIv: ImageView
    @BindView(R.id.name_et)
    lateinit var nameEdt: EditText
    @BindView(R.id.id_card_et)
    lateinit var idCardEdt: EditText
    @BindView(R.id.card_front_img)
    lateinit var cardFrontImg: ImageView
    @BindView(R.id.card_front_delete_img)
    lateinit var frontDeleteImg: ImageView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView

    //记录正在上传的图片数
    private var step: Int = 0
    //记录用户详情
    private var userDetailBean: UserDetailBean? = null
    //点击提交
    private var isClickCommit = false
    private var isUpLoadImg = false

    /**
     * Passed as it stands as the last argument of the presenter's goAuthentication call; nothing
     * here assigns it.
     */
    private var change: String = ""

    //身份证正面照片保存路径
    private var frontImgUrl: String = ""
    /**
     * Remote avatar URL from the upload or from the user detail; commit will not submit while it
     * is blank, and goAuthenticationSuccess copies it into userPhoto.
     */
    private var headImgUrl: String = ""
    /**
     * Display path of the front photo, either the local compressed file or the loaded remote URL;
     * when it is not blank, tapping the card opens the preview instead of the picker.
     */
    private var frontPath: String = ""
    /**
     * Display path of the avatar, filled the same way as frontPath; the avatar click handler
     * checks it to choose between preview and picker.
     */
    private var headImgPath: String = ""


    /**
     * Only userAuth 3 shows the tips banner and fetches the details again; in every other state
     * the form starts empty, because only getUserDetailDataSuccess fills the fields.
     */
    override fun init() {
        userDetailBean = MyApplication.instance?.userDetailBean

        if (userDetailBean?.userAuth == 3) {
            tipsLayout.visibility = View.VISIBLE
            presenter.getUserDetailData()
        }
    }

    override fun createView(): AuthenticationView? {
        return this
    }

    override fun createPresenter(): AuthenticationPresent? {
        return AuthenticationPresent()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_authentication
    }

    /**
     * Accepts 18 characters (6 digits starting 1-9, a year 18xx, 19xx, 2xxx or 3xxx, month 01-12,
     * day, 3 digits, then a digit or X/x) or 15 digits with a two-digit year. The day part allows
     * 01-31 for every month.
     */
    private val ID_CARD_REGEX = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"


    /**
     * Back does nothing while the progress dialog is showing, so the screen cannot be closed
     * during a submit or a pending deferred submit.
     */
    @OnClick(R.id.back_img, R.id.card_front_img, R.id.commit_tv, R.id.card_front_delete_img, R.id.head_view_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> if (progressDialog?.isShowing != true) finishActivity()

            //前面
            R.id.card_front_img -> onLayoutClicked(frontPath, 10000)

            // When an avatar exists and userAuth is 2, 4 or 5, the tap only previews it; in any
            // other case, including a blank path or state 3, it opens the picker with request code
            // 20000.
            R.id.head_view_img -> {
                if (!headImgPath.isBlank()) {
                    if (userDetailBean?.userAuth == 2) {
                        previewPicture(headImgPath)
                        return
                    }
                    if (userDetailBean?.userAuth == 4) {
                        previewPicture(headImgPath)
                        return
                    }
                    if (userDetailBean?.userAuth == 5) {
                        previewPicture(headImgPath)
                        return
                    }
                }
                selectPhoto(20000)
            }

            //删除
            R.id.card_front_delete_img -> {
                frontDeleteImg.visibility = View.GONE
                Glide.with(this)
                        .load(BitmapFactory.decodeResource(this.resources, R.mipmap.bg_id_card_front))
                        .into(cardFrontImg)
                frontPath = ""
                frontImgUrl = ""
            }

            //提交
            R.id.commit_tv -> commit()
        }
    }

    /**
     * 提交
     */
    private fun commit() {
        // The checks run in order and only the first failing one is reported; with a blank name
        // and no avatar, only the name message appears.
        when {
            nameEdt.text.isBlank() -> showToast("请输入姓名")
            idCardEdt.text.isBlank() -> showToast("请输入身份证号")
            headImgUrl.isBlank() -> showToast("请设置头像")
            frontImgUrl.isBlank() -> showToast("请上传身份证正面照片")
            else -> {
                // The pattern is compiled on each submit; matches() requires the whole text to
                // fit, so surrounding spaces make an otherwise valid number fail.
                val pattern = Pattern.compile(ID_CARD_REGEX)
                if (!pattern.matcher(idCardEdt.text).matches()) {
                    showToast("请输入正确的身份证号")
                    return
                }

                showProgressDialog("正在提交审核，请稍候...")
                // A step of 0 means no upload is pending, so the request goes out now; otherwise
                // the URLs are not final yet, and upLoadPictureSuccess sends the request once step
                // falls back to 0.
                if (step == 0) {
                    goAuthentication()
                } else {
                    isClickCommit = true
                }
            }
        }


    }

    /**
     * Builds a one-item list with an empty Rect as its bounds and opens the previewer on index 0
     * with a number indicator.
     */
    private fun previewPicture(picturePath: String) {
        val picturePreviewBeans: MutableList<PicturePreviewBean> = ArrayList()
        var picturePreviewBean = PicturePreviewBean(picturePath)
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
     * 显示选择的图片并上传
     */
    private fun onResultData(selectList: List<LocalMedia>, showImg: ImageView, deleteImg: ImageView?, type: Int) {
        // Only the first selected item is used; the uploaded file and the stored path both come
        // from compressPath, while the avatar image shown is loaded from media.path.
        val media = selectList[0]
        deleteImg?.visibility = View.VISIBLE
        val file = File(media.compressPath)
        when (type) {
            1 -> {
                frontPath = media.compressPath
                Glide.with(this).load(media.compressPath).into(showImg)
            }

            2 -> {
                headImgPath = media.compressPath
                Glide.with(this)
                        .load(media.path)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(showImg)
            }
        }
        // step is raised before the upload starts, so a commit made during the upload sees a
        // non-zero count; picking both photos in quick succession gives step 2, and submission
        // waits for both callbacks.
        step++
        presenter.upLoadPicture(file, type)
    }

    /**
     * A blank path means nothing is chosen yet, so the picker opens; otherwise the existing
     * picture is previewed.
     */
    private fun onLayoutClicked(picturePath: String, requestCode: Int) {
        if (!picturePath.isBlank()) {
            previewPicture(picturePath)
        } else {
            selectPhoto(requestCode)
        }
    }

    /**
     * 显示请求返回成功的view
     */
    fun showReauestSuccessDialog() {
        // After one second the dialog closes and the activity finishes; the Timer runs its task
        // off the main thread, hence runOnUiThread, and dismissAllowingStateLoss does not throw if
        // the state was already saved.
        val requestSuccessDialog = RequestSuccessDialog("已提交认证！", R.mipmap.ic_success)
        requestSuccessDialog.show(supportFragmentManager, "")
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    requestSuccessDialog.dismissAllowingStateLoss()
                    finishActivity()
                }
            }
        }, 1000)
    }


    private fun goAuthentication() {
        presenter.goAuthentication(nameEdt.text.toString(), idCardEdt.text.toString(), frontImgUrl, headImgUrl, change)
    }

    /**
     * RxPermissions emits true only when both storage permissions are granted, and the picker menu
     * opens only in that case.
     */
    private fun selectPhoto(requestCode: Int) {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean) {
                        if (b) { // 同意了授权申请
                            showPictureDialog(requestCode)
                        } else {
                            Toast.makeText(this@AuthenticationAct, "未授权无法使用该功能", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    private fun showPictureDialog(requestCode: Int) {
        BottomMenuFragment(this)
                .addMenuItems(MenuItem("从相册选择"))
                .addMenuItems(MenuItem("拍照"))
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(p0: TextView?, p1: Int) {
                        // The branch is chosen by the tapped item's text, so only the album entry
                        // selects from the gallery and the other entry uses the camera; both pass
                        // requestCode on, so onActivityResult can tell the front photo (10000)
                        // from the avatar (20000).
                        if (p0?.text.toString() ==
                                "从相册选择") {
                            PictureSelectorManager.getInstance().selectPicture(this@AuthenticationAct, 1, 1,
                                    isCut = true, iscompress = false, requestCode = requestCode)
                        } else {
                            PictureSelectorManager.getInstance().getPictureWithCamera(this@AuthenticationAct,
                                    true, false, requestCode = requestCode)
                        }
                    }
                })
                .show()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; only an empty selection list stops processing.
        if (requestCode == 10000) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isEmpty()) return
            onResultData(selectList, cardFrontImg, frontDeleteImg, 1)
        }

        if (requestCode == 20000) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isEmpty()) return
            onResultData(selectList, headIv, null, 2)
        }

    }

    /**
     * list[0] is taken as the uploaded URL, so the presenter has to deliver at least one entry.
     * step drops by one for each finished upload; at 0, a deferred commit is sent.
     */
    override fun upLoadPictureSuccess(list: MutableList<String>, types: Int) {
        when (types) {
            1 -> frontImgUrl = list[0]
            2 -> headImgUrl = list[0]
        }
        step--
        if (step == 0) {
            //点击提交
            if (isClickCommit) {
                goAuthentication()
            }
        }
    }

    /**
     * A failed upload also lowers step and cancels any deferred commit, so the user has to press
     * submit again; the stored URL for that picture keeps its earlier value.
     */
    override fun upLoadPictureString(string: String) {
        step--
        isClickCommit = false
        isUpLoadImg = false
        showToast(string)
        dismissProgressDialog()
    }

    //认证成功
    override fun goAuthenticationSuccess() {
        // Marks the cached user as userAuth 4 with the new avatar URL and saves it under
        // user_data, so the cached copy shows the submitted state without a new fetch.
        isClickCommit = false
        val userDetailData = MyApplication.instance!!.userDetailBean
        userDetailData.userAuth = 4
        userDetailData.userPhoto = headImgUrl
        SharedPreferencesTools
                .getInstance(applicationContext)
                .putObject("user_data", userDetailData, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = userDetailData
        dismissProgressDialog()
        showReauestSuccessDialog()
    }

    /**
     * Clearing isClickCommit means a later upload completion will not submit on its own.
     */
    override fun goAuthenticationFail(string: String) {
        isClickCommit = false
        isUpLoadImg = false
        showToast(string)
        dismissProgressDialog()
    }


    /**
     * The fresh bean replaces the preference cache, the application copy and the local field
     * before the form is filled.
     */
    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {
        SharedPreferencesTools
                .getInstance(applicationContext)
                .putObject("user_data", userDetailBean, UserDetailBean::class.java)
        MyApplication.instance?.userDetailBean = userDetailBean

        this.userDetailBean = userDetailBean
        //显示提示
        if (userDetailBean?.userAuth == 3) {
            tipsLayout.visibility = View.VISIBLE
            tipsTv.text = this.userDetailBean?.userVerifyremark
        } else {
            tipsLayout.visibility = View.GONE
        }
        nameEdt.setText(userDetailBean.userName)
        idCardEdt.setText(userDetailBean.userCardid)
        // Only states 2 and 5 disable the two text fields.
        if (this.userDetailBean?.userAuth == 2 || this.userDetailBean?.userAuth == 5) {
            nameEdt.isEnabled = false
            idCardEdt.isEnabled = false
        }

        //正面照
        frontPath = userDetailBean.userCardimgUrl
        frontImgUrl = userDetailBean.userCardimgUrl
        if (!frontPath.isBlank()) {
            frontDeleteImg.visibility = View.VISIBLE
            Glide.with(this).load(frontPath).into(cardFrontImg)
        }

        //头像
        headImgPath = userDetailBean.userPhoto
        headImgUrl = userDetailBean.userPhoto
        if (!headImgPath.isBlank()) {
            Glide.with(this)
                    .load(headImgPath)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headIv)
        }

    }

    /**
     * Only a toast reports the failure; the form keeps whatever it showed before.
     */
    override fun getUserDetailDataFail(string: String) {
        showToast(string)
    }

}
