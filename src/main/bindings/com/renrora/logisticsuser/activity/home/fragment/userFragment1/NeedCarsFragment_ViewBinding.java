/*
 * Connects a NeedCarsFragment to the views of its inflated layout and later lets go of them. The
 * constructor finds each id under source, checks the view's class and stores it in the matching
 * fragment field. Five of these views are also kept here and get a debouncing click listener that
 * passes every tap to the fragment's one onViewClicked handler. unbind undoes this: it detaches
 * the fragment, nulls its view fields, then removes the five listeners and drops the local
 * references, and calling it again throws.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class NeedCarsFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; unbind sets it to null, and that null is how a repeated
   * unbind is caught.
   */
  private NeedCarsFragment target;

  /**
   * Held only so unbind can remove this view's click listener; each clickable view below has a
   * field like this for the same reason.
   */
  private View logisticsInforLayoutView;

  private View shippingAddressLayoutView;

  private View receivingAddressLayoutView;

  private View driverTvView;

  private View commitTvView;

  /**
   * If any of the thirteen ids is missing from source, or names a view of another class, the
   * ButterKnife lookup throws here, so the layout must contain all of them.
   */
  public NeedCarsFragment_ViewBinding(final NeedCarsFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the lookup fails; looking up
    // first and casting after keeps the untyped view so it can be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.logistics_infor_layout, "field 'logisticsInforLayout' and method 'onViewClicked'");
    target.logisticsInforLayout = Utils.castView(view, R.id.logistics_infor_layout, "field 'logisticsInforLayout'", LinearLayout.class);
    logisticsInforLayoutView = view;
    // Every clickable view shares target.onViewClicked, so the fragment must tell them apart by
    // the id of the view passed in as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only show data use findRequiredViewAsType, which finds and casts in one call and
    // installs no listener.
    target.goodsTypeTv = Utils.findRequiredViewAsType(source, R.id.goods_type_tv, "field 'goodsTypeTv'", TextView.class);
    target.goodsWeightTv = Utils.findRequiredViewAsType(source, R.id.goods_weight_tv, "field 'goodsWeightTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.logisticsInforTv = Utils.findRequiredViewAsType(source, R.id.logistics_infor_text, "field 'logisticsInforTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shipping_address_layout, "field 'shippingAddressLayout' and method 'onViewClicked'");
    target.shippingAddressLayout = Utils.castView(view, R.id.shipping_address_layout, "field 'shippingAddressLayout'", LinearLayout.class);
    shippingAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id shipping_build_address_tv fills the field shippingAddressTv; the two names differ, so
    // search by id when you change the layout.
    target.shippingAddressTv = Utils.findRequiredViewAsType(source, R.id.shipping_build_address_tv, "field 'shippingAddressTv'", TextView.class);
    target.shippingDetailAddressTv = Utils.findRequiredViewAsType(source, R.id.shipping_detail_address_tv, "field 'shippingDetailAddressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receiving_address_layout, "field 'receivingAddressLayout' and method 'onViewClicked'");
    target.receivingAddressLayout = Utils.castView(view, R.id.receiving_address_layout, "field 'receivingAddressLayout'", LinearLayout.class);
    receivingAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.receivingAddressTv = Utils.findRequiredViewAsType(source, R.id.receiving_build_address_tv, "field 'receivingAddressTv'", TextView.class);
    target.receivingDetailAddressTv = Utils.findRequiredViewAsType(source, R.id.receiving_detail_address_tv, "field 'receivingDetailAddressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.driver_tv, "field 'driverTv' and method 'onViewClicked'");
    target.driverTv = Utils.castView(view, R.id.driver_tv, "field 'driverTv'", TextView.class);
    driverTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onViewClicked'");
    target.commitTv = Utils.castView(view, R.id.commit_tv, "field 'commitTv'", TextView.class);
    commitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so the rest of the method can
    // still use it while any later call fails the check below.
    NeedCarsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be freed while the fragment lives on and stops
    // old views from being used after unbind.
    target.logisticsInforLayout = null;
    target.goodsTypeTv = null;
    target.goodsWeightTv = null;
    target.timeTv = null;
    target.logisticsInforTv = null;
    target.shippingAddressLayout = null;
    target.shippingAddressTv = null;
    target.shippingDetailAddressTv = null;
    target.receivingAddressLayout = null;
    target.receivingAddressTv = null;
    target.receivingDetailAddressTv = null;
    target.driverTv = null;
    target.commitTv = null;

    // Each anonymous listener holds the fragment, so removing the listeners leaves the views with
    // no reference to it.
    logisticsInforLayoutView.setOnClickListener(null);
    logisticsInforLayoutView = null;
    shippingAddressLayoutView.setOnClickListener(null);
    shippingAddressLayoutView = null;
    receivingAddressLayoutView.setOnClickListener(null);
    receivingAddressLayoutView = null;
    driverTvView.setOnClickListener(null);
    driverTvView = null;
    commitTvView.setOnClickListener(null);
    commitTvView = null;
  }
}
