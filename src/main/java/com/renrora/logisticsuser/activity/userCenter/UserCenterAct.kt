/*
 * Shows and edits the signed-in user's profile. On each resume it reads the cached user detail
 * from the application object and fills in the name, phone, sex, avatar, order count and a
 * certification status block. Avatar and sex edits go through the presenter. On success, each one
 * starts a fresh detail fetch, and that fetch's callback stores the result in shared preferences
 * and the application object. Two flags, isUploadPhoto and isUploadSex, stay true from the request
 * until a failure callback or the end of the detail fetch clears them. While either flag is set,
 * the back key is held with a toast. Taps lead to dialogs or other screens, chosen by userAuth.
 */
package com.renrora.logisticsuser.activity.userCenter

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.home.dialog.AuthenticationDialog
import com.renrora.logisticsuser.activity.login.ResetAccountAct
import com.renrora.logisticsuser.activity.userCenter.dialog.SexDialog
import com.renrora.logisticsuser.activity.userCenter.present.UserCenterPresent
import com.renrora.logisticsuser.activity.userCenter.view.UserCenterView
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.core.utils.PictureSelectorManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem

/**
 * 功能描述：用户中心页面
 */
class UserCenterAct : BaseActivity<UserCenterView, UserCenterPresent>(), UserCenterView {
    override fun createView(): UserCenterView {
        return this
    }

    override fun createPresenter(): UserCenterPresent {
        return UserCenterPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_center
    }

    override fun init() {
    }

    override fun onResume() {
        super.onResume()
        // The bean is re-read on every resume, so changes saved by screens opened from here (name,
        // account) show on return. It may be null, so every later read uses safe calls.
        userDetailBean=MyApplication.instance?.getUserDetailBean()
        nameTv.text=userDetailBean?.userName

        phoneTv.text=userDetailBean?.userPhone
        showSex()

        // A missing bean or a blank photo URL falls back to the bundled default head image. A
        // remote photo is cached on disk and circle-cropped, but the default image gets no crop.
        if (userDetailBean!=null&&!userDetailBean!!.userPhoto.isBlank()) {
            val requestOptions = RequestOptions()
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            requestOptions.centerCrop()
            Glide.with(this)
                    .load(userDetailBean?.userPhoto)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg!!)
        } else {
            Glide.with(this)
                    .load(resources.getDrawable(R.mipmap.ic_user_head))
                    .into(headImg!!)
        }
        // The name is set here for every state. The userAuth cases 1 and 3 below then replace it
        // with the phone number.
        nameTv.text=userDetailBean?.userName
        // When the phone is null or blank, phone2Tv keeps whatever text it already had.
        if (!userDetailBean?.userPhone.isNullOrBlank())
        {
            phone2Tv.text=userDetailBean?.userPhone
        }
        // With a null bean, Kotlin's toString on a nullable value gives the text "null".
        orderNumTv.text=userDetailBean?.orderSuccess.toString()
        val userType = userDetailBean?.userType
        // The phone row shows for user types 1 and 6, and also when the type is unknown (null bean
        // or null type). Any other type hides it.
        if (userType==null||userType==1||userType==6)
        {
            phoneLayout.visibility=View.VISIBLE
        }else{
            phoneLayout.visibility=View.GONE
        }

