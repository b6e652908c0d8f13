/*
 * Lets the user add a new address or edit an existing one, depending on whether an address arrives
 * in the launching intent. The location comes from a map-picking screen, and the contact name and
 * phone can come from the phone's contacts. Both results come back through onActivityResult and
 * are stored in lat, lon, formatAddress and the input fields. commit checks the fields and hands
 * the values to the presenter's addAddress or editAddress. The presenter reports back through the
 * success and fail callbacks; on success a refresh event is posted, a success dialog shows and the
 * screen closes shortly after.
 */
package com.renrora.logisticsuser.activity.address

import android.content.Intent
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.address.present.AddCollectionAccressPresent
import com.renrora.logisticsuser.activity.address.view.AddCollectionAccressView
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoMap.SelectAddressInMapAct
import com.renrora.logisticsuser.activity.driver.dialog.RequestSuccessDialog
import com.renrora.logisticsuser.bean.CollectionAddressData
import com.renrora.logisticsuser.bean.DeliverCargoData
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * 添加/编辑地址
 */
class AddCollectionAccressAct : BaseActivity<AddCollectionAccressView, AddCollectionAccressPresent>(), AddCollectionAccressView {

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView

    @BindView(R.id.address_list)
    lateinit var addressList: TextView

    @BindView(R.id.choose_address_tv)
    lateinit var chooseAddressTv: TextView

    @BindView(R.id.detail_address_edt)
    lateinit var detailAddressEdt: EditText

    @BindView(R.id.contacts_edt)
    lateinit var contactsEdt: EditText

    @BindView(R.id.contacts_phone_edt)
    lateinit var contactsPhoneEdt: EditText

    @BindView(R.id.contacts_img)
    lateinit var contactsImg: ImageView

    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    /**
     * commit treats lat and lon both being 0.0 as "no location chosen yet"; they are set from the
     * incoming address or from the map result.
     */
    private var lat = 0.0
    private var lon = 0.0
    /**
     * Formatted address from the map picker, put in front of the detail text when saving.
     */
    private var formatAddress = ""
    private var collectionAddressData: CollectionAddressData? = null
    /**
     * Set only when an address was passed in, and makes commit call editAddress instead of
     * addAddress.
     */
    private var isEditState = false
    override fun init() {
        collectionAddressData = intent.getParcelableExtra("deliverCargoData")
        collectionAddressData?.let {
            isEditState = true
            chooseAddressTv.text = it.address
            detailAddressEdt.setText(it.detailAddress)
            // Stored coordinates are "lat,lon", so "30.5,114.3" gives lat 30.5 and lon 114.3, the
            // same order commit writes back.
            val list = it.longitudeAndLatitude?.split(",")
            lat = list?.get(0)?.toDouble() ?: 0.0
            lon = list?.get(1)?.toDouble() ?: 0.0
            contactsEdt.setText(it.receiver)
            contactsPhoneEdt.setText(it.receiverPhone)
            commitTv.text = "修改"
        }
    }

    override fun createView(): AddCollectionAccressView = this

    override fun getLayoutId() = R.layout.activity_add_collection_address
    override fun createPresenter() = AddCollectionAccressPresent()


    @OnClick(R.id.back_img, R.id.choose_address_tv, R.id.address_list, R.id.commit_tv, R.id.contacts_img)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> { //返回
                finishActivity()
            }

