/*
 * Binds the dialog_set_reminder_day layout: a LinearLayout root holding two buttons, a ListView
 * and a TextView, each reached through a final field. inflate builds the tree and delegates to
 * bind, which looks the four views up in declaration order and returns a binding only if all of
 * them are present; otherwise it throws a NullPointerException carrying the resource name of the
 * first missing id.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class DialogSetReminderDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fragmentForgotPasswordButtonCancel;

  @NonNull
  public final ListView listReminderDays;

  @NonNull
  public final TextView setDaysTitle;

  @NonNull
  public final Button setRemindersButtonSet;

  private DialogSetReminderDayBinding(@NonNull LinearLayout rootView,
      @NonNull Button fragmentForgotPasswordButtonCancel, @NonNull ListView listReminderDays,
      @NonNull TextView setDaysTitle, @NonNull Button setRemindersButtonSet) {
    this.rootView = rootView;
    this.fragmentForgotPasswordButtonCancel = fragmentForgotPasswordButtonCancel;
    this.listReminderDays = listReminderDays;
    this.setDaysTitle = setDaysTitle;
    this.setRemindersButtonSet = setRemindersButtonSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetReminderDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetReminderDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the layout parameters here; attaching waits for the
    // explicit addView below.
    View root = inflater.inflate(R.layout.dialog_set_reminder_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetReminderDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If, say, setDaysTitle is missing, the two earlier lookups succeed, id holds
    // R.id.setDaysTitle at the break, and set_reminders_button_set is never looked up.
    missingId: {
      id = R.id.fragment_forgot_password_button_cancel;
      Button fragmentForgotPasswordButtonCancel = rootView.findViewById(id);
      if (fragmentForgotPasswordButtonCancel == null) {
        break missingId;
      }

      id = R.id.listReminderDays;
      ListView listReminderDays = rootView.findViewById(id);
      if (listReminderDays == null) {
        break missingId;
      }

      id = R.id.setDaysTitle;
      TextView setDaysTitle = rootView.findViewById(id);
      if (setDaysTitle == null) {
        break missingId;
      }

      id = R.id.set_reminders_button_set;
      Button setRemindersButtonSet = rootView.findViewById(id);
      if (setRemindersButtonSet == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views, so every public field of the
      // new binding is non-null; the cast requires the root to be a LinearLayout.
      return new DialogSetReminderDayBinding((LinearLayout) rootView,
          fragmentForgotPasswordButtonCancel, listReminderDays, setDaysTitle,
          setRemindersButtonSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
