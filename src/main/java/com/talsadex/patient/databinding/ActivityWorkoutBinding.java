/*
 * Holds typed references to the ten views of the activity_workout layout under its RelativeLayout
 * root, so callers skip repeated findViewById calls. Both inflate overloads funnel into bind, the
 * only path to the private constructor, so every binding handed out has all ten fields non-null.
 * bind checks the views in a fixed order and stops at the first missing one, reporting its
 * resource name in a NullPointerException rather than returning a partial binding.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityWorkoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose covariant return type lets callers use it
   * as a RelativeLayout without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityWorkoutLayoutEquipment;

  @NonNull
  public final RelativeLayout activityWorkoutLayoutMessages;

  @NonNull
  public final LinearLayout activityWorkoutViewSeparator;

  @NonNull
  public final ListView exerciseListview;

  @NonNull
  public final Button specialInstructionBtn;

  @NonNull
  public final TextView workoutEquipmentTextview;

  @NonNull
  public final ImageView workoutImageEquipment;

  @NonNull
  public final ImageView workoutImageMessages;

  @NonNull
  public final TextView workoutMessageBadgeView;

  @NonNull
  public final TextView workoutMessagesTextview;

  /**
   * Private so that a binding can only come from bind, after every lookup has succeeded.
   */
  private ActivityWorkoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityWorkoutLayoutEquipment,
      @NonNull RelativeLayout activityWorkoutLayoutMessages,
      @NonNull LinearLayout activityWorkoutViewSeparator, @NonNull ListView exerciseListview,
      @NonNull Button specialInstructionBtn, @NonNull TextView workoutEquipmentTextview,
      @NonNull ImageView workoutImageEquipment, @NonNull ImageView workoutImageMessages,
      @NonNull TextView workoutMessageBadgeView, @NonNull TextView workoutMessagesTextview) {
    this.rootView = rootView;
    this.activityWorkoutLayoutEquipment = activityWorkoutLayoutEquipment;
    this.activityWorkoutLayoutMessages = activityWorkoutLayoutMessages;
    this.activityWorkoutViewSeparator = activityWorkoutViewSeparator;
    this.exerciseListview = exerciseListview;
    this.specialInstructionBtn = specialInstructionBtn;
    this.workoutEquipmentTextview = workoutEquipmentTextview;
    this.workoutImageEquipment = workoutImageEquipment;
    this.workoutImageMessages = workoutImageMessages;
    this.workoutMessageBadgeView = workoutMessageBadgeView;
    this.workoutMessagesTextview = workoutMessagesTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the view gets no layout parameters from a parent and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for that
    // parent without adding the view; addView then attaches it only when asked, and throws a
    // NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so when a check breaks out, id still holds the id
    // that failed; for example, if exercise_listview is absent, the three earlier lookups pass and
    // id is left as R.id.exercise_listview.
    missingId: {
      id = R.id.activity_workout_layout_equipment;
      RelativeLayout activityWorkoutLayoutEquipment = rootView.findViewById(id);
      if (activityWorkoutLayoutEquipment == null) {
        break missingId;
      }

      id = R.id.activity_workout_layout_messages;
      RelativeLayout activityWorkoutLayoutMessages = rootView.findViewById(id);
      if (activityWorkoutLayoutMessages == null) {
        break missingId;
      }

      id = R.id.activity_workout_view_separator;
      LinearLayout activityWorkoutViewSeparator = rootView.findViewById(id);
      if (activityWorkoutViewSeparator == null) {
        break missingId;
      }

      id = R.id.exercise_listview;
      ListView exerciseListview = rootView.findViewById(id);
      if (exerciseListview == null) {
        break missingId;
      }

      id = R.id.special_instruction_btn;
      Button specialInstructionBtn = rootView.findViewById(id);
      if (specialInstructionBtn == null) {
        break missingId;
      }

      id = R.id.workout_equipment_textview;
      TextView workoutEquipmentTextview = rootView.findViewById(id);
      if (workoutEquipmentTextview == null) {
        break missingId;
      }

      id = R.id.workout_image_equipment;
      ImageView workoutImageEquipment = rootView.findViewById(id);
      if (workoutImageEquipment == null) {
        break missingId;
      }

      id = R.id.workout_image_messages;
      ImageView workoutImageMessages = rootView.findViewById(id);
      if (workoutImageMessages == null) {
        break missingId;
      }

      id = R.id.workout_message_badge_view;
      TextView workoutMessageBadgeView = rootView.findViewById(id);
      if (workoutMessageBadgeView == null) {
        break missingId;
      }

      id = R.id.workout_messages_textview;
      TextView workoutMessagesTextview = rootView.findViewById(id);
      if (workoutMessagesTextview == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a RelativeLayout; a bind call on a view of another
      // type passes every lookup and then fails here with a ClassCastException.
      return new ActivityWorkoutBinding((RelativeLayout) rootView, activityWorkoutLayoutEquipment,
          activityWorkoutLayoutMessages, activityWorkoutViewSeparator, exerciseListview,
          specialInstructionBtn, workoutEquipmentTextview, workoutImageEquipment,
          workoutImageMessages, workoutMessageBadgeView, workoutMessagesTextview);
    }
    // Runs only after a break; the integer id is turned into its full resource name so that the
    // exception message names the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
