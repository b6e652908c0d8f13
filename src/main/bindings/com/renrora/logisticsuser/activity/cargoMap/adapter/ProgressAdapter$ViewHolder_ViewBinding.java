/*
 * Binds the seventeen views of one progress row's ViewHolder to their layout ids, and clears them
 * again. The constructor looks up each id inside the row's root view, checks its class and stores
 * it in the matching holder field. unbind nulls those same fields and drops the holder reference.
 * The constructor must run before any field is read, and unbind may be called only once per
 * binding.
 */
package com.renrora.logisticsuser.activity.cargoMap.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;

public final class ProgressAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind runs; a null value here is what marks the bindings as
     * already cleared.
     */
    private ProgressAdapter.ViewHolder target;

    /**
     * Every view is resolved from source, so all ids must exist inside that one inflated row
     * rather than anywhere else in the screen.
     */
    public ProgressAdapter$ViewHolder_ViewBinding(ProgressAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not the given class;
        // the quoted field name appears in that error so the failing binding can be traced.
        target.endLayout = Utils.findRequiredViewAsType(source, R.id.end_layout, "field 'endLayout'", LinearLayout.class);
        target.endTimeLayout = Utils.findRequiredViewAsType(source, R.id.end_time_layout, "field 'endTimeLayout'", LinearLayout.class);
        target.endDayTv = Utils.findRequiredViewAsType(source, R.id.end_day_tv, "field 'endDayTv'", TextView.class);
        target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
        target.endTitleTv = Utils.findRequiredViewAsType(source, R.id.end_title_tv, "field 'endTitleTv'", TextView.class);
        target.endContentTv = Utils.findRequiredViewAsType(source, R.id.end_content_tv, "field 'endContentTv'", TextView.class);
        target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'middleLayout'", LinearLayout.class);
        target.middleTimeLayout = Utils.findRequiredViewAsType(source, R.id.middle_time_layout, "field 'middleTimeLayout'", LinearLayout.class);
        target.middleDayTv = Utils.findRequiredViewAsType(source, R.id.middle_day_tv, "field 'middleDayTv'", TextView.class);
        target.middleTimeTv = Utils.findRequiredViewAsType(source, R.id.middle_time_tv, "field 'middleTimeTv'", TextView.class);
        target.middleTitleTv = Utils.findRequiredViewAsType(source, R.id.middle_title_tv, "field 'middleTitleTv'", TextView.class);
        target.middleContentTv = Utils.findRequiredViewAsType(source, R.id.middle_content_tv, "field 'middleContentTv'", TextView.class);
        // The start group binds five views against six for end and middle, since it has no title
        // view.
        target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
        target.startTimeLayout = Utils.findRequiredViewAsType(source, R.id.start_time_layout, "field 'startTimeLayout'", LinearLayout.class);
        target.startDayTv = Utils.findRequiredViewAsType(source, R.id.start_day_tv, "field 'startDayTv'", TextView.class);
        target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
        target.startContentTv = Utils.findRequiredViewAsType(source, R.id.start_content_tv, "field 'startContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field before clearing makes a second unbind call hit
        // the IllegalStateException instead of repeating the work.
        ProgressAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the holder's references to the inflated views.
        target.endLayout = null;
        target.endTimeLayout = null;
        target.endDayTv = null;
        target.endTimeTv = null;
        target.endTitleTv = null;
        target.endContentTv = null;
        target.middleLayout = null;
        target.middleTimeLayout = null;
        target.middleDayTv = null;
        target.middleTimeTv = null;
        target.middleTitleTv = null;
        target.middleContentTv = null;
        target.startLayout = null;
        target.startTimeLayout = null;
        target.startDayTv = null;
        target.startTimeTv = null;
        target.startContentTv = null;
    }
}
