/*
 * Connects a NewNeedCarsFragment to the twelve views it uses and later lets go of them. The
 * constructor finds each id under source, checks its class and assigns the fragment field. For six
 * views, the two ConstraintLayouts, both address rows, driverTv and commitTv, it also keeps the
 * view here and sets a debouncing listener that sends every tap to the fragment's one
 * onViewClicked. The two red dot images and the four address texts are only stored. unbind
 * detaches the fragment, clears the twelve fields, removes the six listeners and throws if called
 * a second time.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class NewNeedCarsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already gone, and the next unbind
   * throws.
   */
  private NewNeedCarsFragment target;

  /**
   * This and the five fields below hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View constractLayoutView;

  private View ordinaryLayoutView;

  private View shippingAddressLayoutView;

  private View receivingAddressLayoutView;

  private View driverTvView;

  private View commitTvView;

  /**
   * Each lookup throws at once if the id is missing or the view has another class, so the layout
   * passed as source must contain all twelve ids with the expected types.
   */
  public NewNeedCarsFragment_ViewBinding(final NewNeedCarsFragment target, View source) {
    this.target = target;

    View view;
    // The description text goes into the error message if the view is missing; the separate cast
    // keeps the plain view for the listener and the field above.
    view = Utils.findRequiredView(source, R.id.constract_layout, "field 'constractLayout' and method 'onViewClicked'");
    target.constractLayout = Utils.castView(view, R.id.constract_layout, "field 'constractLayout'", ConstraintLayout.class);
    constractLayoutView = view;
    // All six listeners call the same onViewClicked, which has to branch on the id of p0 to know
    // which view was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The red dot images are found and cast in one step and get no listener, so taps on them are
    // not sent to the fragment.
    target.redDot1Img = Utils.findRequiredViewAsType(source, R.id.red_dot1_img, "field 'redDot1Img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ordinary_layout, "field 'ordinaryLayout' and method 'onViewClicked'");
    target.ordinaryLayout = Utils.castView(view, R.id.ordinary_layout, "field 'ordinaryLayout'", ConstraintLayout.class);
    ordinaryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This lookup sits between the ordinary layout's binding and the address bindings; its place
    // in the sequence only sets which missing id is reported first.
    target.redDot2Img = Utils.findRequiredViewAsType(source, R.id.red_dot2_img, "field 'redDot2Img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shipping_address_layout, "field 'shippingAddressLayout' and method 'onViewClicked'");
    target.shippingAddressLayout = Utils.castView(view, R.id.shipping_address_layout, "field 'shippingAddressLayout'", LinearLayout.class);
    shippingAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id shipping_build_address_tv fills shippingAddressTv; field and id names differ, so
    // search by id when you edit the layout.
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
    // Copying target to a local and clearing the field first means a second unbind fails the check
    // below rather than running again.
    NewNeedCarsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops it from holding views after unbind and from using ones
    // that are no longer attached.
    target.constractLayout = null;
    target.redDot1Img = null;
    target.ordinaryLayout = null;
    target.redDot2Img = null;
    target.shippingAddressLayout = null;
    target.shippingAddressTv = null;
    target.shippingDetailAddressTv = null;
    target.receivingAddressLayout = null;
    target.receivingAddressTv = null;
    target.receivingDetailAddressTv = null;
    target.driverTv = null;
    target.commitTv = null;

    // Removing each listener breaks the link from the view to the fragment, because every
    // anonymous listener captures target.
    constractLayoutView.setOnClickListener(null);
    constractLayoutView = null;
    ordinaryLayoutView.setOnClickListener(null);
    ordinaryLayoutView = null;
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
