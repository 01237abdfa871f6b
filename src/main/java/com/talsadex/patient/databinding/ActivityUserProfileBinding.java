/*
 * Wraps the activity_user_profile layout so callers reach its ListView through a typed field
 * instead of calling findViewById. Either inflate overload builds the view tree and passes it to
 * bind, which looks the list up by id and creates the binding only if it is found; otherwise it
 * throws a NullPointerException naming the missing id.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView activityProfileListviewDetails;

  private ActivityUserProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ListView activityProfileListviewDetails) {
    this.rootView = rootView;
    this.activityProfileListviewDetails = activityProfileListviewDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout parameters; addView attaches the view separately and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_profile_listview_details;
      ListView activityProfileListviewDetails = rootView.findViewById(id);
      if (activityProfileListviewDetails == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a root of any other type fails
      // here with a ClassCastException.
      return new ActivityUserProfileBinding((LinearLayout) rootView,
          activityProfileListviewDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
