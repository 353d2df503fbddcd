/*
 * ButterKnife binder for NavBarManager: the constructor finds each bound view by id under the
 * given header view and stores it in the matching field, and unbind clears those fields again. It
 * must list the same ids and view types as the @BindView fields it fills.
 */
package com.calnevik.ankiros.manager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class NavBarManager_ViewBinding implements Unbinder {
  private NavBarManager target;

  public NavBarManager_ViewBinding(NavBarManager target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing under source or
    // the view has another type; the quoted field text goes into that message.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.nav_close, "field 'closeBtn'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.nav_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.nav_name, "field 'name'", TextView.class);
    target.userInfoRoot = Utils.findRequiredViewAsType(source, R.id.nav_logged_out_root, "field 'userInfoRoot'", LinearLayout.class);
    target.signInButton = Utils.findRequiredViewAsType(source, R.id.nav_login, "field 'signInButton'", Button.class);
    target.headline = Utils.findRequiredViewAsType(source, R.id.nav_headline, "field 'headline'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.nav_company, "field 'company'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.nav_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NavBarManager target = this.target;
    // A second unbind call throws rather than passing silently, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.avatar = null;
    target.name = null;
    target.userInfoRoot = null;
    target.signInButton = null;
    target.headline = null;
    target.company = null;
    target.progressBar = null;
  }
}
