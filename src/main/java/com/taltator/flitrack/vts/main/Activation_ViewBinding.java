/*
 * Gives Activation its panelServerName and imgLogo from the inflated layout when ButterKnife.bind
 * runs, and nulls both again on unbind.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.coryezdemgps.vts.R;

public class Activation_ViewBinding implements Unbinder {
  private Activation target;

  public Activation_ViewBinding(Activation target, View source) {
    this.target = target;

    target.panelServerName = Utils.findRequiredViewAsType(source, R.id.panel_server_name, "field 'panelServerName'", RelativeLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    Activation target = this.target;
    // A second unbind throws, because the first one nulls target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelServerName = null;
    target.imgLogo = null;
  }
}
