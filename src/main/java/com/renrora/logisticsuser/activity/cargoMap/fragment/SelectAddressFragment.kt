/*
 * Hosts two child pages, HistoryAddressFragment and CollectionAddressFragment, in a ViewPager
 * whose tabs take their labels from myTitle at the same index. init builds the pager adapter over
 * fragments and links the TabLayout to it, so fragments and myTitle must keep the same length and
 * order.
 */
package com.renrora.logisticsuser.activity.cargoMap.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.renrora.logisticsuser.R
import com.renrora.logisticsuser.activity.base.BaseFragment
import com.renrora.logisticsuser.activity.cargoMap.fragment.present.SelectAddressFragmentPresent
import com.renrora.logisticsuser.activity.cargoMap.fragment.view.SelectAddressFragmentView
import com.google.android.material.tabs.TabLayout

class SelectAddressFragment : BaseFragment<SelectAddressFragmentView, SelectAddressFragmentPresent>(),
    SelectAddressFragmentView {


    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout
    @BindView(R.id.view_pager)
    lateinit var viewPager: ViewPager

    override fun init() {
        // A limit equal to the page count keeps both pages alive while swiping, so neither is
        // rebuilt when its tab is revisited.
        viewPager.offscreenPageLimit = fragments.size
        // The pages are this fragment's children, so they are kept and restored with it.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            //tab的内容
            override fun getPageTitle(position: Int): CharSequence? {
                return myTitle[position]
            }

        }
        // Creates one tab per page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }




    override fun createView(): SelectAddressFragmentView {
        return this
    }

    override fun createPresenter(): SelectAddressFragmentPresent {
        return SelectAddressFragmentPresent()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_select_address
    }


    private val myTitle  = arrayListOf("历史地址","收藏地址")
    /**
     * These page instances are created when this fragment is constructed, and getItem returns the
     * same ones every time.
     */
    private val fragments  = arrayListOf<Fragment>(HistoryAddressFragment(), CollectionAddressFragment())


}