        val userAuth = userDetailBean?.userAuth
        // Cases 1 (not certified) and 3 (certification failed) show the uncertified hint, hide
        // phone2 and the certified block, and put the phone in the name slot. Cases 2, 4, 5, 6 and
        // 7 do the reverse. Any other value, including null, leaves these views as the layout or
        // an earlier resume left them.
        when(userAuth){
            1->{
                authLayout.isClickable=true
                authTv.text="未认证"
                authTv.setTextColor(resources.getColor(R.color.green_4))
                uncertifiedTv.visibility=View.VISIBLE
                phone2Tv.visibility=View.GONE
                certifiedLayout.visibility=View.GONE
                nameTv.text=userDetailBean?.userPhone

            }
            2->{
                authLayout.isClickable=true
                authTv.text="已认证 "
                authTv.setTextColor(resources.getColor(R.color.register_text_color))
                uncertifiedTv.visibility=View.GONE
                phone2Tv.visibility=View.VISIBLE
                certifiedLayout.visibility=View.VISIBLE
            }
            3->{
                authLayout.isClickable=true
                authTv.text="认证失败 "
                authTv.setTextColor(resources.getColor(R.color.red_7))
                uncertifiedTv.visibility=View.VISIBLE
                phone2Tv.visibility=View.GONE
                certifiedLayout.visibility=View.GONE
                nameTv.text=userDetailBean?.userPhone
            }
            4->{
                authLayout.isClickable=true
                authTv.text="认证中 "
                authTv.setTextColor(resources.getColor(R.color.login_blue_bg))
                uncertifiedTv.visibility=View.GONE
                phone2Tv.visibility=View.VISIBLE
                certifiedLayout.visibility=View.VISIBLE
            }
            5->{
                authLayout.isClickable=true
                authTv.text="变更信息中 "
                authTv.setTextColor(resources.getColor(R.color.login_blue_bg))
                uncertifiedTv.visibility=View.GONE
                phone2Tv.visibility=View.VISIBLE
                certifiedLayout.visibility=View.VISIBLE
            }
            6,7->{
                // Frozen accounts (6 and 7) mark the certification row unclickable, unlike every
                // other state.
                authLayout.isClickable=false
                authTv.text="帐号冻结中 "
                authTv.setTextColor(resources.getColor(R.color.red_7))
                uncertifiedTv.visibility=View.GONE
                phone2Tv.visibility=View.VISIBLE
                certifiedLayout.visibility=View.VISIBLE
            }
        }
    }

    /**
     * userSex 1 maps to 男 and 2 maps to 女. Any other value, including a null bean, shows 不详.
     */
    private fun showSex() {
        val sex=userDetailBean?.userSex
        if (sex==1)
        {
            sexTv.text="男"
        }else if (sex==2)
        {
            sexTv.text="女"
        }else{
            sexTv.text="不详"
        }
    }

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.head_img)
    lateinit var headImg: ImageView
    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView
    @BindView(R.id.phone_layout)
    lateinit var phoneLayout: LinearLayout
    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView
    @BindView(R.id.authentication_layout)
    lateinit var authLayout: LinearLayout
    @BindView(R.id.authentication_tv)
    lateinit var authTv: TextView
    @BindView(R.id.sex_layout)
    lateinit var sexLayout: LinearLayout
    @BindView(R.id.sex_tv)
    lateinit var sexTv: TextView
    @BindView(R.id.phone2_tv)
    lateinit var phone2Tv: TextView
    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv: TextView
    @BindView(R.id.head_layout)
    lateinit var headLayout: LinearLayout
    @BindView(R.id.uncertified_tv)
    lateinit var uncertifiedTv: TextView
    @BindView(R.id.certified_layout)
    lateinit var certifiedLayout: LinearLayout

    /**
     * Snapshot of the user detail. It is null until the first onResume, refreshed on each resume,
     * and replaced by getUserDetailDataSuccess.
     */
    private var userDetailBean: UserDetailBean?=null

    /**
     * The compressed image file most recently sent for upload.
     */
    private var file: File?=null
    /**
     * Set when an avatar upload starts. It is cleared by upload failure or by the end of the
     * detail fetch that follows, and the back key is blocked while it is true.
     */
    private var isUploadPhoto=false

    /**
     * RxPermissions emits one Boolean for the whole request, which is true only when both storage
     * permissions are granted. Only then does the picker menu open.
     */
    private fun selectPhoto(){
        //申请获取存储读写权限
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!){
                            showPictureDialog()
                        }else{
                            Toast.makeText(this@UserCenterAct,"未授权无法使用该功能"
                            ,Toast.LENGTH_SHORT).show()
                        }
                    }
                })

    }

    /**
     * The chosen item is matched by its label text, not by position. Any label other than the
     * album text goes to the camera. Both pickers return through onActivityResult.
     */
    private fun showPictureDialog(){
        BottomMenuFragment(this)
                .addMenuItems(MenuItem("从相册选择"))
                .addMenuItems(MenuItem("拍照"))
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(v: TextView?, position: Int) {
                        if (v?.text.toString()=="从相册选择")
                        {
                            PictureSelectorManager.getInstance().selectPicture(
                                    this@UserCenterAct,1,1,true)
                        }else{
                            PictureSelectorManager.getInstance().getPictureWithCamera(this@UserCenterAct,true)
                        }
                    }
                })
                .show()
    }

    private var isShowImg=false
    /**
     * Set when a sex choice is sent. It is cleared by resetSexFail, getUserDetailDataFail or
     * getUserDetailDataSuccess, and the back key is blocked while it is true.
     */
    private var isUploadSex=false
    /**
     * The label is updated at once, before the server answers. resetSexFail puts the stored value
     * back if the change is refused.
     */
    private fun showSexDialog(){
        val sexDialog = SexDialog(this)
        sexDialog!!.setOnManClicked(object : SexDialog.OnManClicked {
            override fun onManClick(result: String) {
                sexTv.text=result

                var sex="1"
                // An empty result counts as 男 and sends "1". Any other text sends "2".
                if (result==""||result=="男")
                {
                    sex="1"
                }else{
                    sex="2"
                }

                isUploadSex=true
                presenter.resetSex(sex)
            }
        })
        sexDialog!!.show()
        // The default is applied after show(). userSex 1 preselects 男, and any other value
        // preselects 女.
        if (userDetailBean!=null)
        {
            var text="男"
            if (userDetailBean!!.userSex==1)
            {
                text="男"
            }else{
                text="女"
            }
            sexDialog!!.setDefaultData(text)
        }
    }

    /**
     * This does not clear isUploadPhoto. The detail fetch it starts does, so the back key stays
     * blocked until the refresh ends.
     */
    override fun upLoadUserHeadViewSuccess() {
        presenter.getUserDetailData()
    }

    override fun upLoadUserHeadViewFail(string: String) {
        showToast(string)
        isUploadPhoto=false
    }

    /**
     * The bean is saved under "user_data" and in the application object, so onResume and other
     * screens read the new data. Only the avatar is redrawn here. The other text fields refresh on
     * the next resume, and the sex label was already set by the dialog.
     */
    override fun getUserDetailDataSuccess(userDetailBean: UserDetailBean) {
        SharedPreferencesTools.getInstance(this.applicationContext).
                putObject("user_data",userDetailBean,UserDetailBean::class.java)
        MyApplication.instance?.setUserDetailBean(userDetailBean)
        isUploadPhoto=false
        isUploadSex=false
        this.userDetailBean=userDetailBean
        if (!userDetailBean.userPhoto.isBlank()) {
            val requestOptions = RequestOptions()
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            requestOptions.centerCrop()
            Glide.with(this)
                    .load(userDetailBean.userPhoto)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg!!)
        } else {
            Glide.with(this)
                    .load(resources.getDrawable(R.mipmap.ic_user_head))
                    .into(headImg!!)
        }
    }

    /**
     * Both flags are cleared because this fetch ends both the avatar chain and the sex chain.
     */
    override fun getUserDetailDataFail(string: String) {
        showToast(string)
        isUploadPhoto=false
        isUploadSex=false
    }

    /**
     * On success, the fresh detail is fetched. isUploadSex stays set until that fetch ends.
     */
    override fun resetSexSuccess() {
        presenter.getUserDetailData()
    }

    override fun resetSexFail(string: String) {
        showToast(string)
        // The stored sex is shown again in place of the refused choice.
        showSex()
        isUploadSex=false
    }

    @OnClick(R.id.back_img, R.id.head_layout, R.id.phone_layout, R.id.authentication_layout, R.id.sex_layout, R.id.name_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img ->
                {
                    finishActivity()
                }
            R.id.head_layout -> selectPhoto()
            // The rename screen saves elsewhere. onResume re-reads the bean when this screen
            // returns.
            R.id.name_tv -> startActivity(Intent(this, ResetNameAct::class.java))
            R.id.phone_layout ->
                {
                    //帐号冻结中
                    val bean=MyApplication.instance?.getUserDetailBean()
                    // Frozen accounts (userAuth 6 or 7) get the style-5 AuthenticationDialog
                    // instead of the account reset screen. The bean comes from the application
                    // object, which is the same source onResume uses.
                    if(bean?.userAuth==6||bean?.userAuth==7)
                    {
                        val authenticationDialog = AuthenticationDialog()
                        authenticationDialog!!.setStyle(5)
                        authenticationDialog.show(
                                this@UserCenterAct.getSupportFragmentManager(), "")
                    }else{
                        startActivity(Intent(this,ResetAccountAct::class.java))
                    }
                }
            R.id.authentication_layout ->
                {
                    val userAuth = userDetailBean?.userAuth
                    // States 1 and 3 open the certification form, and states 2, 4, 5, 6 and 7 open
                    // the after-certification screen. A null or unlisted value does nothing.
                    when(userAuth){
                        1,3->{
                            startActivity(Intent(this,AuthenticationAct::class.java))
                        }
                        2,4,5,6,7->{
                            startActivity(Intent(this,AfterAuthenticationAct::class.java))
                        }
                    }

                }
            R.id.sex_layout ->
                {
                    showSexDialog()
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and album results share this path. An empty selection returns with no upload and
        // leaves the flags as they were.
        if (requestCode == PictureConfig.REQUEST_CAMERA ||
                requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isEmpty()) {

                return
            }
            val media = selectList.get(0)

            // The preview loads the original path at once, but the upload below sends
            // compressPath, which is a different file.
            Glide.with(this)
                    .load(media.path)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headImg!!)

            file=File(media.compressPath)
            // The flag is set before the request, so the back key is blocked even if the presenter
            // answers slowly.
            isUploadPhoto=true
            presenter.upLoadUserHeadView(file!!)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's down event is handled here. The photo upload is checked before the
        // sex update, so only one toast shows at a time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isUploadPhoto)
            {
                showToast("正在上传头像，请稍候..")
                return true
            }
            if (isUploadSex)
            {
                showToast("正在修改性别，请稍候..")
                return true
            }
            // With nothing in flight, the screen finishes itself and returns false rather than
            // passing the key to super.
            finishActivity()
            return false

        }
        // All other keys and actions get the default handling.
        return super.onKeyDown(keyCode, event)
    }

}
