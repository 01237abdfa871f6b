/*
 * Binds the views of the activity_finish_workout layout to typed fields. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by id in a fixed order, then
 * either returns a binding holding them or throws, naming the first id it could not find. The root
 * must be a ScrollView, because bind casts it.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityFinishWorkoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox exerciseCompletedChkbx;

  @NonNull
  public final Button finishWorkoutBtn;

  @NonNull
  public final LinearLayout finishWorkoutMeasureContainer;

  @NonNull
  public final TextView finishWorkoutTitleQuestion;

  private ActivityFinishWorkoutBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox exerciseCompletedChkbx, @NonNull Button finishWorkoutBtn,
      @NonNull LinearLayout finishWorkoutMeasureContainer,
      @NonNull TextView finishWorkoutTitleQuestion) {
    this.rootView = rootView;
    this.exerciseCompletedChkbx = exerciseCompletedChkbx;
    this.finishWorkoutBtn = finishWorkoutBtn;
    this.finishWorkoutMeasureContainer = finishWorkoutMeasureContainer;
    this.finishWorkoutTitleQuestion = finishWorkoutTitleQuestion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinishWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinishWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching the root; the parent still supplies layout
    // parameters for it.
    View root = inflater.inflate(R.layout.activity_finish_workout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFinishWorkoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set, skipping the return
    // below.
    missingId: {
      id = R.id.exercise_completed_chkbx;
      CheckBox exerciseCompletedChkbx = rootView.findViewById(id);
      if (exerciseCompletedChkbx == null) {
        break missingId;
      }

      id = R.id.finish_workout_btn;
      Button finishWorkoutBtn = rootView.findViewById(id);
      if (finishWorkoutBtn == null) {
        break missingId;
      }

      id = R.id.finish_workout_measure_container;
      LinearLayout finishWorkoutMeasureContainer = rootView.findViewById(id);
      if (finishWorkoutMeasureContainer == null) {
        break missingId;
      }

      id = R.id.finish_workout_title_question;
      TextView finishWorkoutTitleQuestion = rootView.findViewById(id);
      if (finishWorkoutTitleQuestion == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new ActivityFinishWorkoutBinding((ScrollView) rootView, exerciseCompletedChkbx,
          finishWorkoutBtn, finishWorkoutMeasureContainer, finishWorkoutTitleQuestion);
    }
    // For example, if finish_workout_btn is absent, the first lookup succeeds and the second
    // breaks out. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
