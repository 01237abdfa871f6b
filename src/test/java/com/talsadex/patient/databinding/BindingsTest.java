/*
 * Checks that the generated view-binding classes inflate their layouts, return the expected root
 * view type and fill each view field. It also checks that bind fails with a NullPointerException
 * naming the first required view that is missing. Every binding is inflated from one inflater
 * built on the test application.
 */
package com.talsadex.patient.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.robolectric.RuntimeEnvironment;

import com.talsadex.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesItsLayoutAndBindsEveryView() {
        ActivityLoginBinding login = ActivityLoginBinding.inflate(inflater);
        // The login layout's root has its own id, so the same view object is both the root and the
        // mainLoginLayout field.
        assertSame(login.getRoot(), login.mainLoginLayout);
        assertNotNull(login.activityLoginTextviewEmail);
        assertNotNull(login.splashLayout);
        assertNotNull(login.apiSwitchButton3);

        ActivityFinishWorkoutBinding finish = ActivityFinishWorkoutBinding.inflate(inflater);
        // Compares exact classes, so a subclass of the expected root type would fail.
        assertEquals(ScrollView.class, finish.getRoot().getClass());
        assertNotNull(finish.exerciseCompletedChkbx);
        assertNotNull(finish.finishWorkoutMeasureContainer);

        ActivityResourceListBinding resources = ActivityResourceListBinding.inflate(inflater);
        assertEquals(RelativeLayout.class, resources.getRoot().getClass());
        assertNotNull(resources.resourceListview);
        assertNotNull(resources.resourceListNoContentView);

        ActivityUserProfileBinding profile = ActivityUserProfileBinding.inflate(inflater);
        assertEquals(LinearLayout.class, profile.getRoot().getClass());
        assertNotNull(profile.activityProfileListviewDetails);

        ActivityWorkoutBinding workout = ActivityWorkoutBinding.inflate(inflater);
        assertEquals(RelativeLayout.class, workout.getRoot().getClass());
        assertNotNull(workout.exerciseListview);
        assertNotNull(workout.workoutMessageBadgeView);

        DialogSetReminderDayBinding reminder = DialogSetReminderDayBinding.inflate(inflater);
        assertEquals(LinearLayout.class, reminder.getRoot().getClass());
        assertNotNull(reminder.setRemindersButtonSet);
        assertNotNull(reminder.listReminderDays);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        // Inflated with no parent, so the returned view is the layout's own root and the child can
        // be removed from it.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_set_reminder_day, null);
        root.removeView(root.findViewById(R.id.listReminderDays));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> DialogSetReminderDayBinding.bind(root));
        // The message gives the full resource name, package:id/name, of the removed view.
        assertEquals("Missing required view with ID: com.talsadex.patient:id/listReminderDays", e.getMessage());
    }
}
