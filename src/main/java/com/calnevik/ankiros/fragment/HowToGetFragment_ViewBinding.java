/*
 * Binds HowToGetFragment's WebView, which comes from the view with id text, and its empty-state
 * TextView. Both views are required and type-checked when the binding is constructed. unbind nulls
 * both fields, and a second call throws IllegalStateException.
 */
package com.calnevik.ankiros.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class HowToGetFragment_ViewBinding implements Unbinder {
  private HowToGetFragment target;

  public HowToGetFragment_ViewBinding(HowToGetFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.text, "field 'webView'", WebView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    HowToGetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.txtEmpty = null;
  }
}
