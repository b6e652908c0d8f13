/*
 * Shows a cargo order taken from the launching intent, lets the user edit how it is dispatched
 * (quantity, minimum load, price, deadline date and time, receiver and remark), checks the input,
 * and returns the edited order over EventBus. init reads the bean into cargoInforBean and then
 * fills the views through initData. That same field is the shared state that commit later
 * overwrites with the edited text. Two picker dialogs fill the deadline date and time views. Both
 * commit and the clear dialog post a MessageEvent first and then call finishBrforeAppointActivity
 * with HomeUserAct.
 */
package com.renrora.logisticsuser.activity.cargoInformation

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoInformation.present.IssueConstractOrderPresent
import com.renrora.logisticsuser.activity.cargoInformation.view.IssueConstractOrderView
import com.renrora.logisticsuser.activity.home.HomeUserAct
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.bean.CargoInforBean
import com.renrora.logisticsuser.constants.Constants
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.managers.ActivitiesManager
import com.renrora.logisticsuser.core.utils.SoftKeyboardUtils
import com.google.gson.Gson

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * 发布合同订单
 */
class IssueConstractOrderAct: BaseActivity<IssueConstractOrderView, IssueConstractOrderPresent>(), IssueConstractOrderView {

    /**
     * These lateinit views must be bound before init calls initData, because reading an unbound
     * lateinit property throws instead of returning null.
     */
    @BindView(R.id.back_img)
    lateinit var backImg: ImageView
    @BindView(R.id.clear_data_tv)
    lateinit var clearDataTv: TextView
    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv: TextView
    @BindView(R.id.grain_name_tv)
    lateinit var grainNameTv: TextView
    @BindView(R.id.grain_type_tv)
    lateinit var grainTypeTv: TextView
    @BindView(R.id.year_tv)
    lateinit var yearTv: TextView
    @BindView(R.id.total_num_tv)
    lateinit var totalNumTv: TextView
    @BindView(R.id.have_data_layout)
    lateinit var haveDataLayout: ConstraintLayout
    @BindView(R.id.num_tv)
    lateinit var numTv: TextView
    @BindView(R.id.weight_edt)
    lateinit var weightEdt: EditText
    @BindView(R.id.surplus_num_tv)
    lateinit var surplusNumTv: TextView
    @BindView(R.id.min_weight_edt)
    lateinit var minWeightEdt: EditText
    @BindView(R.id.time_edt)
    lateinit var timeEdt: EditText
    @BindView(R.id.price_edt)
    lateinit var priceEdt: EditText
    @BindView(R.id.start_time_tv)
    lateinit var startTimeTv: TextView
    @BindView(R.id.start_second_time_tv)
    lateinit var startSecondTimeTv: TextView
    @BindView(R.id.receiver_edt)
    lateinit var receiverEdt: EditText
    @BindView(R.id.remake_layout)
    lateinit var remakeLayout: FrameLayout
    @BindView(R.id.remark_edt)
    lateinit var remarkEdt: EditText
    @BindView(R.id.commit_tv)
    lateinit var commitTv: TextView
    @BindView(R.id.tv1)
    lateinit var tv1: TextView
    @BindView(R.id.tv2)
    lateinit var tv2: TextView
    @BindView(R.id.tv3)
    lateinit var tv3: TextView
    @BindView(R.id.tv4)
    lateinit var tv4: TextView


    /**
     * This is null when the intent has no "cargoInforBean" extra. commit then builds a fresh bean
     * rather than writing into nothing.
     */
    private var cargoInforBean: CargoInforBean? = null

    override fun init() {
        // getParcelableExtra returns null when the key is absent, so every later read of the bean
        // uses safe calls.
        cargoInforBean = intent.getParcelableExtra("cargoInforBean")
        initData()
    }

    override fun createView(): IssueConstractOrderView {
        return this
    }

    override fun createPresenter(): IssueConstractOrderPresent {
        return IssueConstractOrderPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_issue_constract_order
    }

