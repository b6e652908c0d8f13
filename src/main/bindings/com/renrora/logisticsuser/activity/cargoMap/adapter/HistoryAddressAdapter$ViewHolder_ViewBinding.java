/*
 * Looks up the address text view and the root LinearLayout inside a HistoryAddressAdapter row and
 * stores them in its ViewHolder, checking each view's type as it goes. unbind drops both
 * references and the stored holder, and it can succeed only once.
 */
package com.renrora.logisticsuser.activity.cargoMap.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class HistoryAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HistoryAddressAdapter.ViewHolder target;

    public HistoryAddressAdapter$ViewHolder_ViewBinding(
            HistoryAddressAdapter.ViewHolder target,
            View view) {
        // Kept so unbind can clear the same holder's fields.
        this.target = target;
        target.addressTv = Utils.findRequiredViewAsType(view,
                R.id.address_tv,
                "field 'addressTv'",
                TextView.class);
        target.rootView = Utils.findRequiredViewAsType(view,
                R.id.root_view,
                "field 'rootView'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        HistoryAddressAdapter.ViewHolder target = this.target;
        // The target is null only after an earlier unbind, so a repeated call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.addressTv = null;
        target.rootView = null;
    }
}
