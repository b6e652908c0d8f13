/*
 * Binds the three views of a ConstractOrderSearchAdapter row holder by their ids and releases them
 * again. The constructor looks up each view in the row and stores it on the holder, and unbind
 * drops both the holder and its view fields.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment1.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class ConstractOrderSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ConstractOrderSearchAdapter.ViewHolder target;

    public ConstractOrderSearchAdapter$ViewHolder_ViewBinding(ConstractOrderSearchAdapter.ViewHolder target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the row or the view is not a
        // TextView, and the quoted field name goes into that error.
        target.itemTv = Utils.findRequiredViewAsType(view, R.id.item_tv, "field 'itemTv'", TextView.class);
        target.startDivider = Utils.findRequiredView(view, R.id.start_divider, "field 'startDivider'");
        target.endDivider = Utils.findRequiredView(view, R.id.end_divider, "field 'endDivider'");
    }

    @Override
    public void unbind() {
        ConstractOrderSearchAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind call fail at the null check
        // above.
        this.target = null;

        target.itemTv = null;
        target.startDivider = null;
        target.endDivider = null;
    }
}
