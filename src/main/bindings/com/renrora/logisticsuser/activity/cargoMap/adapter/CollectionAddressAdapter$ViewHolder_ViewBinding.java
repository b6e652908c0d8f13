/*
 * Fills and clears the five view fields of a CollectionAddressAdapter ViewHolder. The constructor
 * takes the inflated row view and, for each field, finds the child with the matching id and checks
 * it is of the expected widget type through Butter Knife's Utils.findRequiredViewAsType. The text
 * given with each lookup names the field, so it can be shown if the view is missing or of another
 * type. unbind releases every view reference and can run only once per binding.
 */
package com.renrora.logisticsuser.activity.cargoMap.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class CollectionAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CollectionAddressAdapter.ViewHolder target;

    public CollectionAddressAdapter$ViewHolder_ViewBinding(
            CollectionAddressAdapter.ViewHolder target,
            View view) {
        // The holder is kept so that unbind can null its fields later.
        this.target = target;
        target.addressTv = Utils.findRequiredViewAsType(view,
                R.id.address_tv,
                "field 'addressTv'",
                TextView.class);
        target.detailAddressTv = Utils.findRequiredViewAsType(view,
                R.id.detail_address_tv,
                "field 'detailAddressTv'",
                TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(view,
                R.id.name_tv,
                "field 'nameTv'",
                TextView.class);
        target.phoneTv = Utils.findRequiredViewAsType(view,
                R.id.phone_tv,
                "field 'phoneTv'",
                TextView.class);
        target.rootView = Utils.findRequiredViewAsType(view,
                R.id.root_view,
                "field 'rootView'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        CollectionAddressAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored target first is what makes any later unbind call take the exception
        // branch.
        this.target = null;
        target.addressTv = null;
        target.detailAddressTv = null;
        target.nameTv = null;
        target.phoneTv = null;
        target.rootView = null;
    }
}
