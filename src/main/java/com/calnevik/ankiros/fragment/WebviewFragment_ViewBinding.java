/*
 * Binds and releases the WebView and empty-state TextView of a WebviewFragment.
 */
package com.calnevik.ankiros.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class WebviewFragment_ViewBinding implements Unbinder {
  private WebviewFragment target;

  public WebviewFragment_ViewBinding(WebviewFragment target, View source) {
    this.target = target;

    // Looks up the WebView under id text and the TextView under txtEmpty; either one missing or of
    // another type makes this throw.
    target.webView = Utils.findRequiredViewAsType(source, R.id.text, "field 'webView'", WebView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
  }

  /**
   * Nulls both fields; the second call throws.
   */
  @Override
  public void unbind() {
    WebviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.txtEmpty = null;
  }
}
