/*
 * Tests the user centre: the profile display, changes of sex and nickname, avatar upload,
 * real-name authentication with its upload counter and validation toasts, the read-only view of
 * approved data, the resubmission of changes and the frozen-account dialog. Account and
 * authentication states come from BackendServer; the second account starts unauthenticated.
 * Pictures are random temporary files, and pick hands them to the screen as an album result.
 * uploadsPending reads the screen's private upload counter, so tests wait for uploads to settle
 * before submitting. approvedAuthentication builds approved data with direct backend calls instead
 * of the UI.
 */
package com.renrora.logisticsuser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewActivity
import com.previewlibrary.enitity.IThumbViewInfo
import com.renrora.logisticsuser.activity.userCenter.AfterAuthentication2Act
import com.renrora.logisticsuser.activity.userCenter.AfterAuthenticationAct
import com.renrora.logisticsuser.activity.userCenter.AuthenticationAct
import com.renrora.logisticsuser.activity.userCenter.ResetNameAct
import com.renrora.logisticsuser.activity.userCenter.UserCenterAct
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File
import kotlin.random.Random

class UserCenterTest : AppTest() {
    /**
     * A number that passes the screen's ID check, while the short "12345" below is rejected.
     */
    private val idNumber = "340104199202021234"

    /**
     * Storage permissions are granted up front so picking a picture doesn't stop at a permission
     * prompt.
     */
    @Before
    fun grantStorage() = grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Tests read the user stored in the application singleton and wait on its fields, because the
     * screens reload it after each change.
     */
    private fun user() = MyApplication.getInstance().userDetailBean

    /**
     * Each picture holds 256 random bytes, so the avatar test's byte comparison can only match the
     * file that was actually uploaded; the file is deleted when the JVM exits.
     */
    private fun picture(): File = File.createTempFile("picked", ".png").apply { writeBytes(Random.nextBytes(256)); deleteOnExit() }

    /** Picks [file] in the bottom menu's album, answering the picker's request as PictureSelector does. */
    private fun pick(activity: Activity, file: File) {
        Thread.sleep(850) // PictureSelector ignores a second start within 800 ms
        clickInDialog("从相册选择")
        // The album start is taken from the for-result queue and also popped from the plain
        // started-activity queue, so a later nextStartedActivity check, such as the preview at
        // 451, sees the next start and not the picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity
        // Both the path and the compressed path point at the file, marked as compressed, so
        // whichever path the screen reads gives the same file.
        val media = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        waitFor { true }
    }

    /**
     * Reads the private int field named step by reflection, and tests treat 0 as no upload
     * pending; renaming that field breaks every wait that uses this.
     */
    private fun uploadsPending(auth: AuthenticationAct) = AuthenticationAct::class.java.getDeclaredField("step").apply { isAccessible = true }.getInt(auth)

    private fun openAuthentication(): AuthenticationAct {
        val center = openUserCenter(openHomeAs("13800000002"))
        // The unauthenticated account shows its phone number in the name slot.
        assertEquals("未认证", text(center, R.id.authentication_tv))
        assertEquals("13800000002", text(center, R.id.name_tv))
        click(center, R.id.authentication_layout)
        return next(center) as AuthenticationAct
    }

