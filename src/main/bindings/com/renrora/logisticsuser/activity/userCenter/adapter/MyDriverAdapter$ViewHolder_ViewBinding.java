/*
 * Connects a MyDriverAdapter.ViewHolder to the views of one inflated row and later detaches it
 * again. The constructor looks up each view by its id in the given source view and stores it, with
 * the expected type, in the matching holder field, so every field is set once the constructor
 * returns. unbind() reverses this by nulling the same fields and dropping the holder reference,
 * which makes a second unbind call fail.
 */
package com.renrora.logisticsuser.activity.userCenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class MyDriverAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder that receives the views. The constructor sets it and unbind() clears it, and unbind()
     * treats null here as a sign that the bindings were already cleared.
     */
    private MyDriverAdapter.ViewHolder target;

    /**
     * Every lookup is required: a missing id in source, or a view of another type, throws, and the
     * quoted field text is what the error message names.
     */
    public MyDriverAdapter$ViewHolder_ViewBinding(MyDriverAdapter.ViewHolder target, View source) {
        this.target = target;
        target.headImg =
                Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
        target.nameTv =
                Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.carLicenseTv = Utils.findRequiredViewAsType(
                source,
                R.id.car_lincense_tv,
                "field 'carLicenseTv'",
                TextView.class
        );
        target.collectionImg = Utils.findRequiredViewAsType(
                source,
                R.id.collection_img,
                "field 'collectionImg'",
                ImageView.class
        );
        target.phoneTv =
                Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        target.orderNumTv = Utils.findRequiredViewAsType(
                source,
                R.id.order_num_tv,
                "field 'orderNumTv'",
                TextView.class
        );
        target.carTypeTv = Utils.findRequiredViewAsType(
                source,
                R.id.car_type_tv,
                "field 'carTypeTv'",
                TextView.class
        );
        target.carWeightTv = Utils.findRequiredViewAsType(
                source,
                R.id.car_weight_tv,
                "field 'carWeightTv'",
                TextView.class
        );
        target.sendMessageLayout = Utils.findRequiredViewAsType(
                source,
                R.id.send_message_layout,
                "field 'sendMessageLayout'",
                LinearLayout.class
        );
        target.callPhoneLayout = Utils.findRequiredViewAsType(
                source,
                R.id.call_phone_layout,
                "field 'callPhoneLayout'",
                LinearLayout.class
        );
        target.rootView = Utils.findRequiredViewAsType(
                source,
                R.id.root_view,
                "field 'rootView'",
                LinearLayout.class
        );
    }

    @Override
    public void unbind() {
        // The holder is read into a local first so its fields can still be cleared after
        // this.target is set to null.
        MyDriverAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.headImg = null;
        target.nameTv = null;
        target.carLicenseTv = null;
        target.collectionImg = null;
        target.phoneTv = null;
        target.orderNumTv = null;
        target.carTypeTv = null;
        target.carWeightTv = null;
        target.sendMessageLayout = null;
        target.callPhoneLayout = null;
        target.rootView = null;
    }
}
