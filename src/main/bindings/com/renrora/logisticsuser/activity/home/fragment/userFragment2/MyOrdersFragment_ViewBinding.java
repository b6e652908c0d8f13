/*
 * Finds the three views a MyOrdersFragment uses, a SmartRefreshLayout, a RecyclerView and a
 * LinearLayout, by id under source and assigns them to its fields. No listeners are set, so unbind
 * only nulls those fields, and a second unbind throws.
 */
package com.renrora.logisticsuser.activity.home.fragment.userFragment2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrora.logisticsuser.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MyOrdersFragment_ViewBinding implements Unbinder {
  private MyOrdersFragment target;

  public MyOrdersFragment_ViewBinding(MyOrdersFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the class given.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyOrdersFragment target = this.target;
    // target is cleared just after this check, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.noDataLayout = null;
  }
}