    private fun initData(){
        // When the bean or a property is null, the template prints the literal word null, for
        // example "出库单号:null".
        orderNumTv.text = "出库单号:${cargoInforBean?.depotOrderId}"
        numTv.text = "发单次数：${cargoInforBean?.sendNum}次"
        grainNameTv.text = cargoInforBean?.grainName
        grainTypeTv.text = cargoInforBean?.grainVarietyName
        yearTv.text = cargoInforBean?.orderYear
        totalNumTv.text = "${cargoInforBean?.depotOrderNumber}吨"
        surplusNumTv.text = "${cargoInforBean?.depotOrderSurplusNumber}吨"
        tv1.text = "扦样等级：${cargoInforBean?.orderGraingrade}"
        tv2.text = "实际存粮地点：${cargoInforBean?.depotName}"
        tv3.text = "卖方交易商名称：${cargoInforBean?.sellUserName}"
        tv4.text = "买方交易商：${cargoInforBean?.buyUserName}"

        // Prefilling the editable fields from the bean means a bean that already holds values
        // shows them again, ready to be changed.
        weightEdt.setText(cargoInforBean?.totalWeight)
        minWeightEdt.setText(cargoInforBean?.minTransportNumber)
        priceEdt.setText(cargoInforBean?.transportRefPrice)
        timeEdt.setText(cargoInforBean?.limitTranstCompleTime)
        receiverEdt.setText(cargoInforBean?.receivingParty)
        startTimeTv.setText(cargoInforBean?.endTransportTime)
        startSecondTimeTv.setText(cargoInforBean?.endTransportSecondTime)
        remarkEdt.setText(cargoInforBean?.remark)
    }

