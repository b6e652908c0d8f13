/*
 * Searches contract orders by typed text and shows a paged, two-column list of past search strings
 * that can be picked, deleted one by one or cleared. The presenter does the requests and answers
 * through the view callbacks here: history loaded or failed, delete done or failed, match found or
 * failed. listData is both the adapter's backing list and the source for the index-based clicks
 * and deletes, so every change to it is followed by notifyDataSetChanged. currentPage only
 * advances when a history page comes back non-empty, and a search shows a progress dialog that
 * both match callbacks dismiss.
 */
package com.renrora.logisticsuser.activity.cargoInformation

import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.cargoInformation.bean.MatchOrderBean
import com.renrora.logisticsuser.activity.cargoInformation.present.ConstractOrderSearchPresent
import com.renrora.logisticsuser.activity.cargoInformation.view.ConstractOrderSearchView
import com.renrora.logisticsuser.activity.home.dialog.TipsDialog
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.adapter.ConstractOrderSearchAdapter

/**
 *@描述: 合约订单查询
 */
class ConstractOrderSearchAct : BaseActivity<ConstractOrderSearchView, ConstractOrderSearchPresent>(),
  ConstractOrderSearchView {
  @BindView(R.id.back_img)
  lateinit var backImg: ImageView
  @BindView(R.id.clear_search_iv)
  lateinit var clearSearchIv: ImageView
  @BindView(R.id.edit_text)
  lateinit var editText: EditText
  @BindView(R.id.more_iv)
  lateinit var moreIv: ImageView
  @BindView(R.id.recycler_view)
  lateinit var recyclerView: RecyclerView
  @BindView(R.id.nestedScrollView)
  lateinit var nestedScrollView: NestedScrollView
  @BindView(R.id.delete_iv)
  lateinit var deleteIv: ImageView
  @BindView(R.id.search_tv)
  lateinit var searchTv: TextView

  /**
   * Built in initRecyclerView over the same listData instance, so the callbacks change the list in
   * place and then notify the adapter.
   */
  private var adapter: ConstractOrderSearchAdapter? = null
  @Volatile
  private var listData: MutableList<String> = mutableListOf()
  //页大小
  private var pageSize = 6
  // 当前页，默认是1
  private var currentPage = 1

  /**
   * The list is set up before the first history request, which asks for page 1 with 6 items.
   */
  override fun init() {
    initRecyclerView()
    clearSearchIv.visibility = View.GONE
    presenter.historyMatchingOrder(currentPage.toString(), pageSize.toString())
  }

  override fun createView(): ConstractOrderSearchView {
    return this
  }

  override fun createPresenter(): ConstractOrderSearchPresent {
    return ConstractOrderSearchPresent()
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_constract_order_search
  }

  private fun initRecyclerView() {
    adapter = ConstractOrderSearchAdapter(this, listData)
    // A tap copies the string into the search box, which also shows the clear icon through
    // onTextChanged; a long press asks before deleting that entry.
    adapter!!.setOnItemClickedListener(object : ConstractOrderSearchAdapter.OnItemClickedListener {
      override fun onItemClicked(position: Int) {
        editText.setText(listData[position])
      }

      override fun onItemLongClicked(position: Int) {
        showDeleteDialog("确定要删除这条历史数据吗", position)
      }
    })
    val manager = GridLayoutManager(this, 2)
    recyclerView.layoutManager = manager
    recyclerView.adapter = adapter
  }

  /**
   * A position of -1 means delete all history, sent to the presenter with an empty string; the
   * position is passed back unchanged to deleteMatchingOrderSuccess.
   */
  private fun showDeleteDialog(tips:String, position:Int) {
    val tipsDialog = TipsDialog(tips)
    tipsDialog.setOnCommitClickedListener(object : TipsDialog.OnButtonClickedListener {
      override fun onCommitClicked() {
        if(position>-1){
          presenter.deleteMatchingOrder(listData[position], position)
        }else{
          presenter.deleteMatchingOrder("", position)
        }
      }
    })
    tipsDialog.show(supportFragmentManager, "")
  }
  /**
   * Appends the page rather than replacing the list; after two full pages of 6, currentPage is 3,
   * and an empty reply leaves it unchanged so the next "more" asks for the same page.
   */
  override fun historyMatchingOrderSuccess(history: List<String>) {
    if (history.isNotEmpty()) {
      listData.addAll(history)
      adapter?.notifyDataSetChanged()
      if (nestedScrollView.visibility != View.VISIBLE) {
        nestedScrollView.visibility = View.VISIBLE
      }
      currentPage++
    } else {
      // An empty page hides the list only when nothing was loaded before.
      if (listData.isEmpty()) {
        nestedScrollView.visibility = View.GONE
      }
    }
  }

  override fun historyMatchingOrderFail(message: String) {
    showToast(message)
  }

  /**
   * Removal needs the index to still exist: position 3 is removed only while size is at least 4,
   * though the success toast shows either way.
   */
  override fun deleteMatchingOrderSuccess(position: Int) {
    showToast("删除成功")
    if (position > -1) {
      if (listData.size >= position + 1) {
        listData.removeAt(position)
        adapter?.notifyDataSetChanged()
        if(listData.isEmpty()){
          nestedScrollView.visibility = View.GONE
        }
      }
    } else {
      listData.clear()
      adapter?.notifyDataSetChanged()
      nestedScrollView.visibility = View.GONE
    }
  }

  override fun deleteMatchingOrderFail(message: String) {
    showToast(message)
  }

  override fun matchingOrderSuccess(matchOrderBean: MatchOrderBean) {
    dismissProgressDialog()
    //跳转到查询结果界面
    val intent = Intent(this, ConstractOrderSearchResultAct::class.java)
    // The result screen gets the bean under the key "matchOrderBean".
    intent.putExtra("matchOrderBean", matchOrderBean)
    startActivity(intent)
  }

  override fun matchingOrderFail(message: String) {
    dismissProgressDialog()
    showToast(message)
    // Clearing the box also hides the clear icon through the text watcher.
    editText.setText("")
  }

  @OnClick(
    R.id.back_img, R.id.delete_iv, R.id.search_tv, R.id.clear_search_iv,
    R.id.more_iv
  )
  fun onViewClicked(view: View) {
    when (view.id) {
      R.id.back_img -> finishActivity()
      R.id.delete_iv ->
        //清空所有历史搜索
        showDeleteDialog("确定要删除所有历史数据吗",-1)
      R.id.clear_search_iv -> editText.setText("")
      R.id.search_tv -> {
        //搜索
        val content = editText.text
        // Empty input returns before the progress dialog, so no request is sent.
        if (content.isEmpty()) return
        showProgressDialog("正在查询...")
        presenter.matchingOrder(editText.text.toString())
      }
      // Asks for the page after the last non-empty one, keeping the size at 6.
      R.id.more_iv ->
        //加载更多历史数据
        presenter.historyMatchingOrder(currentPage.toString(), pageSize.toString())
    }
  }

  /**
   * Also runs on setText calls, so the clear icon follows programmatic changes too.
   */
  @OnTextChanged(value = [R.id.edit_text], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  fun onTextChanged(s: Editable) {
    if (s.isNotEmpty()) {
      clearSearchIv.visibility = View.VISIBLE
    } else {
      clearSearchIv.visibility = View.GONE
    }
  }
}
