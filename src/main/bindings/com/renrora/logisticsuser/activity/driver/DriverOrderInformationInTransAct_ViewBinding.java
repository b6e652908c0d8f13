/*
 * Connects a DriverOrderInformationInTransAct to its layout views with Butter Knife. The
 * constructor resolves each required id under source into target's fields. It attaches debounced
 * click listeners to the back image, cancel layout and QR code layout, and each forwards to
 * target.onViewClikced. Unlike the completed binding, it binds startTimeTv but no endTimeTv.
 * unbind clears the same fields and listeners and may be called only once.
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

public final class DriverOrderInformationInTransAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the binding is already spent.
   */
  private DriverOrderInformationInTransAct target;

  private View viewBackImg;

  private View viewCancelLayout;

  private View viewQrCodeLayout;

  /**
   * Roots the search at the decor view, so the activity's content view must already be in place.
   */
  public DriverOrderInformationInTransAct_ViewBinding(DriverOrderInformationInTransAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverOrderInformationInTransAct_ViewBinding(
      final DriverOrderInformationInTransAct target, View source) {
    this.target = target;

    View view;
    // A missing back_img throws IllegalStateException with this description; a view that is not an
    // ImageView then fails in castView.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClikced'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // Debounced listener: a click that comes before the main thread re-enables it after the
    // previous click is dropped and never reaches onViewClikced.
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
    // Only the start time is bound here; this binding has no end time view.
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
    target.carWeightTv = Utils.findRequiredViewAsType(source, R.id.car_weight_tv, "field 'carWeightTv'", TextView.class);
    target.carPriceTv = Utils.findRequiredViewAsType(source, R.id.car_price_tv, "field 'carPriceTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    // cancelLayout is both a field and a click target, so it is also kept in viewCancelLayout for
    // unbind.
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
    DriverOrderInformationInTransAct target = this.target;
    // Guards the listener cleanup below, whose views are null after a first call.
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
    target.carWeightTv = null;
    target.carPriceTv = null;
    target.priceTv = null;
    target.cancelLayout = null;
    target.cancelTv = null;
    target.QRCodeLayout = null;

    // Detaching the listeners removes their captured reference to target from the views.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewCancelLayout.setOnClickListener(null);
    viewCancelLayout = null;
    viewQrCodeLayout.setOnClickListener(null);
    viewQrCodeLayout = null;
  }
}
