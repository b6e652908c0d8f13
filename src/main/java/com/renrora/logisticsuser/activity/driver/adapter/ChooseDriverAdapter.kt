/*
 * A RecyclerView adapter that lists drivers, with a check mark, a trip-count stepper, an avatar, a
 * masked phone number and a car type label on each row. onBindViewHolder fills each row from its
 * ChooseDriverBean and attaches click listeners. Those listeners change the bean itself, both
 * isChoosed and driverBean.transportationTimes, and getSelectedData later reads those same objects
 * back. The caller reads them to collect the chosen drivers and their trip counts. Rows can also
 * open the driver detail screen, start an SMS, or place a call once RxPermissions grants
 * CALL_PHONE.
 */
package com.renrora.logisticsuser.activity.driver.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.driver.DriverInfromationAct
import com.renrora.logisticsuser.activity.driver.bean.ChooseDriverBean
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class ChooseDriverAdapter : RecyclerView.Adapter<ChooseDriverAdapter.ViewHolder> {
  /**
   * The rows on screen. Listeners write into these bean objects, so the changes are visible to
   * whoever owns the list.
   */
  lateinit var dataList: List<ChooseDriverBean>
  /**
   * Used to inflate rows, to start Glide and to start activities. getPermision casts it to
   * FragmentActivity, so calling a driver only works when it is one.
   */
  lateinit var context: Context
  /**
   * Choices made earlier. Only getSelectedData reads it, and nothing here changes it.
   */
  lateinit var selectedList: List<ChooseDriverBean>

  /**
   * Leaves the lateinit fields unset. Using the adapter before they are assigned throws
   * UninitializedPropertyAccessException.
   */
  constructor() : super() {
  }

  constructor(
    context: Context,
    dataList: List<ChooseDriverBean>,
    selectedList: List<ChooseDriverBean>
  ) : this() {
    this.context = context
    this.dataList = dataList
    this.selectedList = selectedList
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      LayoutInflater.from(context).inflate(
        R.layout.item_choose_driver, parent,
        false
      )
    )
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    if (dataList[position].isChoosed) {
      holder.checkImg.setBackgroundResource(R.mipmap.ic_checked)
    } else {
      holder.checkImg.setBackgroundResource(R.mipmap.ic_unchecked)
    }
    if (!dataList[position].driverBean.photo.isBlank()) {
      val options = RequestOptions()
      options.diskCacheStrategy(DiskCacheStrategy.ALL)
      options.centerCrop()
      val manager = Glide.with(context)
      manager.load(dataList[position].driverBean.photo)
        .apply(options)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .into(holder.headImg)
    } else {
      // Clearing the request keeps a recycled holder from showing the avatar of the row it last
      // displayed, including one still loading.
      Glide.with(context).clear(holder.headImg)
      holder.headImg.setImageResource(R.mipmap.ic_user_head)
    }
    holder.nameTv.text = dataList[position].driverBean.driverName
    holder.carLicenseTv.text = dataList[position].driverBean.carNumber
    // Masks the middle four digits of each 11-digit run, for example 13812345678 becomes
    // 138****5678.
    holder.phoneTv.text = dataList[position].driverBean.phone
      .replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    // A count of 12 is shown as "12单".
    holder.orderNumTv.text = dataList[position].driverBean.orderQuantityCompleted
      .toString() + "单"
    holder.weightTv.text = dataList[position].driverBean.carLoad
    // The holder may be recycled, so the old label is cleared first. Otherwise a null or unknown
    // code would keep the previous row's car type.
    holder.carTypeTv.text = ""
    if (dataList[position].driverBean.carType != null) {
      val carType = dataList[position].driverBean.carType
      // Only codes 1 to 5 have labels. Any other code leaves carTypeTv empty.
      if (carType != null && carType == 1) {
        holder.carTypeTv.text = "小客车"

      } else if (carType != null && carType == 2) {
        holder.carTypeTv.text = "微型货车"
      } else if (carType != null && carType == 3) {
        holder.carTypeTv.text = "轻型货车"
      } else if (carType != null && carType == 4) {
        holder.carTypeTv.text = "中型货车"
      } else if (carType != null && carType == 5) {
        holder.carTypeTv.text = "重型货车"
      }
    }
    holder.numTv.text = dataList[position].driverBean.transportationTimes
    // Each bind attaches new listeners, which replace the holder's earlier ones. Each listener
    // reads the position captured at bind time.
    holder.checkImg.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Choosing a row whose count shows "0" raises it to "1". Unchoosing always resets it to
        // "1", whatever it was, for example "4" becomes "1".
        dataList[position].isChoosed = !dataList[position].isChoosed
        if (dataList[position].isChoosed) {
          holder.checkImg.setBackgroundResource(R.mipmap.ic_checked)
          if (holder.numTv.text.equals("0")) {
            holder.numTv.text = "1"
            //保持数据一致性
            dataList[position].driverBean.transportationTimes = "1"
          }
        } else {
          holder.checkImg.setBackgroundResource(R.mipmap.ic_unchecked)
          holder.numTv.text = "1"
          //保持数据一致性
          dataList[position].driverBean.transportationTimes = "1"
        }
      }
    })
    holder.subImg.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Assumes numTv always holds an integer string. From "3" this gives "2". From "1" or "0" it
        // gives "1" if the row is chosen, otherwise "0": a chosen driver keeps at least one trip.
        var num = (holder.numTv.text.toString().toInt()) - 1
        if (num < 1) {
          holder.numTv.text = "0"
          if (dataList[position].isChoosed) {
            holder.numTv.text = "1"
          } else {
            holder.numTv.text = "0"
          }
        } else {
          holder.numTv.text = "" + num
        }
        //保持数据一致性
        dataList[position].driverBean.transportationTimes = holder.numTv.text.toString()
      }
    })
    holder.addImg.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // There is no upper limit, so "2" becomes "3" and so on. Like the minus button, this
        // parses numTv and writes the result back to the bean.
        var num = (holder.numTv.text.toString().toInt()) + 1
        holder.numTv.text = "" + num
        //保持数据一致性
        dataList[position].driverBean.transportationTimes = holder.numTv.text.toString()
      }
    })
    //查看司机信息
    holder.rootView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        val intent = Intent(context, DriverInfromationAct::class.java)
        // This putExtra overload only takes a Serializable or Parcelable value, so driverBean must
        // be one of these for the line to compile.
        intent.putExtra("driverBean", dataList[position].driverBean)
        context.startActivity(intent)
      }
    })
    //发短信
    holder.sendMessageLayout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        sendSMS(dataList[position].driverBean.phone)
      }
    })
    //打电话
    holder.callPhoneLayout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        getPermision(dataList[position].driverBean.phone)
      }
    })
  }

  /**
   * ACTION_SENDTO with a smsto URI opens a messaging app with the number filled in and an empty
   * body. It needs no permission.
   */
  private fun sendSMS(phone: String) {
    val uri =
      Uri.parse("smsto:$phone")
    val intent =
      Intent(Intent.ACTION_SENDTO, uri)
    intent.putExtra("sms_body", "")
    context.startActivity(intent)
  }

  /**
   * ACTION_CALL dials at once and needs CALL_PHONE. It is only reached from getPermision after the
   * grant comes back true.
   */
  @SuppressLint("MissingPermission")
  private fun callPhone(phone: String) {
    val intent = Intent(
      Intent.ACTION_CALL,
      Uri.parse("tel:$phone")
    )
    context.startActivity(intent)
  }

  /**
   * 获取权限
   * */
  private fun getPermision(phone: String) {
    // The cast throws ClassCastException if context is not a FragmentActivity. The request emits
    // true when the permission is granted; otherwise a toast reports the failure and no call is
    // made.
    val permissions = RxPermissions((context as FragmentActivity))
    permissions.request(Manifest.permission.CALL_PHONE).subscribe(object : Consumer<Boolean> {
      override fun accept(aBoolean: Boolean) {
        if (aBoolean) {
          callPhone(phone)
        } else {
          Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show()
        }
      }
    })
  }

  /**
   * Returns a new list of chosen rows in dataList order, then the earlier choices on pages not loaded.
   */
  fun getSelectedData(): List<ChooseDriverBean> {
    // Example: dataList holds A (chosen) and B (not chosen), and selectedList holds B and C. The
    // result is [A, C]. B is left out because its driverId appears in dataList, even though it is
    // now unchosen there.
    val beanList = ArrayList<ChooseDriverBean>()
    for (bean in dataList) {
      if (bean.isChoosed) {
        beanList.add(bean)
      }
    }
    // filterTo appends to beanList. Each entry scans the whole of dataList by driverId, so the
    // cost grows with the product of the two sizes.
    selectedList.filterTo(beanList) { chosen -> dataList.none { it.driverBean.driverId == chosen.driverBean.driverId } }
    return beanList
  }


  inner class ViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView) {
      ButterKnife.bind(this, itemView)
    }

    @BindView(R.id.head_img)
    lateinit var headImg: ImageView

    @BindView(R.id.name_tv)
    lateinit var nameTv: TextView

    @BindView(R.id.car_lincense_tv)
    lateinit var carLicenseTv: TextView

    @BindView(R.id.phone_tv)
    lateinit var phoneTv: TextView

    @BindView(R.id.weight_tv)
    lateinit var weightTv: TextView

    @BindView(R.id.order_num_tv)
    lateinit var orderNumTv: TextView

    @BindView(R.id.car_type_tv)
    lateinit var carTypeTv: TextView

    @BindView(R.id.send_message_layout)
    lateinit var sendMessageLayout: LinearLayout

    @BindView(R.id.call_phone_layout)
    lateinit var callPhoneLayout: LinearLayout

    @BindView(R.id.sub_img)
    lateinit var subImg: ImageView

    @BindView(R.id.add_img)
    lateinit var addImg: ImageView

    /**
     * Holds the trip count as text. The plus and minus buttons parse it with toInt, so it must
     * only ever hold an integer string.
     */
    @BindView(R.id.num_tv)
    lateinit var numTv: TextView

    @BindView(R.id.check_img)
    lateinit var checkImg: ImageView

    @BindView(R.id.root_view)
    lateinit var rootView: LinearLayout
  }

}
