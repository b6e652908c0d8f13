/*
 * Runs the user's home screen: a ViewPager with two tab pages, and a side drawer whose header
 * shows the current user and whose menu opens other screens. init registers with EventBus, builds
 * the pager from the fragments and myTitle lists, wires the drawer and fills the header. The
 * header reads the userDetailBean held by MyApplication and is refilled each time the drawer
 * opens, while onEventBusData changes that bean's userAuth and saves it. onResume sends a
 * logged-out user to login and calls the presenter's updataApkWithMyDialog.
 */
package com.renrora.logisticsuser.activity.home

import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renrora.logisticsuser.MyApplication
import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseActivity
import com.renrora.logisticsuser.activity.home.fragment.userFragment1.NewNeedCarsFragment
import com.renrora.logisticsuser.activity.home.fragment.userFragment2.MyOrdersFragment
import com.renrora.logisticsuser.activity.home.present.HomeUserPresent
import com.renrora.logisticsuser.activity.home.view.HomeUserView
import com.renrora.logisticsuser.activity.login.LoginAct
import com.renrora.logisticsuser.activity.order.HistoryOrderAct
import com.renrora.logisticsuser.activity.userCenter.MyDriverAct
import com.renrora.logisticsuser.activity.userCenter.SettingAct
import com.renrora.logisticsuser.activity.userCenter.UserCenterAct
import com.renrora.logisticsuser.bean.UserDetailBean
import com.renrora.logisticsuser.core.bean.MessageEvent
import com.renrora.logisticsuser.core.managers.ActivitiesManager
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools
import com.renrora.logisticsuser.constants.Constants
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeUserAct : BaseActivity<HomeUserView, HomeUserPresent>(), HomeUserView {

    @BindView(R.id.navigation_view) lateinit var navigationView: NavigationView

    @BindView(R.id.tab_layout) lateinit var tabLayout: TabLayout
    @BindView(R.id.view_pager) lateinit var viewPager: ViewPager
    @BindView(R.id.go_user_center) lateinit var goUserCenter: ImageView
    @BindView(R.id.drawer_layout) lateinit var drawerLayout: DrawerLayout

    // 头部用户信息View
    lateinit var headView: View
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it, since now minus 0 is far above 2000.
     */
    private var firstTime: Long = 0 // 返回键使用

    /**
     * Titles are matched to fragments by index, so both lists need the same length and order;
     * getPageTitle and getItem use the same position.
     */
    private val myTitle = arrayListOf("发布用车需求","我的订单")
    private val fragments = arrayListOf<Fragment>(NewNeedCarsFragment(),MyOrdersFragment())

    override fun getLayoutId(): Int {
        return R.layout.activity_home_user
    }

    override fun init() {

        EventBus.getDefault().register(this)
        //设置ViewPager最大缓存的页面个数
        viewPager.offscreenPageLimit = fragments.size
        // The limit above equals the page count, 2, so both pages keep their views while swiping;
        // getItem returns the same fragment instances that were created with this activity.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

          override fun getItem(position: Int): Fragment {
              return fragments[position]
          }

          override fun getCount(): Int {
              return fragments.size
          }

          override fun getPageTitle(position: Int): CharSequence? {
              return myTitle[position]
          }

      }
        //TabLayout
        tabLayout.setupWithViewPager(viewPager)

        // Must run before showUserData: it assigns the lateinit headView that showUserData reads,
        // which would otherwise throw.
        initDrawerLayout()

        showUserData()

    }

    override fun createView(): HomeUserView {

        return this

    }

    override fun createPresenter(): HomeUserPresent {

        return HomeUserPresent()

    }

    override fun onResume() {
        super.onResume()

        val myApplication = MyApplication.getInstance()
        // A null application counts as logged out. The login screen opens on top and this activity
        // is not finished, so returning from login resumes it and repeats this check.
        if (myApplication == null || !myApplication.isLogin ) {
            startActivity(Intent(this@HomeUserAct, LoginAct::class.java))
        }

        // Called on every resume, not just the first, so it also runs after returning from login
        // or from any drawer screen.
        presenter.updataApkWithMyDialog(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initDrawerLayout() {

        headView = navigationView.getHeaderView(0)
        headView.setOnClickListener {

            //个人详细信息 不用回调更新
            startActivity(Intent(this@HomeUserAct, UserCenterAct::class.java))
            drawerLayout.closeDrawer(Gravity.START)
        }

        drawerLayout.addDrawerListener(object :DrawerLayout.DrawerListener{

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Refilling here, not only in init, lets the header show changes made elsewhere, such
            // as the userAuth set by onEventBusData.
            override fun onDrawerOpened(drawerView: View) {
                //更新菜单信息
                showUserData()
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }

        })

        // 设置itemIconTintList为null, 不然背景图片会变灰色
        navigationView.itemIconTintList = null
        // Returning true marks the tapped item as selected; ids not listed below still close the
        // drawer.
        navigationView.setNavigationItemSelectedListener {

            when (it.itemId) {

                // 关闭抽屉统一调用
                R.id.nav_camera -> {

                    //历史订单
                    startActivity(Intent(this@HomeUserAct, HistoryOrderAct::class.java))

                }

                R.id.nav_send -> {
                    startActivity(Intent(this@HomeUserAct, SettingAct::class.java))
                }

                R.id.nav_share -> {
                    startActivity(Intent(this@HomeUserAct, MyDriverAct::class.java))
                }

            }
            drawerLayout.closeDrawer(Gravity.START)

            true
        }

    }

    private fun showUserData() {

        var myApplication = MyApplication.getInstance()
        val userDetailBean = myApplication?.userDetailBean
        // A null bean or userAuth 2, 4, 5, 6 or 7 shows the name and phone; any other value, for
        // example 3, shows the phone as the name with a fixed prompt. In the else branch the bean
        // is smart-cast to non-null.
        if (userDetailBean == null
                || userDetailBean.userAuth == 2 || userDetailBean.userAuth == 4
                || userDetailBean.userAuth == 5 || userDetailBean.userAuth == 6
                || userDetailBean.userAuth == 7) {

            // With a null bean this sets null text, which a TextView shows as empty.
            headView.findViewById<TextView>(R.id.name_tv).text = userDetailBean?.userName

            // A blank or missing phone leaves the view's previous text, which may be the else
            // branch's prompt from an earlier call.
            if (!userDetailBean?.userPhone.isNullOrBlank()) {
                headView.findViewById<TextView>(R.id.phone_tv).text = userDetailBean?.userPhone
            }

            // Colour and size are set in both branches because the same header views are reused on
            // every refill.
            headView.findViewById<TextView>(R.id.phone_tv).setTextColor(resources.getColor(R.color.register_text_color))
            headView.findViewById<TextView>(R.id.phone_tv).setTextSize(17f)

        } else {
            headView.findViewById<TextView>(R.id.name_tv).text = userDetailBean.userPhone
            headView.findViewById<TextView>(R.id.phone_tv).text = "认证后即可使用我们的服务"
            headView.findViewById<TextView>(R.id.phone_tv).setTextColor(resources.getColor(R.color.login_blue_bg))
            headView.findViewById<TextView>(R.id.phone_tv).setTextSize(14f)
        }

        // Falls back to the bundled ic_user_head image when there is no bean or the photo is
        // blank, so an earlier avatar is replaced.
        if (userDetailBean == null || userDetailBean.userPhoto.isNullOrBlank()) {

            val headDrawable = resources.getDrawable(R.mipmap.ic_user_head)
            Glide.with(this).load(headDrawable).into(headView.findViewById<ImageView>(R.id.head_img))

        } else {

            // userPhoto is loaded as a URL string, cached on disk as both source and transformed
            // data, and cropped to a circle.
            val requestOptions = RequestOptions()
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            requestOptions.centerCrop()

            val imgUrl = StringBuilder()
                    .append(userDetailBean?.userPhoto)

            Glide.with(this)
                    .load(imgUrl.toString())
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(headView.findViewById<ImageView>(R.id.head_img))

        }

    }

    @OnClick(R.id.go_user_center)
    fun onViewClicked(view: View) {

        when (view.id) {

            R.id.go_user_center ->

                drawerLayout.openDrawer(Gravity.START)

        }

    }

    /**
     * Any key, not only back, closes an open drawer and is consumed. Otherwise a back ACTION_DOWN
     * at t=10000 with firstTime 0 shows the toast and stores 10000. A press at 11500 (1500 ms
     * later) exits, while one at 12500 (2500 ms later) shows the toast again and restarts the
     * window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
           drawerLayout.closeDrawer(Gravity.START)
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {

            if (System.currentTimeMillis() - firstTime > 2000) {

                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()

                firstTime = System.currentTimeMillis()

            } else {

                ActivitiesManager.getInstance().finishAllActivity()

            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * MAIN mode delivers on the main thread. The two codes are tested separately, and the header
     * shows the new userAuth on its next refill when the drawer opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusData(messageEvent: MessageEvent) {

        // EVENTBUS_REFRESH_USER_AUTH_3_DATA sets userAuth to 3 and EVENTBUS_REFRESH_USER_AUTH_2_DATA
        // sets it to 2. Both save the bean under "user_data" and put it back on the application.
        // Either throws if the application or its bean is null.
        if (messageEvent.code == Constants.EVENTBUS_REFRESH_USER_AUTH_3_DATA) {

            val userDetailBean = MyApplication.getInstance()!!.userDetailBean
            userDetailBean!!.userAuth = 3

            SharedPreferencesTools.getInstance(applicationContext).putObject(
                            "user_data", userDetailBean, UserDetailBean::class.java)
            MyApplication.getInstance()?.userDetailBean = userDetailBean

        }

        if (messageEvent.code == Constants.EVENTBUS_REFRESH_USER_AUTH_2_DATA) {

            val userDetailBean = MyApplication.getInstance()!!.userDetailBean
            userDetailBean!!.userAuth = 2

            SharedPreferencesTools.getInstance(applicationContext).putObject(
                            "user_data", userDetailBean, UserDetailBean::class.java)
            MyApplication.getInstance()?.userDetailBean = userDetailBean

        }

    }

}
