/*
 * Binds the views of the activity_resource_list layout to typed fields. inflate builds the tree
 * and calls bind. bind looks up seven required children by id in a fixed order and returns a
 * binding holding them, or throws a NullPointerException naming the first missing id. The root
 * must be a RelativeLayout, since bind casts it.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityResourceListBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; it is not among the id lookups in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id inside the root, so it is a separate RelativeLayout from rootView.
   */
  @NonNull
  public final RelativeLayout activityResourceListLayoutMessages;

  @NonNull
  public final ImageView resourceListImageMessages;

  @NonNull
  public final TextView resourceListLabelNoResources;

  @NonNull
  public final TextView resourceListMessageBadgeView;

  @NonNull
  public final TextView resourceListMessagesTextview;

  @NonNull
  public final LinearLayout resourceListNoContentView;

  @NonNull
  public final ListView resourceListview;

  /**
   * Private; bind is the only caller, passing views in field order.
   */
  private ActivityResourceListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityResourceListLayoutMessages,
      @NonNull ImageView resourceListImageMessages,
      @NonNull TextView resourceListLabelNoResources,
      @NonNull TextView resourceListMessageBadgeView,
      @NonNull TextView resourceListMessagesTextview,
      @NonNull LinearLayout resourceListNoContentView, @NonNull ListView resourceListview) {
    this.rootView = rootView;
    this.activityResourceListLayoutMessages = activityResourceListLayoutMessages;
    this.resourceListImageMessages = resourceListImageMessages;
    this.resourceListLabelNoResources = resourceListLabelNoResources;
    this.resourceListMessageBadgeView = resourceListMessageBadgeView;
    this.resourceListMessagesTextview = resourceListMessagesTextview;
    this.resourceListNoContentView = resourceListNoContentView;
    this.resourceListview = resourceListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResourceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResourceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below, not by inflate; the parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.activity_resource_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null one throws here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResourceListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A failed lookup breaks out with id still holding the id it looked for, skipping the return.
    missingId: {
      id = R.id.activity_resource_list_layout_messages;
      RelativeLayout activityResourceListLayoutMessages = rootView.findViewById(id);
      if (activityResourceListLayoutMessages == null) {
        break missingId;
      }

      id = R.id.resource_list_image_messages;
      ImageView resourceListImageMessages = rootView.findViewById(id);
      if (resourceListImageMessages == null) {
        break missingId;
      }

      id = R.id.resource_list_label_no_resources;
      TextView resourceListLabelNoResources = rootView.findViewById(id);
      if (resourceListLabelNoResources == null) {
        break missingId;
      }

      id = R.id.resource_list_message_badge_view;
      TextView resourceListMessageBadgeView = rootView.findViewById(id);
      if (resourceListMessageBadgeView == null) {
        break missingId;
      }

      id = R.id.resource_list_messages_textview;
      TextView resourceListMessagesTextview = rootView.findViewById(id);
      if (resourceListMessagesTextview == null) {
        break missingId;
      }

      id = R.id.resource_list_no_content_view;
      LinearLayout resourceListNoContentView = rootView.findViewById(id);
      if (resourceListNoContentView == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all seven views were found.
      id = R.id.resource_listview;
      ListView resourceListview = rootView.findViewById(id);
      if (resourceListview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new ActivityResourceListBinding((RelativeLayout) rootView,
          activityResourceListLayoutMessages, resourceListImageMessages,
          resourceListLabelNoResources, resourceListMessageBadgeView,
          resourceListMessagesTextview, resourceListNoContentView, resourceListview);
    }
    // For example, if resource_list_no_content_view is missing, the five lookups before it
    // succeed, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is unchecked, so callers of inflate and bind must expect it if the layout and this
    // class disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
