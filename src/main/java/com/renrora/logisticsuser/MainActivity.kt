/*
 * Hosts a start-edge navigation drawer: tapping the text view opens it, choosing a menu entry
 * closes it, and the camera entry also launches MapActivity. Back closes an open drawer before it
 * leaves the activity. ButterKnife binds the views in onCreate, so every drawer call depends on
 * that binding having run.
 */
package com.renrora.logisticsuser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrora.logisticsuser.core.utils.StatusBarHelper
import com.google.android.material.navigation.NavigationView
import com.jaeger.library.StatusBarUtil

class MainActivity: AppCompatActivity() {

    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: DrawerLayout   // 抽屉菜单
    @BindView(R.id.navigation_view)
    lateinit var navigationView: NavigationView
    @BindView(R.id.text_view)
    lateinit var textView: TextView   // 按钮
    lateinit var headView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 键盘弹出时调整布局大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_main)
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // inflated layout; these fields are lateinit, so using them before this line throws.
        ButterKnife.bind(this)
        StatusBarUtil.setTransparent(this)
        StatusBarHelper.setStatusBarLightMode(this)

        // Clearing the tint list lets the menu icons keep their own colours instead of the default
        // tint.
        navigationView.itemIconTintList = null
        headView = navigationView.getHeaderView(0)
        // The listener only logs opening and closing, and ignores slide offsets and state changes.
        drawerLayout.addDrawerListener(object: DrawerLayout.DrawerListener{

            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerClosed(drawerView: View) {
                Log.d("+++++++", "关闭抽屉")
            }

            override fun onDrawerOpened(drawerView: View) {
                Log.d("+++++++", "打开抽屉")
            }
        })
        // Only the camera entry navigates; the send and share entries only log. For any item,
        // unknown ones included, the drawer closes and true is returned so the item shows as
        // selected.
        navigationView.setNavigationItemSelectedListener {
            when(it.itemId){
                R.id.nav_camera ->{
                    Log.d("+++++++", "点击了第1个")
                    startActivity(Intent(this,MapActivity::class.java))
                }
                R.id.nav_send ->{
                    Log.d("+++++++", "点击了第4个")
                }
                R.id.nav_share ->{
                    Log.d("+++++++", "点击了第3个")
                }
            }
            drawerLayout.closeDrawer(Gravity.START)
            return@setNavigationItemSelectedListener true
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * shut.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * ButterKnife routes clicks on text_view here, so the when only ever sees that id.
     */
    @OnClick(R.id.text_view)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.text_view -> drawerLayout.openDrawer(Gravity.START)
        }
    }
}