    /**
     * All three calendars start at the current moment, so the picker opens on now and only allows
     * dates from now up to 30 days ahead. The chosen date is formatted by the presenter's
     * dateToString.
     */
    private fun showTimeDialog(){
        val startCalendar = Calendar.getInstance()
        val minCalendar = Calendar.getInstance()
        val maxCalendar = Calendar.getInstance()
        maxCalendar.add(Calendar.DATE, 30)

        val dialog = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                date?.let {
                    val dateStr = presenter.dateToString(it)
                    startTimeTv.text = dateStr
                }
            }

        }).setDate(startCalendar).setRangDate(minCalendar, maxCalendar)
            .setSubmitColor(Color.rgb(21, 124, 245))
            .setCancelColor(Color.rgb(21, 124, 245))
            .build()
        dialog.show()
    }

    /**
     * Only the hour and minute columns are shown. Any date part of the chosen Date is dropped by
     * the "HH:mm" pattern, so 2:05 pm is stored as "14:05".
     */
    private fun showTimeDialog2(){
        val startCalendar = Calendar.getInstance()

        val dialog = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                date?.let {
                    val dateFormat = SimpleDateFormat("HH:mm")
                    val dateStr = dateFormat.format(it)
                    startSecondTimeTv.text = dateStr
                }
            }
        }).setDate(startCalendar)//起始日期
            .setType(booleanArrayOf(false, false, false, true, true, false))// 只显示时分
            .setSubmitColor(Color.rgb(21, 124, 245))
            .setCancelColor(Color.rgb(21, 124, 245))
            .build()
        dialog.show()
    }

    /**
     * The checks run in a fixed order and stop at the first failure. Blank fields are checked
     * first, then numeric parsing, then the two weight limits. Any failure shows a toast and
     * returns before the bean is touched, so a rejected submit changes nothing.
     */
    private fun commit(){
        if (verfyTextView(weightEdt, "请输入本次发单数量")) {
            return
        }
        if (verfyTextView(minWeightEdt, "请输入本次最小起运量")) {
            return
        }
        if (verfyTextView(priceEdt, "请输入参考运输价格")) {
            return
        }
        if (verfyTextView(startTimeTv, "请设置订单截至时间")) {
            return
        }
        if (verfyTextView(startSecondTimeTv, "请设置订单截至时间")) {
            return
        }
        // Text that is no number, such as a lone ".", counts as not entered.
        val weight = weightEdt.text.toString().toBigDecimalOrNull() ?: return showToast("请输入本次发单数量")
        // BigDecimal compareTo ignores scale. With 25 left, an entry of "25.0" compares as 0 and
        // passes, while "25.01" gives 1 and is rejected, and the field is cleared.
        if (weight.compareTo(cargoInforBean?.depotOrderSurplusNumber) > 0){
            showToast("本次发单数量不可大于总剩余重量")
            weightEdt.setText("")
            return
        }

        val minWeight = minWeightEdt.text.toString().toBigDecimalOrNull() ?: return showToast("请输入本次最小起运量")
        // The minimum load may equal the dispatch quantity but not exceed it: weight 10 with
        // minimum 10 passes, while minimum 10.5 is rejected and that field is emptied.
        if (minWeight > weight){
            showToast("本次最小起运量不可大于本次发单数量")
            minWeightEdt.setText("")
            return
        }

        // A new bean is created only when the intent supplied none, so an existing bean keeps its
        // other properties, such as depotOrderId, when it is serialized.
        if (cargoInforBean == null){
            cargoInforBean = CargoInforBean()
        }
        // The raw field text is stored rather than the parsed BigDecimal, so an entry such as
        // "030" is kept exactly as typed.
        cargoInforBean?.totalWeight = weightEdt.text.toString()
        cargoInforBean?.minTransportNumber = minWeightEdt.text.toString()
        cargoInforBean?.transportRefPrice = priceEdt.text.toString()
        cargoInforBean?.limitTranstCompleTime = timeEdt.text.toString()
        cargoInforBean?.endTransportTime = startTimeTv.text.toString()
        cargoInforBean?.endTransportSecondTime = startSecondTimeTv.text.toString()
        cargoInforBean?.receivingParty = receiverEdt.text.toString()
        cargoInforBean?.remark = remarkEdt.text.toString()

        // The whole bean travels as JSON under EVENT_SEND_CARGO_INFORBEAN, and the receiver has to
        // parse it back into CargoInforBean.
        val stringData = Gson().toJson(cargoInforBean)
        // The event is posted before finishBrforeAppointActivity runs, so the payload is sent
        // while this screen is still alive.
        EventBus.getDefault().post(MessageEvent(Constants.EVENT_SEND_CARGO_INFORBEAN, stringData))
        ActivitiesManager.getInstance().finishBrforeAppointActivity(HomeUserAct::class.java)
    }


    /**
     * isNullOrBlank also rejects text that is only spaces, so a field holding "   " counts as
     * empty and its tip is shown.
     */
    private fun verfyTextView(textView: TextView, tips: String): Boolean {
        // 校验不通过返回 true，校验通过返回 false
        if (textView.text.isNullOrBlank()) {
            showToast(tips)
            return true
        }
        return false
    }

    /**
     * The confirm prompt guards the clear action. Only the confirm button has a listener here, and
     * that path mirrors commit: post an event, then finish.
     */
    private fun showDeleteDialog(){
        val dialog = TipsDialog("确定要清除该订单信息吗？")
        dialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener{
            override fun onCommitClicked() {
                // EVENT_CLEAN_CARGO_INFORBEAN carries no payload and signals clearing the order data.
                EventBus.getDefault().post(MessageEvent(Constants.EVENT_CLEAN_CARGO_INFORBEAN))
                ActivitiesManager.getInstance().finishBrforeAppointActivity(HomeUserAct::class.java)
            }

        })
        // The fragment is shown with an empty tag, so it cannot be looked up by tag later.
        dialog.show(supportFragmentManager, "")
    }

    /**
     * One handler serves all six clickable views and picks the action by view id.
     */
    @OnClick(R.id.commit_tv, R.id.clear_data_tv,R.id.remake_layout, R.id.back_img, R.id.start_time_tv, R.id.start_second_time_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_img -> {
                finishActivity()
            }
            R.id.start_time_tv -> {
                // The soft keyboard is hidden before the picker opens, because the keyboard may
                // still be up from one of the text fields.
                SoftKeyboardUtils.hideSoftKeyboard(this)
                showTimeDialog()
            }
            R.id.start_second_time_tv -> {
                SoftKeyboardUtils.hideSoftKeyboard(this)
                showTimeDialog2()
            }
            R.id.remake_layout -> {
                // The remark field is made focusable and focused first, because the keyboard is
                // shown for the focused view. This lets a tap anywhere in the surrounding frame
                // start typing in the remark.
                remarkEdt.isFocusable = true
                remarkEdt.requestFocus()
                SoftKeyboardUtils.showSoftKeyboard(this, remarkEdt)
            }
            R.id.commit_tv -> {
                commit()
            }
            R.id.clear_data_tv -> {
                showDeleteDialog()
            }
        }
    }
}