    /** 李四's authentication as the stand-in holds it once submitted and approved; returns the picture's URL. */
    private fun approvedAuthentication(): String {
        // Uploads one picture with a token for the second account, takes the URL from the first
        // entry of the message array, and submits it as both the card and the photo.
        val token = BackendServer.issueToken("13800000002")
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "card.png", RequestBody.create(MediaType.parse("image/png"), picture())).build()
        val url = call("fileupload", token, upload)["message"].asJsonArray[0].asString
        call("users/realNameAuth", token, FormBody.Builder().add("userName", "李四").add("userCardid", idNumber)
            .add("userCardimg", url).add("userPhoto", url).add("change", "").build())
        // Sets auth state 2, which the user centre shows as authenticated; logging in again
        // reloads the stored user with it.
        BackendServer.setUserAuth("13800000002", 2)
        logInAs("13800000002")
        return url
    }

    private fun openAfterAuthentication(): AfterAuthenticationAct {
        val center = openUserCenter(openHome())
        // The expected label keeps the trailing space the screen puts on it.
        assertEquals("已认证 ", text(center, R.id.authentication_tv))
        click(center, R.id.authentication_layout)
        val after = next(center) as AfterAuthenticationAct
        waitFor("the submitted data") { text(after, R.id.id_card_et) == idNumber }
        return after
    }

    @Test
    fun theProfileShowsTheStoredUser() {
        val center = openUserCenter(openHomeAs("13800000001"))
        assertEquals("张三", text(center, R.id.name_tv))
        assertEquals("13800000001", text(center, R.id.phone_tv))
        assertEquals("男", text(center, R.id.sex_tv))
        assertEquals("1", text(center, R.id.order_num_tv))
        val auth = center.findViewById<TextView>(R.id.authentication_tv)
        assertEquals("已认证 ", auth.text.toString())
        // An authenticated state is also shown in the register text colour.
        assertEquals(center.getColor(R.color.register_text_color), auth.currentTextColor)
    }

    @Test
    fun theChosenSexIsSavedAndShown() {
        val center = openUserCenter(openHomeAs("13800000001"))
        click(center, R.id.sex_layout)
        clickInDialog(R.id.women)
        clickInDialog(R.id.commit_tv)
        // Sex value 2 is the one shown below with the female label.
        waitFor("the reloaded user") { user().userSex == 2 }
        assertEquals("女", text(center, R.id.sex_tv))
    }

    @Test
    fun aPickedAvatarIsUploadedAndServedBack() {
        val center = openUserCenter(openHomeAs("13800000001"))
        val file = picture()
        click(center, R.id.head_layout)
        pick(center, file)
        waitFor("the new avatar") { user().userPhoto.isNotEmpty() }
        assertTrue(user().userPhoto.startsWith(backendUrl))
        // The avatar URL must point at the backend and serve back exactly the picked bytes.
        assertArrayEquals(file.readBytes(), fetch(user().userPhoto))
    }

    @Test
    fun realNameAuthenticationUploadsThePicturesAgainAfterAFailedOneAndGoesUnderReview() {
        val auth = openAuthentication()
        type(auth, R.id.name_et to "李四")
        type(auth, R.id.id_card_et to idNumber)
        click(auth, R.id.head_view_img)
        // The next upload fails; the counter must still drop to 0, and the photo is picked again
        // before moving on.
        BackendServer.failNext("/fileupload")
        pick(auth, picture())
        waitFor("the failed upload to count down") { uploadsPending(auth) == 0 }
        click(auth, R.id.head_view_img)
        pick(auth, picture())
        click(auth, R.id.card_front_img)
        pick(auth, picture())
        // Tapping a picture that is already set opens the preview instead of the bottom menu.
        click(auth, R.id.card_front_img)
        assertEquals(GPreviewActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        waitFor("the uploads") { uploadsPending(auth) == 0 }
        click(auth, R.id.commit_tv)
        // Auth state 4 is the under-review state, and the screen finishes after submitting.
        waitFor("the review state") { user().userAuth == 4 && auth.isFinishing }
        assertEquals("认证中 ", text(openUserCenter(openHome()), R.id.authentication_tv))
    }

    @Test
    fun authenticationNamesEachMissingFieldAndForgetsADeletedPicture() {
        val auth = openAuthentication()
        // Each pair is the toast expected while that field is still missing and the action that
        // fills it, so the loop checks the fields in this order. The ID field gets the invalid
        // "12345" here, which is only rejected once everything else is present.
        val missing = listOf("请输入姓名" to { type(auth, R.id.name_et to "李四") }, "请输入身份证号" to { type(auth, R.id.id_card_et to "12345") },
            "请设置头像" to { click(auth, R.id.head_view_img); pick(auth, picture()) },
            "请上传身份证正面照片" to { click(auth, R.id.card_front_img); pick(auth, picture()) })
        for ((message, fill) in missing) {
            waitFor("the uploads") { uploadsPending(auth) == 0 }
            click(auth, R.id.commit_tv)
            waitForToast(message)
            fill()
        }
        waitFor("the upload") { uploadsPending(auth) == 0 }
        // Deleting the front picture makes it missing again, so its message comes back.
        click(auth, R.id.card_front_delete_img)
        // Clears the recorded toasts, so that the identical message from the loop can't satisfy
        // the next wait.
        ShadowToast.reset()
        click(auth, R.id.commit_tv)
        waitForToast("请上传身份证正面照片")
        click(auth, R.id.card_front_img)
        pick(auth, picture())
        waitFor("the upload") { uploadsPending(auth) == 0 }
        click(auth, R.id.commit_tv)
        waitForToast("请输入正确的身份证号")
        type(auth, R.id.id_card_et to idNumber)
        click(auth, R.id.commit_tv)
        // Once every field is valid, submitting reaches the under-review state 4 and finishes the
        // screen.
        waitFor("the submission") { user().userAuth == 4 && auth.isFinishing }
    }

    @Test
    fun theSubmittedDataIsShownWithAPreviewOfThePicture() {
        val url = approvedAuthentication()
        val after = openAfterAuthentication()
        assertEquals("李四", text(after, R.id.name_et))
        // Submitted data is read-only here: the name field is disabled.
        assertFalse(after.findViewById<EditText>(R.id.name_et).isEnabled)
        click(after, R.id.head_view_img)
        val preview = shadowOf(after).nextStartedActivity
        assertEquals(GPreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives the URL that approvedAuthentication uploaded.
        assertEquals(url, preview.getParcelableArrayListExtra<IThumbViewInfo>(GPreviewActivity.EXTRA_DATA)!![0].getUrl())
    }

    @Test
    fun changedAuthenticationDataIsResubmitted() {
        approvedAuthentication()
        val after = openAfterAuthentication()
        // Asking to change the data goes through a confirmation dialog before the editing screen
        // opens with the submitted data.
        click(after, R.id.change_tv)
        clickInDialog(R.id.commit_tv)
        val change = next(after) as AfterAuthentication2Act
        waitFor("the submitted data") { text(change, R.id.id_card_et) == idNumber }
        click(change, R.id.head_view_img)
        pick(change, picture())
        click(change, R.id.commit_tv)
        // A resubmission reaches auth state 5 and finishes both the editing screen and the one
        // that opened it.
        waitFor("the changed data under review") { user().userAuth == 5 && change.isFinishing && after.isFinishing }
        assertEquals("变更信息中 ", text(openUserCenter(openHome()), R.id.authentication_tv))
    }

    @Test
    fun aFrozenAccountGetsTheFrozenDialog() {
        // State 6 shows the frozen label, makes the authentication row unclickable and makes a tap
        // on the phone row open the frozen dialog.
        BackendServer.setUserAuth("13800000001", 6)
        val center = openUserCenter(openHomeAs("13800000001"))
        assertEquals("帐号冻结中 ", text(center, R.id.authentication_tv))
        assertFalse(center.findViewById<View>(R.id.authentication_layout).isClickable)
        click(center, R.id.phone_layout)
        // The safe calls let the wait pass over the time before any dialog exists.
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title_tv)?.text == "帐号冻结中" }
    }

    @Test
    fun theNicknameIsChangedFromTheProfileName() {
        val center = openUserCenter(openHomeAs("13800000001"))
        click(center, R.id.name_tv)
        val rename = next(center) as ResetNameAct
        assertEquals("张三", text(rename, R.id.name_edt))
        // A nickname of a single space is rejected with a toast and nothing is saved.
        type(rename, R.id.name_edt to " ")
        click(rename, R.id.commit_tv)
        assertEquals("修改后昵称不可为空！", toast())
        type(rename, R.id.name_edt to "老张")
        click(rename, R.id.commit_tv)
        waitFor("the reloaded user") { user().userNickname == "老张" && rename.isFinishing }
        click(center, R.id.name_tv)
        // Reopening the rename screen shows the saved nickname.
        assertEquals("老张", text(next(center), R.id.name_edt))
    }
}
