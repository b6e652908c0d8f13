/*
 * Lets the user fill in or edit a cargo record and returns it to the calling screen as a
 * parcelable extra named cargoInforBean. init copies any bean passed in under that key into the
 * form. onViewClicked routes taps to the two time pickers, to the remark field or to commit.
 * commit checks the required fields, writes the form into the bean (creating one if none came in)
 * and ends with result code 1. The presenter formats the date chosen in the first picker, and
 * matchingOrderFail clears the order id.
 */
package com.renrora.logisticsuser.activity.cargoInformation

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.present.CargoInforPresent
import com.renrora.logisticsuser.activity.cargoInformation.view.CargoInforView
import com.renrora.logisticsuser.bean.CargoInforBean
import com.renrora.logisticsuser.core.utils.SoftKeyboardUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CargoInforAct : BaseActivity<CargoInforView, CargoInforPresent>(), CargoInforView {
    @BindView(R.id.start_time_tv)
    lateinit var startTimeTv: TextView
    @BindView(R.id.start_second_time_tv)
    lateinit var startSecondTimeTv: TextView

    @BindView(R.id.order_id_edt)
    lateinit var orderIdEdt: EditText
    @BindView(R.id.cargo_edt)
    lateinit var cargpEdt: EditText
    @BindView(R.id.weight_edt)
    lateinit var weightEdt: EditText
    @BindView(R.id.min_weight_edt)
    lateinit var minWeightEdt: EditText
    @BindView(R.id.price_edt)
    lateinit var priceEdt: EditText
    @BindView(R.id.time_edt)
    lateinit var timeEdt: EditText
    @BindView(R.id.receiver_edt)
    lateinit var receiverEdt: EditText
    @BindView(R.id.remark_edt)
    lateinit var remarkEdt: EditText

    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    @BindView(R.id.remake_layout)
    lateinit var remakeLayout: FrameLayout

    /**
     * Null when the screen was opened without a bean; commit creates one lazily so a new record
     * can still be returned.
     */
    private var cargoInforBean: CargoInforBean? = null
    override fun init() {
        // The key must match the one used in commit, since the caller reads the edited bean back
        // from the same key.
        cargoInforBean = intent.getParcelableExtra("cargoInforBean")
        if (cargoInforBean != null) {
            setData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cargo_infor
    }

    override fun createPresenter(): CargoInforPresent {
        return CargoInforPresent()
    }

    override fun createView(): CargoInforView {
        return this
    }

    private fun setData() {
        // The order id is only shown here; commit never copies it back, so depotOrderId keeps the
        // value the bean arrived with.
        orderIdEdt.setText(cargoInforBean?.depotOrderId)
        cargpEdt.setText(cargoInforBean?.transportGoods)
        weightEdt.setText(cargoInforBean?.totalWeight)
        minWeightEdt.setText(cargoInforBean?.minTransportNumber)
        priceEdt.setText(cargoInforBean?.transportRefPrice)
        timeEdt.setText(cargoInforBean?.limitTranstCompleTime)
        startTimeTv.text=cargoInforBean?.endTransportTime
        startSecondTimeTv.text=cargoInforBean?.endTransportSecondTime
        receiverEdt.setText(cargoInforBean?.receivingParty)
        remarkEdt.setText(cargoInforBean?.remark)
    }

    private fun commit() {
        // Fields are checked in screen order and only the first blank one is reported. The order
        // id, time, receiver and remark fields are optional. The two deadline fields share one
        // message.
        if (verfyTextView(cargpEdt, "请输入运输物品")) return
        if (verfyTextView(weightEdt, "请输入总重量")) return
        if (verfyTextView(minWeightEdt, "请输入单次最小起运量")) return
        if (verfyTextView(priceEdt, "请输入参考运输价格")) return
        if (verfyTextView(startTimeTv, "请设置订单截至时间")) return
        if (verfyTextView(startSecondTimeTv, "请设置订单截至时间")) return

        // Text that is no number, such as a lone ".", counts as not entered.
        val totalWeight = weightEdt.text.toString().toBigDecimalOrNull() ?: return showToast("请输入总重量")
        val minWeight = minWeightEdt.text.toString().toBigDecimalOrNull() ?: return showToast("请输入单次最小起运量")
        // compareTo ignores scale, so "5.0" against "5" counts as equal and passes; a total of 10
        // with a minimum of 12 gives a positive result, shows the toast and clears only the
        // minimum field.
        if (minWeight.compareTo(totalWeight)>0) {
            showToast("单次最小起运量不可大于总重量")
            minWeightEdt.setText("")
            return
        }


        if (cargoInforBean == null) {
            cargoInforBean = CargoInforBean()
        }

        cargoInforBean?.transportGoods = cargpEdt.text.toString()
        // The raw text is stored rather than the parsed BigDecimal, so "010" is kept as typed.
        cargoInforBean?.totalWeight = weightEdt.text.toString()
        cargoInforBean?.minTransportNumber = minWeightEdt.text.toString()
        cargoInforBean?.transportRefPrice = priceEdt.text.toString()
        cargoInforBean?.limitTranstCompleTime = timeEdt.text.toString()
        cargoInforBean?.endTransportTime =startTimeTv.text.toString()
        cargoInforBean?.endTransportSecondTime=startSecondTimeTv.text.toString()
        cargoInforBean?.receivingParty = receiverEdt.text.toString()
        cargoInforBean?.remark = remarkEdt.text.toString()

        var intent = Intent()
        intent.putExtra("cargoInforBean", cargoInforBean)
        // Result code 1 is used instead of RESULT_OK, so the caller must compare against 1 to
        // accept the returned bean.
        setResult(1, intent)
        finishActivity()
    }

    /**
     * Returns true when the caller should stop. isBlank makes whitespace-only input count as
     * missing.
     */
    private fun verfyTextView(textView: TextView, tips: String): Boolean {
        if (null == textView.text || textView.text.isBlank()) {
            showToast(tips)
            return true
        }
        return false
    }

    private fun showTimeDialog() {
        val calendar = Calendar.getInstance() //当前时间
        val minCalendar = Calendar.getInstance()  //设置最小时间
        val maxCalendar = Calendar.getInstance()  //设置最大时间
        // The picker is limited to the span from now until 30 days ahead; the lower bound is the
        // moment the dialog opens, not the start of today.
        maxCalendar.add(Calendar.DATE, 30) //设置 当前时间后三十天
        val timePickerView = TimePickerBuilder(this, object : OnTimeSelectListener{
            override fun onTimeSelect(date: java.util.Date?, v: View?) {
                //选中事件回调
                if(date!=null){
                    // The text shown, and later stored as endTransportTime, is whatever format the
                    // presenter's dateToString produces.
                    val dateFormatString= presenter.dateToString(date)
                    startTimeTv.text=dateFormatString
                }
            }
        })
            .setDate(calendar)
            .setRangDate(minCalendar, maxCalendar)
            .setSubmitColor(Color.rgb(21, 124, 245))
            .setCancelColor(Color.rgb(21, 124, 245))
            .build()
        timePickerView.show()
    }

    private fun showTimeDialog2() {
        val calendar = Calendar.getInstance() //当前时间
        val timePickerView = TimePickerBuilder(this, object : OnTimeSelectListener{
            override fun onTimeSelect(date: Date?, v: View?) {
                //选中事件回调
                if(date!=null){
                    // Uses the device's default locale, and the picker has no range, so any hour
                    // and minute is accepted.
                    val dateFormatString =SimpleDateFormat("HH:mm").format(date)
                    startSecondTimeTv.text=dateFormatString
                }
            }
        })
            .setDate(calendar)
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setSubmitColor(Color.rgb(21, 124, 245))
            .setCancelColor(Color.rgb(21, 124, 245))
            .build()
        timePickerView.show()
    }

    override fun matchingOrderSuccess(matchOrderBean: MatchOrderBean) {
    }


    override fun matchingOrderFail(message: String) {
        // Clearing the order id prevents an id that failed to match from staying in the form.
        showToast(message)
        orderIdEdt.setText("")
    }

    @OnClick(R.id.back_img, R.id.commit_tv,R.id.remake_layout,R.id.start_time_tv,R.id.start_second_time_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img ->finishActivity()
            R.id.start_time_tv -> {
                // The keyboard is hidden first so it does not stay open over the picker dialog.
                SoftKeyboardUtils.hideSoftKeyboard(this)
                showTimeDialog()
            }
            R.id.start_second_time_tv -> {
                SoftKeyboardUtils.hideSoftKeyboard(this)
                showTimeDialog2()
            }
            R.id.commit_tv -> commit()
            R.id.remake_layout->{
                // A tap anywhere on the surrounding layout moves focus to the remark field and
                // opens the keyboard for it.
                remarkEdt.setFocusable(true)
                remarkEdt.requestFocus()
                SoftKeyboardUtils.showSoftKeyboard(this,remarkEdt)
            }
        }
    }

}