            R.id.choose_address_tv -> { //在地图上选择地址
                val intent = Intent(this, SelectAddressInMapAct::class.java)
                if (!TextUtils.isEmpty(chooseAddressTv.text.trim())) {
                    intent.putExtra("latitude", lat)  //如果不为空，传递上次选的
                    intent.putExtra("longitude", lon)
                }
                // Request code 10000 routes the map result to the matching branch in
                // onActivityResult.
                startActivityForResult(intent, 10000)
            }
            R.id.address_list -> { //地址列表
                startActivity(Intent(this, AddressListAct::class.java))
            }
            R.id.commit_tv -> { //添加/修改
                commit()
            }
            R.id.contacts_img -> { //联系人信息
                jumpToContacts()
            }
        }
    }


    /**
     * 从手机通讯录获取联系人电话
     */
    private fun jumpToContacts(){
        val intent = Intent(Intent.ACTION_PICK)
        // Limiting the pick to phone-number items makes the returned uri point to a row that has
        // NUMBER and DISPLAY_NAME columns.
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, 20000)
    }


    private fun commit() {
        // Checks run in the order detail, name, phone, location; the first failure shows a toast
        // and returns, so nothing reaches the presenter.
        val detailAddress = detailAddressEdt.text
        if (detailAddress.isBlank()) {
            showToast("请输入详细地址如门牌号仓库号")
            return
        }


        val name = contactsEdt.text
        if (name.isBlank()) {
            showToast("请选择联系人")
            return
        }

        val phone = contactsPhoneEdt.text
        if (phone.isBlank()) {
            showToast("请输入联系人电话")
            return
        }


        if (lat == 0.0 && lon == 0.0) {
            showToast("请先在地图上选择目标地址")
            return
        }

        if (isEditState) {
            // If the detail text contains formatAddress, that many leading characters are cut off;
            // otherwise formatAddress is put in front, so formatAddress "A" with detail "B"
            // becomes "AB".
            var addressStr = detailAddressEdt.text.toString()
            if (addressStr.contains(formatAddress)) {
                addressStr = addressStr.substring(formatAddress.length)
            } else {
                addressStr = formatAddress + addressStr
            }
            // The id of the passed-in address selects the record to change, and the coordinates
            // are sent as "lat,lon".
            presenter.editAddress(collectionAddressData!!.addressId,
                    chooseAddressTv.text.toString(),
                    lat.toString() + "," + lon,
                    addressStr,
                    contactsEdt.text.toString(),
                    contactsPhoneEdt.text.toString())
        } else {
            // A new address stores formatAddress followed by the detail text.
            presenter.addAddress(chooseAddressTv.text.toString(),
                    lat.toString() + "," + lon,
                    formatAddress + detailAddressEdt.text.toString(),
                    contactsEdt.text.toString(),
                    contactsPhoneEdt.text.toString()
            )
        }
    }

    fun showReauestSuccessDialog(tips: String) {
        val dialog = RequestSuccessDialog(tips, R.mipmap.ic_success);
        dialog.show(supportFragmentManager, "");
        // After 800 ms the dialog closes and the screen finishes.
        val timer = Timer();
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the timer's thread; the dialog and the screen are closed on the
                // main thread, even after the screen's state was saved.
                runOnUiThread {
                    dialog.dismissAllowingStateLoss()
                    finishActivity()
                }
            }
        }, 800);
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data intent changes nothing.
        data?.let {
            when (requestCode) {
                10000 -> {//选择地址
                    val deliverCargoData = it.getParcelableExtra<DeliverCargoData>("chooseAddressInMap")!!
                    chooseAddressTv.text = deliverCargoData.buildName
                    formatAddress = deliverCargoData.formatAddress
                    // The detail text is cleared because it belonged to the previous location.
                    detailAddressEdt.setText("")
                    val latlan = deliverCargoData.latLan.split(",")
                    lat = latlan[0].toDouble()
                    lon = latlan[1].toDouble()
                }

                20000 -> {
                    // Any exception during the lookup is caught and ignored, leaving the fields as
                    // they were set so far.
                    try {
                        val uri = it.data
                        if (uri != null) {
                            // Columns are later read by index in this projection order: 0 is the
                            // number and 1 is the name.
                            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            val cursor = contentResolver.query(uri, projection, null, null, null)!!
                            // If several rows come back, the last row's values stay in the fields.
                            while (cursor.moveToNext()) {
                                val name = cursor.getString(1).replace(" ", "")
                                // Spaces and hyphens are removed, so "123-456 789" becomes
                                // "123456789".
                                val phone = cursor.getString(0).replace(" ", "").replace("-", "")
                                contactsEdt.setText(name)
                                contactsPhoneEdt.setText(phone)
                            }
                            cursor.close()
                        }

                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun addAddressSuccess() {
        // The refresh event is posted before the dialog shows; the edit callback does the same.
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_COLLECTION_ADDRESS))
        showReauestSuccessDialog("添加成功！")
    }

    /**
     * The presenter's message is shown as a toast, and the form stays open for another try.
     */
    override fun addAddressFail(msg: String) {
        showToast(msg)
    }

    override fun editAddressSuccess() {
        EventBus.getDefault().post(MessageEvent(Constants.EVENTBUS_REFRESH_COLLECTION_ADDRESS))
        showReauestSuccessDialog("修改成功！")
    }

    override fun editAddressFail(msg: String) {
        showToast(msg)
    }

}
