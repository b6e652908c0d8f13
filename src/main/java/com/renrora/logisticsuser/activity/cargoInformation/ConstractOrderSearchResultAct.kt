/*
 * Shows one matched warehouse order passed in by the launching intent and lets the user go on to
 * an order-issuing screen. init reads the "matchOrderBean" extra, fills the labels through
 * initData, then turns the issue button on only when the remaining quantity is above zero. The
 * click handler passes the bean to the presenter's transformData and sends the result on as
 * "cargoInforBean". The bound views must be set before init runs, or the lateinit fields throw.
 */
package com.renrora.logisticsuser.activity.cargoInformation

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.present.ConstractOrderSearchResultPresent
import com.renrora.logisticsuser.activity.cargoInformation.view.ConstractOrderSearchResultView

import java.math.BigDecimal

/**
 * 合同库单位 查询匹配到的对应单子
 */
class ConstractOrderSearchResultAct : BaseActivity<ConstractOrderSearchResultView,ConstractOrderSearchResultPresent>(),ConstractOrderSearchResultView {
    /**
     * The activity itself is the view interface that the presenter talks to.
     */
    override fun createView(): ConstractOrderSearchResultView {
        return this
    }

    override fun init() {
        matchOrderBean = intent.getParcelableExtra("matchOrderBean")
        initData()
        // The BigDecimal comparison goes through compareTo, so scale is ignored: a remaining 0.00
        // counts as zero and gets the gray, non-clickable style, while 12.5 gets the blue,
        // clickable one. A missing bean also takes the gray branch.
        if (matchOrderBean != null && matchOrderBean!!.depotOrderSurplusNumber > BigDecimal.ZERO){
            goBillTv.isClickable = true
            goBillTv.setBackgroundResource(R.drawable.cornor_10_blue)
        }else{
            goBillTv.isClickable = false
            goBillTv.setBackgroundResource(R.drawable.cornor_10_gray)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_constract_order_search_result
    }

    override fun createPresenter(): ConstractOrderSearchResultPresent {
        return  ConstractOrderSearchResultPresent()
    }
    @BindView(R.id.back_img)
    lateinit var backImg:ImageView
    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv:TextView
    @BindView(R.id.have_data_layout)
    lateinit var haveDataLayout:ConstraintLayout
    @BindView(R.id.no_data_layout)
    lateinit var noDataLayout:LinearLayout

    @BindView(R.id.go_bill_tv)
    lateinit var goBillTv:TextView
    //几次
    @BindView(R.id.num_tv)
    lateinit var numTv:TextView
    //粮油品名
    @BindView(R.id.grain_name_tv)
    lateinit var grainNameTv:TextView
    //类型
    @BindView(R.id.grain_type_tv)
    lateinit var grainTypeTv:TextView
    //年份

    @BindView(R.id.year_tv)
    lateinit var yearTv:TextView
    //总量
    @BindView(R.id.total_num_tv)
    lateinit var totalNumTv:TextView
    //剩余量
    @BindView(R.id.surplus_num_tv)
    lateinit var surplusNumTv:TextView
    @BindView(R.id.tv1)
    lateinit var tv1:TextView
    @BindView(R.id.tv2)
    lateinit var tv2:TextView
    @BindView(R.id.tv3)
    lateinit var tv3:TextView
    @BindView(R.id.tv4)
    lateinit var tv4:TextView

    /**
     * Nullable because the intent may lack the extra. It is set once in init and read by both
     * initData and the click handler.
     */
    private var matchOrderBean : MatchOrderBean ?= null

    @OnClick(R.id.back_img, R.id.go_bill_tv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.back_img-> this.finishActivity()
            R.id.go_bill_tv->{
                //跳转开单页面
                if (matchOrderBean == null){
                    return
                }
                val intent = Intent(this, IssueConstractOrderAct::class.java)
                // The !! holds because the early return above leaves this branch when the bean is
                // null.
                val transformData = presenter.transformData(matchOrderBean!!)
                intent.putExtra("cargoInforBean",transformData)
                startActivity(intent)
            }

        }

    }
    @SuppressLint("SetTextI18n")
    private fun initData(){
        // If the bean is null, the templates and concatenations still run and show the text
        // "null", for example "出库单号:null" or "null吨". The plain assignments below set a null text
        // instead.
        orderNumTv.text = "出库单号:${matchOrderBean?.depotOrderId}"
        //几次
        numTv.text ="发单次数："+matchOrderBean?.sendNum+"次"
        grainNameTv.text = matchOrderBean?.grainName
        grainTypeTv.text = matchOrderBean?.grainVarietyName
        yearTv.text = matchOrderBean?.orderYear
        // The quantities are printed with BigDecimal.toString, so the scale stays as it arrived,
        // for example "30.50吨", and the tonne unit is appended.
        totalNumTv.text = matchOrderBean?.depotOrderNumber.toString()+"吨"
        surplusNumTv.text = matchOrderBean?.depotOrderSurplusNumber.toString()+"吨"
        tv1.text = "扦样等级："+matchOrderBean?.orderGraingrade
        tv2.text = "实际存粮地点："+matchOrderBean?.depotName
        tv3.text = "卖方交易商名称："+matchOrderBean?.sellUserName
        tv4.text = "买方交易商："+matchOrderBean?.buyUserName


    }
}
