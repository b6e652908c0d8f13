/*
 * Connects a DriverOrderInformationCancelledAct to its layout views with Butter Knife. The
 * constructor resolves each required id under source into target's fields. It puts debounced click
 * listeners on only the back image and the QR code layout, and both call target.onViewClikced. No
 * cancel layout is bound, and cancelTimeTv is bound alongside the other time views. unbind clears
 * every field it set and detaches both listeners, and it may run only once.
 */
package com.renrora.logisticsuser.activity.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class DriverOrderInformationCancelledAct_ViewBinding implements Unbinder {
  private DriverOrderInformationCancelledAct target;

  /**
   * Kept so unbind can detach the listener after target's fields are already null.
   */
  private View viewBackImg;

  private View viewQrCodeLayout;

  /**
   * Binds against the window's decor view, so all ids below must be inside the activity's content.
   */
  public DriverOrderInformationCancelledAct_ViewBinding(
      DriverOrderInformationCancelledAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverOrderInformationCancelledAct_ViewBinding(
      final DriverOrderInformationCancelledAct target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if back_img is not found, so a layout
    // that lacks it fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClikced'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // Debounced: a click that comes before the main thread re-enables the listener after the
    // previous click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClikced(clickedView);
      }
    });
    target.cancledImg = Utils.findRequiredViewAsType(source, R.id.cancled_img, "field 'cancledImg'", ImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.orderIdTv = Utils.findRequiredViewAsType(source, R.id.order_id_tv, "field 'orderIdTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    // Among the order detail bindings in this package, only this one binds a cancel time view.
    target.cancelTimeTv = Utils.findRequiredViewAsType(source, R.id.cancel_time_tv, "field 'cancelTimeTv'", TextView.class);
    target.carTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'carTypeTv'", TextView.class);
    target.carWeightTv = Utils.findRequiredViewAsType(source, R.id.car_weight_tv, "field 'carWeightTv'", TextView.class);
    target.carPriceTv = Utils.findRequiredViewAsType(source, R.id.car_price_tv, "field 'carPriceTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    // Only the back image and this layout are clickable here, so onViewClikced must tell them
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.qr_code_layout, "field 'QRCodeLayout' and method 'onViewClikced'");
    target.QRCodeLayout = Utils.castView(view, R.id.qr_code_layout, "field 'QRCodeLayout'", LinearLayout.class);
    viewQrCodeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClikced(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DriverOrderInformationCancelledAct target = this.target;
    // Without this check, a second call would throw a NullPointerException on viewBackImg, which
    // the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.cancledImg = null;
    target.headImg = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.orderIdTv = null;
    target.timeTv = null;
    target.cancelTimeTv = null;
    target.carTypeTv = null;
    target.carWeightTv = null;
    target.carPriceTv = null;
    target.priceTv = null;
    target.QRCodeLayout = null;

    // The listener captures target, so removing it drops that reference from the view.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewQrCodeLayout.setOnClickListener(null);
    viewQrCodeLayout = null;
  }
}
