/*
 * Looks up the schedule screen's web view and its loading indicator in an inflated layout and
 * holds them as fields. Both inflate methods inflate activity_schedule_web_view and go through
 * bind. bind fails with a NullPointerException that names the first missing view ID.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityScheduleWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView cogsworthWebview;

  @NonNull
  public final ImageView cogsworthWebviewLoadingIndicator;

  private ActivityScheduleWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView cogsworthWebview, @NonNull ImageView cogsworthWebviewLoadingIndicator) {
    this.rootView = rootView;
    this.cogsworthWebview = cogsworthWebview;
    this.cogsworthWebviewLoadingIndicator = cogsworthWebviewLoadingIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent still supplies layout
    // params. The view is added afterwards only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_schedule_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduleWebViewBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.cogsworth_webview;
      WebView cogsworthWebview = rootView.findViewById(id);
      if (cogsworthWebview == null) {
        break missingId;
      }

      id = R.id.cogsworth_webview_loading_indicator;
      ImageView cogsworthWebviewLoadingIndicator = rootView.findViewById(id);
      if (cogsworthWebviewLoadingIndicator == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityScheduleWebViewBinding((RelativeLayout) rootView, cogsworthWebview,
          cogsworthWebviewLoadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
