/*
 * Connects a DriverOrderInformationCompletedAct to its layout views with Butter Knife. The
 * constructor finds each required id under source, casts it and writes it to target's field of the
 * same name. It then makes the back image, cancel layout and QR code layout clickable through
 * debounced listeners that all call target.onViewClikced. It binds start and end time views but no
 * car type view. unbind nulls every bound field, removes the three listeners, and throws if it is
 * called twice.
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

public final class DriverOrderInformationCompletedAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as its already-cleared check.
   */
  private DriverOrderInformationCompletedAct target;

  private View viewBackImg;

  private View viewCancelLayout;

  private View viewQrCodeLayout;

  /**
   * Uses the decor view as the root, so the content view must be set first or findRequiredView
   * throws.
   */
  public DriverOrderInformationCompletedAct_ViewBinding(
      DriverOrderInformationCompletedAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverOrderInformationCompletedAct_ViewBinding(
      final DriverOrderInformationCompletedAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClikced'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // Three views share onViewClikced, so it must branch on clickedView. Debouncing ignores a
    // click that comes before the main thread re-enables the listener.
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
    // startTimeTv and endTimeTv are both required, so a layout without either one fails the whole
    // bind.
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
    target.carWeightTv = Utils.findRequiredViewAsType(source, R.id.car_weight_tv, "field 'carWeightTv'", TextView.class);
    target.carPriceTv = Utils.findRequiredViewAsType(source, R.id.car_price_tv, "field 'carPriceTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    // The same lookup both fills the field and supplies the view that receives the listener.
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
    DriverOrderInformationCompletedAct target = this.target;
    // A repeat call stops here; without this check, viewBackImg, already null, would throw a
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.cancledImg = null;
    target.headImg = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.orderIdTv = null;
    target.timeTv = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.carWeightTv = null;
    target.carPriceTv = null;
    target.priceTv = null;
    target.cancelLayout = null;
    target.cancelTv = null;
    target.QRCodeLayout = null;

    // Listeners are removed only after target's fields are nulled, which is why the views are also
    // held in this binding's own fields.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewCancelLayout.setOnClickListener(null);
    viewCancelLayout = null;
    viewQrCodeLayout.setOnClickListener(null);
    viewQrCodeLayout = null;
  }
}
