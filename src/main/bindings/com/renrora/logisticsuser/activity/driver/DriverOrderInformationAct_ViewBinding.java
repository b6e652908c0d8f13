/*
 * Connects a DriverOrderInformationAct to its layout views with Butter Knife. The constructor
 * looks up every required id in source and stores each view in the same-named field of target. It
 * attaches debounced listeners to the back image, cancel layout and QR code layout, and all three
 * forward to target.onViewClikced. unbind nulls those fields and detaches the three listeners. A
 * missing or wrongly typed view makes the constructor throw, and a second unbind throws
 * IllegalStateException.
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

public final class DriverOrderInformationAct_ViewBinding implements Unbinder {
  private DriverOrderInformationAct target;

  /**
   * Private copies of the three clickable views. They are needed because unbind nulls target's
   * fields before it removes the listeners.
   */
  private View viewBackImg;

  private View viewCancelLayout;

  private View viewQrCodeLayout;

  /**
   * Searches from the decor view, so the activity's content view must be set before this runs.
   */
  public DriverOrderInformationAct_ViewBinding(DriverOrderInformationAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverOrderInformationAct_ViewBinding(final DriverOrderInformationAct target,
      View source) {
    this.target = target;

    View view;
    // This description string goes into the exception message if back_img is missing from source.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClikced'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // One handler serves three views, so onViewClikced must branch on the view it receives.
    // Debouncing drops a click that comes before the main thread re-enables the listener after the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClikced(clickedView);
      }
    });
    // Text and image views that are only filled in by the activity; they get no listener.
    target.cancledImg = Utils.findRequiredViewAsType(source, R.id.cancled_img, "field 'cancledImg'", ImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.orderIdTv = Utils.findRequiredViewAsType(source, R.id.order_id_tv, "field 'orderIdTv'", TextView.class);
    target.carTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'carTypeTv'", TextView.class);
    target.carWeightTv = Utils.findRequiredViewAsType(source, R.id.car_weight_tv, "field 'carWeightTv'", TextView.class);
    target.carPriceTv = Utils.findRequiredViewAsType(source, R.id.car_price_tv, "field 'carPriceTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    // cancelLayout is bound as a LinearLayout; if the layout uses another view type here, castView
    // throws.
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'cancelLayout' and method 'onViewClikced'");
    target.cancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'cancelLayout'", LinearLayout.class);
    viewCancelLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClikced(clickedView);
      }
    });
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    // The field QRCodeLayout differs in case and spelling from the id qr_code_layout; only this
    // call links the two.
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
    DriverOrderInformationAct target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.cancledImg = null;
    target.headImg = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.timeTv = null;
    target.orderIdTv = null;
    target.carTypeTv = null;
    target.carWeightTv = null;
    target.carPriceTv = null;
    target.priceTv = null;
    target.cancelLayout = null;
    target.cancelTv = null;
    target.QRCodeLayout = null;

    // The listener captures target, so detaching it stops the view from holding that reference.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewCancelLayout.setOnClickListener(null);
    viewCancelLayout = null;
    viewQrCodeLayout.setOnClickListener(null);
    viewQrCodeLayout = null;
  }
}
