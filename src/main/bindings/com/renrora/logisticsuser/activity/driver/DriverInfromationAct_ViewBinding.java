/*
 * Connects a DriverInfromationAct to the views of its layout with Butter Knife. The constructor
 * finds each required view in source by its R.id, casts it and stores it in the matching field of
 * target. It gives the back image, delete text and first car image debounced click listeners that
 * all call target.onViewClicked with the clicked view. unbind undoes both steps. Every view must
 * already exist in source when the constructor runs, and unbind may run only once per binding.
 */
package com.renrora.logisticsuser.activity.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class DriverInfromationAct_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the activity's fields; unbind sets it to null, which also marks
   * this binding as spent.
   */
  private DriverInfromationAct target;

  /**
   * The clickable views are also kept here, apart from target's fields, so unbind can still remove
   * their listeners after it has nulled target's copies.
   */
  private View viewBackImg;

  private View viewDeleteTv;

  private View viewCar1Img;

  /**
   * Searches from the window's decor view, so every R.id below must be somewhere in the activity's
   * content when this runs.
   */
  public DriverInfromationAct_ViewBinding(DriverInfromationAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverInfromationAct_ViewBinding(final DriverInfromationAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description if the id is absent;
    // castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // DebouncingOnClickListener drops a click that comes before the main thread has re-enabled it
    // after the previous one. Three views share onViewClicked, so that method must tell them apart
    // by clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onViewClicked'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    viewDeleteTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Display-only views are looked up and cast in one call and get no listener, so unbind only
    // has to null their fields.
    target.headViewImg = Utils.findRequiredViewAsType(source, R.id.head_view_img, "field 'headViewImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.driverAgeTv = Utils.findRequiredViewAsType(source, R.id.driver_age_tv, "field 'driverAgeTv'", TextView.class);
    target.orderNumTv = Utils.findRequiredViewAsType(source, R.id.order_num_tv, "field 'orderNumTv'", TextView.class);
    target.carLicenseTv = Utils.findRequiredViewAsType(source, R.id.car_license_tv, "field 'carLicenseTv'", TextView.class);
    target.carTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'carTypeTv'", TextView.class);
    target.carWeightTv = Utils.findRequiredViewAsType(source, R.id.car_weight_tv, "field 'carWeightTv'", TextView.class);
    target.carWidthTv = Utils.findRequiredViewAsType(source, R.id.car_width_tv, "field 'carWidthTv'", TextView.class);
    target.axleTv = Utils.findRequiredViewAsType(source, R.id.axle_tv, "field 'axleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.car1_img, "field 'car1Img' and method 'onViewClicked'");
    target.car1Img = Utils.castView(view, R.id.car1_img, "field 'car1Img'", ImageView.class);
    viewCar1Img = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Unlike car1Img, the second and third car images get no click listener.
    target.car2Img = Utils.findRequiredViewAsType(source, R.id.car2_img, "field 'car2Img'", ImageView.class);
    target.car3Img = Utils.findRequiredViewAsType(source, R.id.car3_img, "field 'car3Img'", ImageView.class);
  }

  @Override
  public void unbind() {
    DriverInfromationAct target = this.target;
    // Without this check, a second call would throw a NullPointerException on viewBackImg, which
    // the first call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.deleteTv = null;
    target.headViewImg = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.driverAgeTv = null;
    target.orderNumTv = null;
    target.carLicenseTv = null;
    target.carTypeTv = null;
    target.carWeightTv = null;
    target.carWidthTv = null;
    target.axleTv = null;
    target.car1Img = null;
    target.car2Img = null;
    target.car3Img = null;

    // The anonymous listener captures target, so clearing it removes that reference from the view.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewDeleteTv.setOnClickListener(null);
    viewDeleteTv = null;
    viewCar1Img.setOnClickListener(null);
    viewCar1Img = null;
  }
}
