/*
 * Connects each view field of an order-list row holder to the matching view in the row layout, and
 * later releases them. The constructor looks up every field by id inside the given row view, and
 * unbind clears the same fourteen fields, so a field added to one must be added to the other.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; a null here marks the bindings as already released.
     */
    private OrderAdapter.ViewHolder target;

    /**
     * Runs once per holder, from ButterKnife.bind in the holder's init block; view is the inflated
     * row, so each id must exist in that row layout.
     */
    public OrderAdapter$ViewHolder_ViewBinding(OrderAdapter.ViewHolder target, View view) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent from the row or the
        // view has a different class, so a layout change fails when the holder is built rather
        // than on first use.
        target.stateImg = Utils.findRequiredViewAsType(view, R.id.state_img, "field 'stateImg'", ImageView.class);
        target.headImg = Utils.findRequiredViewAsType(view, R.id.head_img, "field 'headImg'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(view, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.phone2Tv = Utils.findRequiredViewAsType(view, R.id.phone2_tv, "field 'phone2Tv'", TextView.class);
        target.orderTypeIv = Utils.findRequiredViewAsType(view, R.id.order_type_iv, "field 'orderTypeIv'", ImageView.class);
        target.orderNumTv = Utils.findRequiredViewAsType(view, R.id.order_num_tv, "field 'orderNumTv'", TextView.class);
        target.creatTimeTv = Utils.findRequiredViewAsType(view, R.id.creat_time_tv, "field 'creatTimeTv'", TextView.class);
        target.deliverTv = Utils.findRequiredViewAsType(view, R.id.deliver_goods_address_tv, "field 'deliverTv'", TextView.class);
        target.receiverAddressTv = Utils.findRequiredViewAsType(view, R.id.receiver_goods_address_tv, "field 'receiverAddressTv'", TextView.class);
        target.goodsTypeTv = Utils.findRequiredViewAsType(view, R.id.goods_type_tv, "field 'goodsTypeTv'", TextView.class);
        target.goodesWeightTv = Utils.findRequiredViewAsType(view, R.id.goods_weight_tv, "field 'goodesWeightTv'", TextView.class);
        target.miWeightTv = Utils.findRequiredViewAsType(view, R.id.min_weight_tv, "field 'miWeightTv'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(view, R.id.price_tv, "field 'priceTv'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'rootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OrderAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference before the fields means a second call hits the check above and
        // throws instead of repeating.
        this.target = null;

        target.stateImg = null;
        target.headImg = null;
        target.nameTv = null;
        target.phone2Tv = null;
        target.orderTypeIv = null;
        target.orderNumTv = null;
        target.creatTimeTv = null;
        target.deliverTv = null;
        target.receiverAddressTv = null;
        target.goodsTypeTv = null;
        target.goodesWeightTv = null;
        target.miWeightTv = null;
        target.priceTv = null;
        target.rootView = null;
    }
}
