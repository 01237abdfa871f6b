/*
 * Binds a list of therapy episodes into a sectioned list in which each episode is one section. Its
 * header is a card with therapist, clinic, goal, message, stats and resource buttons, an action
 * button and, in dark style, up to two doughnut progress graphs; its rows are one card per
 * exercise set. When the episode list is null or empty the adapter reports a single section whose
 * header is an empty-state layout with no rows. Header and row views are recycled through holders
 * kept in each view's tag, and every bind rereads the dark-style setting, so each bind resets any
 * visibility, size or color that another style or episode could have left behind. Taps go to the
 * EpisodeItemDelegate when one is set, and two timing rules (the due-day rule and a cooldown after
 * the last workout) decide both the button color and whether a tap opens the set.
 */
package com.talsadex.patient.UI.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsadex.custommessenger.customeview.SectionHeaderListView.SectionHeaderBaseAdapter;
import com.talsadex.patient.Manager.MessageManager;
import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.Manager.UserAppSettingsManager;
import com.talsadex.patient.Manager.UserSessionManager;
import com.talsadex.patient.Manager.VideoChatManager;
import com.talsadex.patient.Model.IHHAPI_Episode;
import com.talsadex.patient.Model.IHHAPI_EpisodeOfCareType;
import com.talsadex.patient.Model.IHHAPI_EpisodeWorkflow;
import com.talsadex.patient.Model.IHHAPI_Exercise;
import com.talsadex.patient.Model.IHHAPI_ExerciseSet;
import com.talsadex.patient.Model.IHHAPI_MeasureSummaryValue;
import com.talsadex.patient.Model.IHHAPI_Therapist;
import com.talsadex.patient.R;
import com.talsadex.patient.UI.CustomViews.DoughnutGraphView;
import com.talsadex.patient.Utility.Common;
import com.talsadex.patient.Utility.Fonts;
import com.talsadex.patient.Utility.NetworkImageLoader.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Section count, row count and every header and row view are derived from the episodes list at the
 * moment the list asks for them, so a change to that list only shows after the list is bound
 * again.
 */
public class EpisodeListAdapter extends SectionHeaderBaseAdapter {

    /**
     * Pairs a lowercase plural word with an upper-case constant name; getValue maps the string
     * "activities" to "ACTIVITIES" and any other string to "EXERCISES".
     */
    public enum ActivityExercisePluralTerm {
        ACTIVITIES("activities"),
        EXERCISES("exercises");

        public final String label;

        ActivityExercisePluralTerm(String label) {
            this.label = label;
        }

        /**
         * The result depends only on the argument, not on the constant it is called on, so
         * ACTIVITIES.getValue and EXERCISES.getValue return the same thing; a null argument throws
         * NullPointerException because equals is called on it.
         */
        public String getValue(String value) {
            return value.equals(ACTIVITIES.label) ? "ACTIVITIES" : "EXERCISES";
        }
    }

    /**
     * Used to inflate layouts, to read strings, colors and dimensions, and as the context for
     * alert dialogs, fonts and image loading.
     */
    private Context context;
    /**
     * May be null; numberOfSections, numberOfRowsInSection, getSectionHeaderView and
     * getRowViewType treat null the same as an empty list and fall back to the empty-state
     * section.
     */
    private List<IHHAPI_Episode> episodes;

    /**
     * Day counts of the kind getStartDate takes, which subtracts them from the current date.
     */
    private static final int GRAPH_DURATION_COUNT_ONE_WEEK = 7;
    private static final int GRAPH_DURATION_COUNT_ONE_MONTH = 30;
    private static final int GRAPH_DURATION_COUNT_TWO_MONTH = 60;

    /**
     * Receives every tap from the header buttons and the exercise set rows; it may stay null, and
     * then each click listener in this adapter does nothing.
     */
    private EpisodeItemDelegate episodeDelegate;

    /**
     * Only swaps the reference; nothing here redraws, so the new episodes appear when the list
     * next asks for counts and views.
     */
    public void setEpisodes(List<IHHAPI_Episode> episodes){
        this.episodes = episodes;
    }

    public void setEpisodeDelegate(EpisodeItemDelegate episodeDelegate) {
        this.episodeDelegate = episodeDelegate;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * on the next bind.
     */
    public EpisodeListAdapter(Context context, List<IHHAPI_Episode> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    @Override
    public int numberOfSections() {
        // With no episodes one section is still reported so that getSectionHeaderView can draw the
        // empty-state card; a null list and an empty list both give 1.
        return episodes != null && episodes.size() > 0 ? episodes.size() : 1;
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // An episode with a null exercise set list gets 1 row, which getRowView draws as the "No
        // ..." placeholder card; an episode with an empty but non-null list gets 0 rows and shows
        // only its header. In the empty state there are no rows at all.
        if(episodes != null && episodes.size() > 0) {
            IHHAPI_Episode episode = episodes.get(section);
            return episode.getExerciseSets() == null ? 1 : episode.getExerciseSets().size();
        } else {
            return 0;
        }
    }

    @Override
    public int getHeightForHeaderView() {
        return 0;
    }

    /**
     * Builds or reuses the header card for section i; the holder comes from the recycled view's
     * tag, and content, fonts and the style-dependent parts are then reapplied on every call.
     */
    @Override
    public View getSectionHeaderView(int i, View convertView, ViewGroup viewGroup) {
        View currentView = convertView;
        // A new holder is made on every call. In the empty-state branch it is never stored, and
        // the empty layout is inflated fresh each time, so a recycled empty layout has no holder.
        EpisodeViewHolder viewHolder = new EpisodeViewHolder();
        if(episodes != null && episodes.size() > 0) {
            // A recycled view without a tag can only be the empty-state layout, since that layout
            // is never tagged, so it is discarded and the episode layout is inflated instead.
            if (currentView == null || currentView.getTag() == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                currentView = inflater.inflate(R.layout.list_item_episode, viewGroup, false);

                viewHolder.episodeItemRootContainer = currentView.findViewById(R.id.episode_item_root_container);
                viewHolder.episodeItemDoughnutContainer = currentView.findViewById(R.id.episode_item_doughnut_container);
                viewHolder.episodeTherapistName = currentView.findViewById(R.id.episode_item_therapist_name);
                viewHolder.episodeTherapistClinic = currentView.findViewById(R.id.episode_item_clinic_name);
                viewHolder.episodeName = currentView.findViewById(R.id.episode_item_episode_name);
                viewHolder.episodeGoal = currentView.findViewById(R.id.episode_item_episode_goal);
                viewHolder.episodeTherapistImage = currentView.findViewById(R.id.episode_item_therapist_image);
                viewHolder.episodeMessageBadge = currentView.findViewById(R.id.message_badge_view);
                viewHolder.episodeResourceBadge = currentView.findViewById(R.id.resource_badge_view);
                viewHolder.episodeMessageBtn = currentView.findViewById(R.id.episode_item_messages_btn_view);
                viewHolder.episodeStatsBtn = currentView.findViewById(R.id.episode_item_stats_btn_view);
                viewHolder.episodeResourcesButton = currentView.findViewById(R.id.episode_item_resources_btn_view);
                viewHolder.episodeMessageTextview = currentView.findViewById(R.id.episode_textview_messages);
                viewHolder.episodeStatsTextview = currentView.findViewById(R.id.episode_textview_stats);
                viewHolder.episodeItemMotivationTextView = currentView.findViewById(R.id.episode_item_motivation_textView);
                viewHolder.episodeResourcesTextview = currentView.findViewById(R.id.episode_textview_resources);
                viewHolder.actionButton = currentView.findViewById(R.id.episode_button_action);
                viewHolder.episodeMainLayout = currentView.findViewById(R.id.episodeMainLayout);
                viewHolder.loadingContainer = currentView.findViewById(R.id.loadingContainer);
                viewHolder.imageViewLoading = currentView.findViewById(R.id.imageView_Loading);

                currentView.setTag(viewHolder);
            } else {
                viewHolder = (EpisodeViewHolder) currentView.getTag();
            }
            // Fonts are reapplied on every bind, not only after inflation, like the rest of the
            // styling.
            Fonts.setFont(context, viewHolder.episodeTherapistName, 0);
            Fonts.setFont(context, viewHolder.episodeTherapistClinic, 4);
            Fonts.setFont(context, viewHolder.episodeName, 4);
            Fonts.setFont(context, viewHolder.episodeMessageTextview, 4);
            Fonts.setFont(context, viewHolder.episodeStatsTextview, 4);
            Fonts.setFont(context, viewHolder.episodeResourcesTextview, 4);
            Fonts.setFont(context, viewHolder.episodeMessageBadge, 1);
            Fonts.setFont(context, viewHolder.episodeResourceBadge, 1);
            Fonts.setFont(context, viewHolder.actionButton, 4);
            Fonts.setFont(context, viewHolder.episodeItemMotivationTextView, 1);

            // Fills texts, badges, image and click listeners from this section's episode; see
            // EpisodeViewHolder.populateData.
            viewHolder.populateData(episodes.get(i));

        } else {

            // Inflated on every empty-state call; the holder then has only its three empty-layout
            // fields set, and the null checks below are what let both layouts share the styling
            // code.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(R.layout.list_item_episode_empty, viewGroup, false);

            viewHolder.episodeItemEmptyRootContainer = currentView.findViewById(R.id.episode_item_empty_root_container);
            viewHolder.episodeItemPulToRefreshLabel = currentView.findViewById(R.id.episode_item_pull_to_refresh_label);
            viewHolder.episodeItemNoTherapiesLabel = currentView.findViewById(R.id.episode_item_no_therapies_label);
        }

        // Dark style: the header goes black, and the doughnut area, motivation text and loading
        // spinner start hidden; they are shown again only for an episode with exercise sets for
        // which TherapyManager reports that the doughnut belongs in the cell.
        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
            if (viewHolder.episodeItemEmptyRootContainer != null)
                viewHolder.episodeItemEmptyRootContainer.setBackgroundColor(Color.BLACK);

            if (viewHolder.episodeItemRootContainer != null) {
                viewHolder.episodeItemRootContainer.setBackgroundColor(Color.BLACK);
                // Only the bottom edge receives this padding; the other three sides are set to 0.
                int topBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.global_padding_10);
                viewHolder.episodeItemRootContainer.setPadding(0, 0, 0, topBottomPadding);
            }

            if (viewHolder.episodeItemPulToRefreshLabel != null) {
                viewHolder.episodeItemPulToRefreshLabel.setTextColor(Color.WHITE);
            }

            if (viewHolder.episodeItemNoTherapiesLabel != null) {
                viewHolder.episodeItemNoTherapiesLabel.setTextColor(Color.WHITE);
            }

            //Hide doughnut fields
            if (viewHolder.episodeItemDoughnutContainer != null)
                viewHolder.episodeItemDoughnutContainer.setVisibility(View.GONE);
            if (viewHolder.episodeItemMotivationTextView != null)
                viewHolder.episodeItemMotivationTextView.setVisibility(View.GONE);
            if (viewHolder.loadingContainer != null)
                viewHolder.loadingContainer.setVisibility(View.GONE);

            // The dark-style branch also runs for the empty state, so the list is checked again
            // before episodes.get(i) is used.
            if (episodes != null && !episodes.isEmpty() &&
                    episodes.get(i).getExerciseSets() != null &&
                    !episodes.get(i).getExerciseSets().isEmpty()) {
                // While the measure summary values are still null the spinner stays visible and
                // animating; once they are present on a later bind, the spinner is hidden and
                // stopped and the graphs are drawn.
                if (TherapyManager.getSharedInstance().shouldShowDoughnutInCell(episodes.get(i))) {
                    //Show only when graphs are loading
                    viewHolder.loadingContainer.setVisibility(View.VISIBLE);
                    // Setting the background resource gives the ImageView a frame animation as its
                    // background, which is then cast to AnimationDrawable and started; the cast
                    // throws ClassCastException unless loading_animation is an animation-list
                    // drawable.
                    viewHolder.imageViewLoading.setBackgroundResource(R.drawable.loading_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) viewHolder.imageViewLoading.getBackground();
                    frameAnimation.start();

                    IHHAPI_Episode episode = episodes.get(i);
                    ArrayList<IHHAPI_MeasureSummaryValue> arrayListMeasureSummaryValue;
                    // The measure summary itself is used without a null check, so any episode
                    // reaching this line must carry one; only its value list is checked.
                    arrayListMeasureSummaryValue = episode.getMeasureSummary().getMeasureSummaryValues();
                    if (arrayListMeasureSummaryValue != null) {
                        //Show doughnut fields
                        viewHolder.episodeItemMotivationTextView.setVisibility(View.VISIBLE);
                        viewHolder.episodeItemDoughnutContainer.setVisibility(View.VISIBLE);

                        // The container is made visible before setupGraphContainer runs, so that
                        // its own hide, when the container ends up with no children, is the state
                        // that remains.
                        viewHolder.loadingContainer.setVisibility(View.GONE);
                        frameAnimation.stop();
                        setupGraphContainer(arrayListMeasureSummaryValue, episode, viewHolder);
                    }
                }
            } else {
                //Hide doughnut fields
                if (viewHolder.episodeItemDoughnutContainer != null)
                    viewHolder.episodeItemDoughnutContainer.setVisibility(View.GONE);
                if (viewHolder.episodeItemMotivationTextView != null)
                    viewHolder.episodeItemMotivationTextView.setVisibility(View.GONE);
                if (viewHolder.loadingContainer != null)
                    viewHolder.loadingContainer.setVisibility(View.GONE);
            }

            // The first section gets no top margin and every later section gets
            // activity_horizontal_margin, so in dark style space is added only between cards.
            if (viewHolder.episodeMainLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.episodeMainLayout.getLayoutParams();
                if (i == 0)
                    params.topMargin = 0;
                else
                    params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

                viewHolder.episodeMainLayout.setLayoutParams(params);
            }

        } else {
            // Light style: every header, including the first, gets the top margin, the root
            // returns to the app background with no padding, and the graph views are hidden,
            // undoing whatever a dark-style bind left on a recycled view.
            if (viewHolder.episodeMainLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.episodeMainLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                viewHolder.episodeMainLayout.setLayoutParams(params);
            }

            if (viewHolder.episodeItemRootContainer != null) {
                viewHolder.episodeItemRootContainer.setBackgroundColor(context.getResources().getColor(R.color.app_background_color));
                viewHolder.episodeItemRootContainer.setPadding(0, 0, 0, 0);
            }

            //Hide doughnut fields
            if (viewHolder.episodeItemDoughnutContainer != null)
                viewHolder.episodeItemDoughnutContainer.setVisibility(View.GONE);
            if (viewHolder.episodeItemMotivationTextView != null)
                viewHolder.episodeItemMotivationTextView.setVisibility(View.GONE);
            if (viewHolder.loadingContainer != null)
                viewHolder.loadingContainer.setVisibility(View.GONE);
        }

        // In the empty state this is a freshly inflated, untagged view.
        return currentView;
    }

    @Override
    public int getRowViewTypeCount() {
        return 2;
    }

    @Override
    public int getRowViewType(int section, int row) {
        if(episodes != null && episodes.size() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns null; episode and exercise set data reach the outside only as arguments of the
     * delegate callbacks.
     */
    @Override
    public Object getItem(int section) {
        return null;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    /**
     * Builds or reuses one exercise set card; it reads episodes.get(section) without a null check,
     * relying on numberOfRowsInSection reporting no rows in the empty state.
     */
    @Override
    public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
        View currentView = convertView;
        final ExerciseSetViewHolder viewHolder;
        // Unlike the header, a recycled row view is tagged with an ExerciseSetViewHolder whenever
        // it was built here, because there is only this one row layout.
        if(currentView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(R.layout.list_item_episode_exercise_set, parent, false);

            viewHolder = new ExerciseSetViewHolder();
            viewHolder.exerciseSetRootContainer = currentView.findViewById(R.id.exercise_set_root_container);
            viewHolder.exerciseSetCardContainer = currentView.findViewById(R.id.exercise_set_card_container);
            viewHolder.exerciseSetCardEmptyContainer = currentView.findViewById(R.id.exercise_set_card_empty_container);
            viewHolder.exerciseSetDivider = currentView.findViewById(R.id.exercise_set_card_divider);
            viewHolder.exerciseSetName = currentView.findViewById(R.id.exercise_set_name);
            viewHolder.exerciseSetFrequency = currentView.findViewById(R.id.exercise_set_frequency);
            viewHolder.exerciseSetWorkoutRemain = currentView.findViewById(R.id.exercise_set_workout_remain);
            viewHolder.lastPerformedValue = currentView.findViewById(R.id.exercise_set_last_workout);
            viewHolder.lastPerformedLabel = currentView.findViewById(R.id.exercise_set_last_workout_label);
            viewHolder.nextScheduledValue = currentView.findViewById(R.id.exercise_set_next_workout);
            viewHolder.nextScheduledLabel = currentView.findViewById(R.id.exercise_set_next_workout_label);
            viewHolder.exerciseSetProgress = currentView.findViewById(R.id.exercise_set_progress_button);
            viewHolder.exerciseSetEmptyLabel = currentView.findViewById(R.id.exercise_set_empty_label);
            viewHolder.nextScheduledDays = currentView.findViewById(R.id.exercise_set_next_workout_days);
            viewHolder.scheduleLayout = currentView.findViewById(R.id.scheduleLayout);

            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ExerciseSetViewHolder) currentView.getTag();
        }

        // A null exercise set list here means the single placeholder row counted by
        // numberOfRowsInSection.
        IHHAPI_Episode episode = episodes.get(section);
        if(episode.getExerciseSets() != null && episode.getExerciseSets().size() != 0) {
            final IHHAPI_ExerciseSet exerciseSet = episode.getExerciseSets().get(row);
            viewHolder.populateValues(exerciseSet, episode.getType());

            // In dark style the label reads the "next change" string only for the set whose object
            // id matches the episode's workflow trigger id, and the "next scheduled" string for
            // every other set or when there is no trigger id; light style has one fixed label.
            if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()){
                if (episode.getWorkflowTrigger() != null && episode.getWorkflowTrigger().getObjectId() != null && !episode.getWorkflowTrigger().getObjectId().isEmpty()) {
                    if (episode.getWorkflowTrigger().getObjectId().equals(exerciseSet.getObjectId())) {
                        viewHolder.nextScheduledLabel.setText(context.getString(R.string.label_next_change_with_colan));

                    } else {
                        viewHolder.nextScheduledLabel.setText(context.getString(R.string.label_next_scheduled_with_colan));

                    }
                } else {
                    viewHolder.nextScheduledLabel.setText(context.getString(R.string.label_next_scheduled_with_colan));

                }
            } else {
                viewHolder.nextScheduledLabel.setText(context.getString(R.string.exercise_set_card_label_next_workout));

            }

            // The listener is replaced on every bind so that it captures the exercise set now
            // shown in this recycled view.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(episodeDelegate != null) {
                        // A set marked workout-only-when-due that is not yet due opens nothing and
                        // shows no message; populateValues has already drawn its button gray.
                        if(isWorkoutOnlyWhenDue(exerciseSet)) return;
                        // Inside the cooldown window an alert is shown instead, naming the
                        // activity term, how long ago the last workout was and the cooldown hours;
                        // frequency must parse as an integer here. The "#.#" pattern with US
                        // symbols prints the current value 2 as "2", and would print 1.5 as "1.5".
                        if(!shouldAllowToPerformBasedOnLastCompletedTime(exerciseSet)) {
                            DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
                            DecimalFormat formatter = new DecimalFormat("#.#", symbol);
                            Common.createAlertDialog(context, null, context.getResources().getString(R.string.not_allowed_to_perform_alert_text, getActivityTerm(episode), getLastWorkoutTimeForExerciseSet(exerciseSet), formatter.format(hoursToDisableExerciseSetAfterCompletingForFrequency(Integer.parseInt(exerciseSet.getFrequency())))), "Ok", null, null, null, null, null).show();
                            return;
                        }
                        episodeDelegate.openExerciseSet(exerciseSet);
                    }
                }
            });

        } else {
            // Placeholder row: the card is hidden, the empty container is shown with "No" and the
            // episode's plural term, and the click listener is removed so a recycled listener
            // cannot open a set from an earlier bind.
            viewHolder.populateValues(null, null);
            viewHolder.exerciseSetEmptyLabel.setText(getActivityExerciseTermPlural(episode.getType()));
            currentView.setOnClickListener(null);
        }

        Fonts.setFont(context, viewHolder.exerciseSetName, 4);
        Fonts.setFont(context, viewHolder.exerciseSetFrequency, 0);
        Fonts.setFont(context, viewHolder.lastPerformedValue, 2);
        Fonts.setFont(context, viewHolder.nextScheduledValue, 2);
        Fonts.setFont(context, viewHolder.lastPerformedLabel, 4);
        Fonts.setFont(context, viewHolder.nextScheduledLabel, 4);

        // Card shape follows the position in the section: a lone row gets the full rounded card,
        // otherwise the first is top, the last is bottom and the rest are middle, so 3 rows give
        // top, middle, bottom. In dark style the black background set below replaces this
        // drawable.
        if(numberOfRowsInSection(section) == 1) {
            viewHolder.exerciseSetCardContainer.setBackground(context.getResources().getDrawable(R.drawable.card_exercise_set_full_bg));
        } else if(row == 0) {
            viewHolder.exerciseSetCardContainer.setBackground(context.getResources().getDrawable(R.drawable.card_exercise_set_top_bg));
        } else if(row == (numberOfRowsInSection(section) - 1)) {
            viewHolder.exerciseSetCardContainer.setBackground(context.getResources().getDrawable(R.drawable.card_exercise_set_bottom_bg));
        } else {
            viewHolder.exerciseSetCardContainer.setBackground(context.getResources().getDrawable(R.drawable.card_exercise_set_middle_bg));
        }
        
        // The divider separates a card from the one above it, so the first row has none.
        if(row == 0) {
            viewHolder.exerciseSetDivider.setVisibility(View.GONE);
        } else {
            viewHolder.exerciseSetDivider.setVisibility(View.VISIBLE);
        }

        // Dark style strips the card down to the next-scheduled information: the divider, name,
        // frequency, remaining count and last-performed texts are hidden.
        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
            viewHolder.exerciseSetCardContainer.setBackgroundColor(Color.BLACK);

            viewHolder.exerciseSetCardEmptyContainer.setBackgroundColor(Color.BLACK);

            viewHolder.exerciseSetRootContainer.setBackgroundColor(Color.BLACK);

            viewHolder.nextScheduledLabel.setTextColor(Color.WHITE);

            //Label for empty exercise set
            viewHolder.exerciseSetEmptyLabel.setTextColor(Color.WHITE);

            //Hide
            viewHolder.exerciseSetDivider.setVisibility(View.GONE);
            viewHolder.exerciseSetName.setVisibility(View.GONE);
            viewHolder.exerciseSetFrequency.setVisibility(View.GONE);
            viewHolder.exerciseSetWorkoutRemain.setVisibility(View.GONE);
            viewHolder.lastPerformedLabel.setVisibility(View.GONE);
            viewHolder.lastPerformedValue.setVisibility(View.GONE);

            // The placeholder row skips this block; for real sets the value text is 20 sp and the
            // label and days text 15 sp.
            if (episode.getExerciseSets() != null &&
                    !episode.getExerciseSets().isEmpty()) {
                int textTitleSize = 20;
                int textContentSize = 15;
                int textColorScheduledTime = R.color.text_next_change_color;

                viewHolder.nextScheduledValue.setTextColor(context.getResources().getColor(textColorScheduledTime));

                Fonts.setFont(context, viewHolder.nextScheduledValue, 4);
                viewHolder.nextScheduledValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textTitleSize);
                viewHolder.nextScheduledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textContentSize);
                viewHolder.nextScheduledDays.setTextSize(TypedValue.COMPLEX_UNIT_SP, textContentSize);
                LinearLayout.LayoutParams paramsActivity = (LinearLayout.LayoutParams) viewHolder.exerciseSetProgress.getLayoutParams();
                paramsActivity.topMargin = context.getResources().getDimensionPixelSize(R.dimen.global_margin_10);

                IHHAPI_ExerciseSet exerciseSet = episode.getExerciseSets().get(row);

                // A set whose first exercise has feedback "schedule" shows none of the
                // next-scheduled texts; otherwise value and label are made visible again, since a
                // recycled view may have hidden them.
                if (exerciseSet.getExercises() != null
                        && !exerciseSet.getExercises().isEmpty()
                        && exerciseSet.getExercises().get(0).getFeedback() != null
                        && exerciseSet.getExercises().get(0).getFeedback().equals("schedule")) {
                    viewHolder.nextScheduledValue.setVisibility(View.GONE);

                    viewHolder.nextScheduledLabel.setVisibility(View.GONE);

                    viewHolder.nextScheduledDays.setVisibility(View.GONE);
                } else {
                    viewHolder.nextScheduledValue.setVisibility(View.VISIBLE);

                    viewHolder.nextScheduledLabel.setVisibility(View.VISIBLE);
                }
            }

            // Dark style removes the vertical margins around the schedule block that light style
            // adds.
            if (viewHolder.scheduleLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.scheduleLayout.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;

                viewHolder.scheduleLayout.setLayoutParams(params);
            }
        } else {
            // Light style restores everything that dark style or a "schedule" set may have hidden
            // or resized on this recycled view: backgrounds, text colors, the 14 sp value and 16
            // sp label and days sizes, the schedule margins and the visibility of each text.
            viewHolder.exerciseSetCardEmptyContainer.setBackground(context.getResources().getDrawable(R.drawable.card_exercise_set_full_bg));
            viewHolder.exerciseSetEmptyLabel.setTextColor(context.getResources().getColor(R.color.text_dark_color));

            if (viewHolder.scheduleLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.scheduleLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.exercise_set_card_internal_margin);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.exercise_set_card_internal_margin);

                viewHolder.scheduleLayout.setLayoutParams(params);
            }

            if (viewHolder.exerciseSetRootContainer != null)
                viewHolder.exerciseSetRootContainer.setBackgroundColor(context.getResources().getColor(R.color.app_background_color));

            //Show
            viewHolder.exerciseSetDivider.setVisibility(View.VISIBLE);
            viewHolder.exerciseSetName.setVisibility(View.VISIBLE);
            viewHolder.nextScheduledLabel.setTextColor(context.getResources().getColor(R.color.text_dark_color));

            Fonts.setFont(context, viewHolder.nextScheduledValue, 2);
            viewHolder.nextScheduledValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.nextScheduledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.nextScheduledDays.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            if (episode.getExerciseSets() != null &&
                    !episode.getExerciseSets().isEmpty()) {
                IHHAPI_ExerciseSet exerciseSet = episode.getExerciseSets().get(row);

                // A "schedule" set in light style shows only its name and the progress button,
                // with no top margin and global_margin_20 below the button; other sets get every
                // text back and global_margin_10 above and below the button.
                if (exerciseSet.getExercises() != null
                        && !exerciseSet.getExercises().isEmpty()
                        && exerciseSet.getExercises().get(0).getFeedback() != null
                        && exerciseSet.getExercises().get(0).getFeedback().equals("schedule")) {
                    viewHolder.nextScheduledValue.setVisibility(View.GONE);

                    viewHolder.nextScheduledLabel.setVisibility(View.GONE);
                    viewHolder.lastPerformedLabel.setVisibility(View.GONE);
                    viewHolder.lastPerformedValue.setVisibility(View.GONE);
                    viewHolder.exerciseSetFrequency.setVisibility(View.GONE);
                    viewHolder.exerciseSetWorkoutRemain.setVisibility(View.GONE);

                    viewHolder.scheduleLayout.setVisibility(View.GONE);

                    LinearLayout.LayoutParams paramsActivity = (LinearLayout.LayoutParams) viewHolder.exerciseSetProgress.getLayoutParams();
                    paramsActivity.topMargin = 0;
                    paramsActivity.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.global_margin_20);
                } else {
                    viewHolder.nextScheduledValue.setVisibility(View.VISIBLE);

                    viewHolder.nextScheduledLabel.setVisibility(View.VISIBLE);
                    viewHolder.lastPerformedLabel.setVisibility(View.VISIBLE);
                    viewHolder.lastPerformedValue.setVisibility(View.VISIBLE);
                    viewHolder.exerciseSetFrequency.setVisibility(View.VISIBLE);
                    viewHolder.exerciseSetWorkoutRemain.setVisibility(View.VISIBLE);

                    viewHolder.scheduleLayout.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams paramsActivity = (LinearLayout.LayoutParams) viewHolder.exerciseSetProgress.getLayoutParams();
                    paramsActivity.topMargin = context.getResources().getDimensionPixelSize(R.dimen.global_margin_10);
                    paramsActivity.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.global_margin_10);
                }
            }
        }
        return currentView;
    }

    private boolean isWorkoutOnlyWhenDue(IHHAPI_ExerciseSet exerciseSet) {
       // True only when the set is flagged workout-only-when-due and its next exercise day is
       // known and in the future; nextExerciseDay 2 blocks the tap, while 0 (today), -1 (overdue)
       // or null do not.
       return exerciseSet.isWorkoutOnlyWhenDue() && exerciseSet.getNextExerciseDay() != null && exerciseSet.getNextExerciseDay().intValue() > 0;
    }

    /**
     * Shown only for sets done more than once per "day" period. With frequency "3" and 1 workout
     * today the text is "(2 times remain)", with 2 it is "(1 time remains)", and with 3 or more it
     * is "(Finished for today)".
     */
    private void displayWorkoutRemains(IHHAPI_ExerciseSet exerciseSet, TextView exerciseSetWorkoutRemain) {
        // A null frequency hides the text before any parsing; a non-numeric frequency makes
        // Integer.parseInt throw NumberFormatException.
        if (exerciseSet.getFrequency() == null ||
                Integer.parseInt(exerciseSet.getFrequency()) <= 1 ||
                !exerciseSet.getFrequencyPeriod().equals("day")) {
            exerciseSetWorkoutRemain.setVisibility(View.GONE);
        } else {
            exerciseSetWorkoutRemain.setVisibility(View.VISIBLE);
            int remainCount = Integer.parseInt(exerciseSet.getFrequency()) - exerciseSet.getWorkoutsToday();
            if (remainCount <= 0) {
                exerciseSetWorkoutRemain.setText("(Finished for today)");
            } else {
                if (remainCount == 1) {
                    exerciseSetWorkoutRemain.setText("(1 time remains)");
                } else {
                    exerciseSetWorkoutRemain.setText("(" + remainCount + " times remain)");
                }
            }
        }
    }

    /**
     * Method used to return last completed time for the exercise set
     */
    private String getLastWorkoutTimeForExerciseSet(IHHAPI_ExerciseSet exerciseSet) {
        long elapsedTime;
        // Produces relative text in the largest whole unit, checking calendar days first and then
        // elapsed hours, minutes and seconds; 90 minutes within the same day gives "1 hour ago",
        // 45 seconds gives "45 seconds ago", and under one second "moments ago".
        Date currentTime = new Date();
        Calendar current = Calendar.getInstance();
        current.setTime(currentTime);

        Date lastExerciseTime = exerciseSet.getLastExerciseTime();
        if(lastExerciseTime == null) return "Not yet";

        Calendar lastExercise = Calendar.getInstance();
        lastExercise.setTime(lastExerciseTime);
        elapsedTime = current.getTimeInMillis() - lastExercise.getTimeInMillis();
        // A last time equal to or later than now, for example after the device clock was set back,
        // reads "Not yet", the same as no workout at all.
        if(elapsedTime <= 0) return "Not yet";

        //Check if elapsed time is in days
        long differenceInDays = getDifferenceInDays(currentTime, lastExerciseTime);
        // Days count calendar midnights crossed, not 24-hour periods: a workout at 23:00 yesterday
        // viewed at 01:00 today gives "1 day ago" though only 2 hours passed. The hour check runs
        // only when both times fall on the same calendar day.
        if(differenceInDays != 0) {
            return differenceInDays + (differenceInDays > 1 ? " days" : " day") + " ago";
        }

        //Check if elapsed time is in hours
        long diffHours = elapsedTime / (60 * 60 * 1000);
        // Integer division truncates, so 119 minutes is still "1 hour ago".
        if (diffHours > 0) {
            return diffHours + (diffHours > 1 ? " hours" : " hour") + " ago";
        }

        //Check if elapsed time is in minutes
        long diffMinutes = elapsedTime / (60 * 1000);
        if (diffMinutes > 0) {
            return diffMinutes + (diffMinutes > 1 ? " minutes" : " minute") + " ago";
        }

        //Check if elapsed time is in seconds
        long diffSeconds = elapsedTime / 1000;
        if (diffSeconds > 0) {
            return diffSeconds + (diffSeconds > 1 ? " seconds" : " second") + " ago";
        }
        return "moments ago";
    }

    /**
     * Method to calculate last completed time in days
     */
    private long getDifferenceInDays(Date currentDate, Date lastExerciseTime){
        // Both times are cut to local midnight before subtracting, so the result is the number of
        // calendar days between them; Wednesday 14:00 against Monday 09:00 gives 2.
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(currentDate);
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);

        Calendar lastExercise = Calendar.getInstance();
        lastExercise.setTime(lastExerciseTime);
        lastExercise.set(Calendar.HOUR_OF_DAY, 0);
        lastExercise.set(Calendar.MINUTE, 0);
        lastExercise.set(Calendar.SECOND, 0);
        lastExercise.set(Calendar.MILLISECOND, 0);

        // Rounded, because a day across a daylight-saving change is 23 or 25 hours long.
        return Math.round((currentTime.getTimeInMillis() - lastExercise.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    private void setNextWorkoutTimeForExerciseSet(TextView label, IHHAPI_ExerciseSet exerciseSet, TextView nextScheduledDays) {
        // The value TextView arrives as label; nextScheduledDays is the extra line that only dark
        // style shows.
        Integer nextWorkoutInDays = exerciseSet.getNextExerciseDay();
        if(nextWorkoutInDays != null) {

            // Dark style with a future day shows the count in white with "day" for 1 and "days"
            // for any other count, such as 3; in every other case the extra line is hidden.
            if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled() && nextWorkoutInDays.intValue() > 0) {
                String days = nextWorkoutInDays.intValue() == 1 ? "day" : "days";
                nextScheduledDays.setText(context.getResources().getString(R.string.text_next_change_motivation_dialog, nextWorkoutInDays,days));
                nextScheduledDays.setVisibility(View.VISIBLE);
                nextScheduledDays.setTextColor(Color.WHITE);
            } else {
                nextScheduledDays.setVisibility(View.GONE);
            }

            // 0 reads today in green, 1 tomorrow, a negative count overdue in the overdue color,
            // and above 1 a weekday or date from findDayOfTheWeek; a null next day is also shown
            // as overdue.
            if (nextWorkoutInDays.intValue() == 0) {
                label.setText(context.getString(R.string.exercise_set_card_label_next_workout_today));
                label.setTextColor(context.getResources().getColor(R.color.text_green_color));

            } else if (nextWorkoutInDays.intValue() == 1) {
                label.setText(context.getString(R.string.exercise_set_card_label_next_workout_tomorrow));
                label.setTextColor(context.getResources().getColor(R.color.text_black_color));

            } else if (nextWorkoutInDays.intValue() < 0) {
                label.setText(context.getString(R.string.exercise_set_card_label_next_workout_overdue));
                label.setTextColor(context.getResources().getColor(R.color.text_overdue_color));
            } else if (nextWorkoutInDays.intValue() > 1) {
                label.setText(findDayOfTheWeek(nextWorkoutInDays));
                label.setTextColor(context.getResources().getColor(R.color.text_black_color));
            }
        } else {
            nextScheduledDays.setVisibility(View.GONE);
            label.setText(context.getString(R.string.exercise_set_card_label_next_workout_overdue));
            label.setTextColor(context.getResources().getColor(R.color.text_overdue_color));
        }
    }

    /**
     * Method used to return day of the week.
     * if next workout day is more than a week
     * then it will just return the date.
     * @param nextWorkoutInDays days until the next workout
     * @return day of the week
     */
    private String findDayOfTheWeek(Integer nextWorkoutInDays) {
        // Up to 7 days ahead the weekday name is used, so 3 days after a Monday gives "Thursday"
        // and exactly 7 gives today's weekday name; further out the month name and day number are
        // used, since weekday names repeat after 7 days.
        if(nextWorkoutInDays > 7) {
            // No Locale is passed, so the month name follows the device's default locale.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM d");
            return Common.getFutureDateByAddingDays(nextWorkoutInDays, dateFormatter);
        } else {
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            calendar.add(Calendar.DATE, nextWorkoutInDays);

            return (String) DateFormat.format("EEEE", calendar.getTime());
        }
    }

    /**
     * Method used to return actual frequency text
     */
    private String getFrequencyText(int exerciseCount, IHHAPI_EpisodeOfCareType episodeType,
                                    IHHAPI_ExerciseSet exerciseSet) {

        // The defaults "activity" and "activities" are replaced by the episode type's terms when
        // those are present.
        String singularActivityTerm = "activity";
        String pluralActivityTerm = "activities";
        if(episodeType != null){
            if(episodeType.getActivityTermSingular() != null) {
                singularActivityTerm = episodeType.getActivityTermSingular();
            }
            if(episodeType.getActivityTermPlural() != null) {
                pluralActivityTerm = episodeType.getActivityTermPlural();
            }
        }
        String text = "";
        // The count prefix is left out when there are no exercises. With 4 exercises, default
        // terms and 3/7 per day the full text is "4 activities 3 times a week"; with a null
        // frequency per day only the count part remains, ending in a space.
        if(exerciseCount != 0) {
            text = exerciseCount == 1 ? exerciseCount + " " + singularActivityTerm + " " : exerciseCount + " " + pluralActivityTerm + " ";
        }

        if(exerciseSet.getFrequencyPerDay() != null) {
            String frequencyText;
            Double freqPerDay = exerciseSet.getFrequencyPerDay();
            // Below 1/7 per day the rate is turned into an interval rounded to whole days, so 0.1
            // gives "every 10 days". The later thresholds are halfway points between n/7 values,
            // 1.5/7, 2.5/7 and so on up to 6.5/7, so 3/7 (about 0.43) reads "3 times a week" and
            // 4/7 (about 0.57) reads "every other day".
            if(freqPerDay < 0.14285714285714285) {
                Double freq = 1.0/freqPerDay;
                int day = (int)Math.round(freq);
                frequencyText = "every " + day + " days";
            } else if(freqPerDay <= 0.21428571428571427) {
                String count =  "1"; String period = "week";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            } else if(freqPerDay < 0.35714285714285715) {
                String count =  "2"; String period = "week";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            } else if(freqPerDay < 0.5) {
                String count =  "3"; String period = "week";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            } else if(freqPerDay < 0.6428571428571429) {
                String count =  "4"; String period = "week";
                if(count.equals("4") && period.equals("week")) {
                    frequencyText = "every other day";
                } else {
                    frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
                }
            } else if(freqPerDay < 0.7857142857142857) {
                String count =  "5"; String period = "week";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            } else if(freqPerDay < 0.9285714285714286) {
                String count =  "6"; String period = "week";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            } else {
                // From 6.5/7 upward the rate is rounded to whole times per day: 0.95 or 1.4 give
                // "once a day", 1.6 gives "2 times a day".
                String count = String.valueOf((int)Math.round(freqPerDay)); String period = "day";
                frequencyText = count.equals("1") ? "once a " + period : count + " times a " + period;
            }
            text += frequencyText;
        }
        return text;
    }

    private boolean shouldAllowToPerformBasedOnLastCompletedTime(IHHAPI_ExerciseSet exerciseSet){
        boolean isAllowed = true;
        // The cooldown applies only to sets with a "day" frequency period that have been done at
        // least once; every other set passes this check.
        if(exerciseSet.getFrequencyPeriod().equals("day") && exerciseSet.getLastExerciseTime() != null) {

            // The helper returns 2 hours for any frequency, giving 7200 seconds, but the frequency
            // is parsed first, so a non-numeric frequency throws NumberFormatException. After a
            // workout at 10:00 the set is blocked at 11:30 and allowed again after 12:00.
            final int cooldownSeconds = (int)(hoursToDisableExerciseSetAfterCompletingForFrequency(Integer.parseInt(exerciseSet.getFrequency())) * 60 * 60);
            Calendar cal = Calendar.getInstance();
            cal.setTime(exerciseSet.getLastExerciseTime());
            cal.add(Calendar.SECOND, cooldownSeconds);

            Date currentDate = new Date();
            // Strictly after: at exactly the last time plus the cooldown the set is still blocked.
            isAllowed = currentDate.after(cal.getTime());
        }
        return isAllowed;
    }

    private float hoursToDisableExerciseSetAfterCompletingForFrequency(int frequency) {
        // The frequency argument does not change the result; this value is read by both the
        // cooldown check and the alert text in getRowView.
        return 2f;
    }

    /**
     * Singular term of the episode type, or "activity" when the episode, its type or the term is
     * missing; used in the cooldown alert.
     */
    private String getActivityTerm(IHHAPI_Episode episode) {
        return episode != null && episode.getType() != null && episode.getType().getActivityTermSingular() != null ? episode.getType().getActivityTermSingular() : "activity";
    }

    private String getActivityExerciseTermPlural(IHHAPI_EpisodeOfCareType episodeType) {
        // Uses the type's plural term, or the title_exercise string as a fallback, behind "No ",
        // and passes the result through Common.capitalizeFirstLetterOfEachWord.
        String term = "No " + context.getString(R.string.title_exercise);
        if(episodeType != null && episodeType.getActivityTermPlural() != null) {
            term = "No " + episodeType.getActivityTermPlural();
        }
        return Common.capitalizeFirstLetterOfEachWord(term);
    }

    private void setupGraphContainer(ArrayList<IHHAPI_MeasureSummaryValue> measures, IHHAPI_Episode episode, EpisodeViewHolder viewHolder) {
        // index counts only measures whose detail format contains "doughnut", so other measures in
        // between do not shift positions: the first such measure fills the composite graph at
        // child 0, the second the current aligner graph at child 1, and a third ends the loop.
        int index = 0;
        for(IHHAPI_MeasureSummaryValue measureSummaryValue : measures) {
            String detailFormat = measureSummaryValue.getMeasure().getDetailFormat();
            // getMeasure() is used without a check, so every value in the list needs a measure.
            if (detailFormat != null && !detailFormat.isEmpty()) {
                if (detailFormat.contains("doughnut")) {
                    if (index == 2) break;
                    // Each graph view is created once per holder and then reused; because the
                    // holder lives on in the recycled view's tag, later binds only update the
                    // existing graphs.
                    if(index == 0) {
                        //Create doughnut graph for composite
                        if (viewHolder.compositeDoughnutGraphView == null) {
                            viewHolder.compositeDoughnutGraphView = new DoughnutGraphView(context,true);
                            viewHolder.episodeItemDoughnutContainer.addView(viewHolder.compositeDoughnutGraphView, index);
                        }

                        populateDoughnutGraph(measureSummaryValue, viewHolder.compositeDoughnutGraphView, episode, viewHolder,true);
                    }

                    if (index == 1) {
                        //Create doughnut graph for current aligner
                        if (viewHolder.currentAlignerDoughnutGraphView == null) {
                            viewHolder.currentAlignerDoughnutGraphView = new DoughnutGraphView(context, true);
                            viewHolder.episodeItemDoughnutContainer.addView(viewHolder.currentAlignerDoughnutGraphView, index);
                        }

                        populateDoughnutGraph(measureSummaryValue, viewHolder.currentAlignerDoughnutGraphView, episode, viewHolder,false);
                    }
                    index++;
                }
            }
        }

        // With no doughnut measure and no graph created earlier in this holder, the container has
        // no children and is hidden.
        if(viewHolder.episodeItemDoughnutContainer.getChildCount() == 0)
            viewHolder.episodeItemDoughnutContainer.setVisibility(View.GONE);
    }

    /**
     * Works out the filled amount and the percentage for one graph, reading the measure value as a
     * fraction of the scale; "progress" measures take their scale from the episode's workflow
     * custom value, all others use the measure's own scale.
     */
    private void populateDoughnutGraph(IHHAPI_MeasureSummaryValue value, DoughnutGraphView graphView, IHHAPI_Episode episode, EpisodeViewHolder viewHolder, Boolean isCompositeGraph) {
        Integer scale;
        if (value.getMeasure().getSummaryFormat() != null && value.getMeasure().getSummaryFormat().equals("progress")) {
            scale = getAlignerScale(episode);
        } else {
            scale = value.getMeasureScale();
        }
        int doughnutValue = 0;
        int graphPercentage = 0;
        // A null scale, a null value or a value of 0 or below leave both at 0, and a value of 1 or
        // more fills the graph. Otherwise value 0.37 with scale 20 rounds 7.4 to 7, and 7/20
        // truncates to 35 percent.
        if(scale != null && value.getMeasureValue() != null && !(value.getMeasureValue() <= 0)) {
            if (value.getMeasureValue() >= 1) {
                doughnutValue = scale.intValue();
                graphPercentage = 100;
            } else {
                doughnutValue = Math.round(value.getMeasureValue().floatValue() * scale.intValue());
                if (doughnutValue > scale.intValue()) doughnutValue = scale.intValue();
                graphPercentage = (int) (((double)doughnutValue / (double)scale.intValue()) * 100);
            }
        }

        // setupView runs on a graph's first bind and afterwards only when the value, maximum or
        // percentage differ, so rebinding an unchanged episode does not rebuild the graph.
        if (graphView.getDoughnutValue() == null ||
                graphView.getDoughnutMaxValue() == null ||
                graphView.getDoughnutPercentage() == null) {

            graphView.setupView(graphPercentage, doughnutValue, scale, getGraphTitle(value));
        } else {
            if (doughnutValue != graphView.getDoughnutValue().intValue() ||
                    scale != graphView.getDoughnutMaxValue() ||
                    graphPercentage != graphView.getDoughnutPercentage().intValue()) {

                graphView.setupView(graphPercentage, doughnutValue, scale, getGraphTitle(value));
            }
        }

        // Only the composite graph's percentage drives the motivation text; the second graph
        // leaves it alone.
        if (isCompositeGraph){
            showMotivationTextAccordingToMPHValue(graphPercentage, viewHolder);
        }
    }

    private void showMotivationTextAccordingToMPHValue(int graphPercentage, EpisodeViewHolder viewHolder){
        // Bands by percentage: 75 to 100, 50 to 74, 25 to 49 and 0 to 24, each with its own string
        // and color, so the 35 from the example above falls in the third band; a value outside 0
        // to 100 leaves the text as it was.
        if (graphPercentage <= 100 && graphPercentage >=75 ) {
            viewHolder.episodeItemMotivationTextView.setVisibility(View.VISIBLE);
            viewHolder.episodeItemMotivationTextView.setText(context.getResources().getString(R.string.you_are_doing_great));
            viewHolder.episodeItemMotivationTextView.setTextColor(context.getResources().getColor(R.color.color5));
        } else if (graphPercentage <= 74 && graphPercentage >=50 ) {
            viewHolder.episodeItemMotivationTextView.setVisibility(View.VISIBLE);
            viewHolder.episodeItemMotivationTextView.setText(context.getResources().getString(R.string.you_are_doing_fine));
            viewHolder.episodeItemMotivationTextView.setTextColor(context.getResources().getColor(R.color.color3));
        } else if (graphPercentage <= 49 && graphPercentage >=25 ) {
            viewHolder.episodeItemMotivationTextView.setVisibility(View.VISIBLE);
            viewHolder.episodeItemMotivationTextView.setText(context.getResources().getString(R.string.you_are_failing_behind));
            viewHolder.episodeItemMotivationTextView.setTextColor(context.getResources().getColor(R.color.color2));
        } else if(graphPercentage <= 24 && graphPercentage >=0){
            viewHolder.episodeItemMotivationTextView.setVisibility(View.VISIBLE);
            viewHolder.episodeItemMotivationTextView.setText(context.getResources().getString(R.string.are_you_having_difficulties));
            viewHolder.episodeItemMotivationTextView.setTextColor(context.getResources().getColor(R.color.color1));
        }
    }

    private String getStartDate(int graphDurationCount) {
        Calendar calendar = Calendar.getInstance();
        // Moves the current time back by the given number of days, so 7 gives the same time a week
        // earlier, and formats it with Common.getDateString.
        calendar.add(Calendar.DATE, -graphDurationCount);
        return Common.getDateString(calendar.getTime());
    }

    private Integer getAlignerScale(IHHAPI_Episode episode) {
        // The episode type must be non-null. The scale is the episode's custom value stored under
        // the workflow's scale attribute id, parsed as an integer; it is null when the workflow,
        // the id or the value is missing, and a non-numeric value throws NumberFormatException.
        IHHAPI_EpisodeWorkflow workflow = episode.getType().getWorkflow();
        if (workflow != null) {
            String scaleAttr = workflow.getScaleAttributeId();
            if (scaleAttr != null && episode.getCustomValues() != null && episode.getCustomValues().get(scaleAttr) != null)
                return Integer.parseInt(episode.getCustomValues().get(scaleAttr));
        }
        return null;
    }

    private void clearGraphContainers(EpisodeViewHolder viewHolder) {
        // Removes every child of the doughnut container; it does not reset the holder's graph
        // fields.
        viewHolder.episodeItemDoughnutContainer.removeAllViews();
    }

    private String getGraphTitle(IHHAPI_MeasureSummaryValue measureSummaryValue) {
        // The description is used when non-empty; otherwise the measure's name.
        if (measureSummaryValue.getMeasure().getDescription() != null &&
                !measureSummaryValue.getMeasure().getDescription().isEmpty())
            return measureSummaryValue.getMeasure().getDescription();

        return measureSummaryValue.getMeasure().getName();
    }


    /**
     * Tap callbacks: the first three receive the episode's object id, openExerciseSet the tapped
     * set, and onActionButtonClicked the whole episode, whether the button currently shows the
     * progress text or a virtual visit text.
     */
    public interface EpisodeItemDelegate {
        void openMessages(String episodeId);
        void openStats(String episodeId);
        void openResources(String episodeId);
        void openExerciseSet(IHHAPI_ExerciseSet exerciseSet);
        void onActionButtonClicked(IHHAPI_Episode episode);
    }

    /**
     * Holds views for both header layouts: the three empty-state fields are set only for the empty
     * layout and the rest only for the episode layout, so the unused group stays null. The two
     * graph views are created lazily by setupGraphContainer and live as long as this holder.
     */
    public class EpisodeViewHolder {
        private View episodeItemEmptyRootContainer;
        private TextView episodeItemPulToRefreshLabel;
        private TextView episodeItemNoTherapiesLabel;

        private View episodeItemRootContainer;

        private LinearLayout episodeItemDoughnutContainer;
        private DoughnutGraphView compositeDoughnutGraphView;
        private DoughnutGraphView currentAlignerDoughnutGraphView;

        private TextView episodeTherapistName;
        private TextView episodeTherapistClinic;
        private TextView episodeName;
        private TextView episodeGoal;

        private ImageView episodeTherapistImage;

        private TextView episodeMessageBadge;
        private TextView episodeResourceBadge;
        private View episodeMessageBtn;
        private View episodeStatsBtn;
        private View episodeResourcesButton;

        private TextView episodeMessageTextview;
        private TextView episodeStatsTextview;
        private TextView episodeResourcesTextview;
        private TextView episodeItemMotivationTextView;

        private Button actionButton;

        private LinearLayout episodeMainLayout;
        private LinearLayout loadingContainer;
        private ImageView imageViewLoading;

        /**
         * Each view touched here is set in every branch, because the holder is reused for other
         * episodes.
         */
        public void populateData(final IHHAPI_Episode episode) {
            ArrayList<IHHAPI_Therapist> therapists = episode.getTherapists();
            // Only the first therapist is shown; with none the name is blank.
            if (therapists == null || episode.getTherapists().isEmpty()) {
                episodeTherapistName.setText("");
            } else {
                episodeTherapistName.setText(episode.getTherapists().get(0).getFirstName() + " " + episode.getTherapists().get(0).getLastName());
            }
            // The clinic is dereferenced directly, so every episode bound here needs a clinic.
            episodeTherapistClinic.setText(episode.getClinic().getName());
            episodeName.setText(episode.getDescription());

            if (episode.getGoal() != null && !episode.getGoal().isEmpty()) {
                episodeGoal.setVisibility(View.VISIBLE);
                episodeGoal.setText("\"" + episode.getGoal() + "\"");
            } else {
                episodeGoal.setVisibility(View.GONE);
            }

            // A workflow-tracked measure turns the action button into the progress button, with
            // 20-pixel side padding in dark style; without one it becomes the virtual visit
            // button.
            String workFlowTrackedMeasureId = TherapyManager.getSharedInstance().getWorkFlowTrackedMeasureId(episode);
            if (workFlowTrackedMeasureId != null) {
                if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
                    actionButton.setText(context.getResources().getString(R.string.my_progress_text_dark_theme));
                    actionButton.setPadding(20,0,20,0);
                } else {
                    actionButton.setText(context.getResources().getString(R.string.my_progress_text));
                    actionButton.setPadding(0,0,0,0);
                }
                actionButton.setAllCaps(false);
                // A recycled view may have hidden the button or left it yellow and blinking.
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setBackgroundResource(R.drawable.blue_button_rounded_corner_background);
                actionButton.clearAnimation();
            } else {
                actionButton.setText(context.getResources().getString(R.string.virtual_visit));
                // Virtual visits: the button is hidden when they are not allowed. With an RTC room
                // present it turns yellow and blinks, using the ongoing text when VideoChatManager
                // already has a room in progress and the accept text otherwise; without a room it
                // is the plain blue button with any blinking cleared.
                if (episode.isVirtualVisitsAllowed()) {
                    actionButton.setVisibility(View.VISIBLE);
                    if(episode.getRtcRoom() != null) {
                        if(VideoChatManager.getSharedInstance().getOnGoingRoom() != null) {
                            actionButton.setText(context.getResources().getString(R.string.ongoing_virtual_visit));
                        } else {
                            actionButton.setText(context.getResources().getString(R.string.accept_virtual_visit));
                        }
                        actionButton.setBackgroundResource(R.drawable.yellow_button_rounded_corner_background);
                        // Alpha goes from full to half over 500 ms and back again, repeating until
                        // clearAnimation is called on a later bind.
                        Animation anim = new AlphaAnimation(1.0f, 0.5f);
                        anim.setDuration(500); //You can manage the blinking time with this parameter
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setRepeatMode(Animation.REVERSE);
                        actionButton.startAnimation(anim);
                    } else {
                        actionButton.setText(context.getResources().getString(R.string.virtual_visit));
                        actionButton.setBackgroundResource(R.drawable.blue_button_rounded_corner_background);
                        actionButton.clearAnimation();
                    }
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }

            String imgUrl = "";
            if(episode.getTherapists() != null && !episode.getTherapists().isEmpty()) {
                imgUrl = episode.getTherapists().get(0).getThumbnailUrl();
            }
            imgUrl = imgUrl != null ? imgUrl : "";
            // TextUtils.split takes a regular expression and "?" is a regex quantifier, so it is
            // quoted to split on the literal character.
            String[] splitedUrl = TextUtils.split(imgUrl, Pattern.quote("?"));
            imgUrl = splitedUrl.length > 1 ? splitedUrl[0] : imgUrl;
            imgUrl = "https:"+imgUrl;
            // A new loader carrying the session's authorization headers is built on each bind, and
            // the URL passes through Common.getRedirectQueryParamUrl before loading.
            ImageLoader loader = new ImageLoader(context, UserSessionManager.getSharedUserSessionManager().getAuthorizationHeaders());
            loader.loadImage(Common.getRedirectQueryParamUrl(imgUrl), R.drawable.ic_user_placeholder, episodeTherapistImage, context);

            // These listeners capture this bind's episode and are replaced on every bind, so a
            // recycled header never reports an earlier episode's id.
            episodeMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(episodeDelegate != null){
                        episodeDelegate.openMessages(episode.getObjectId());
                    }
                }
            });

            episodeStatsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(episodeDelegate != null){
                        episodeDelegate.openStats(episode.getObjectId());
                    }
                }
            });

            episodeResourcesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(episodeDelegate != null){
                        episodeDelegate.openResources(episode.getObjectId());
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(episodeDelegate != null){
                        episodeDelegate.onActionButtonClicked(episode);
                    }
                }
            });

            // Each badge is shown with its count only when the count is above 0 and hidden
            // otherwise, so a recycled header drops a previous episode's count.
            int unreadMessage = MessageManager.getSharedInstance().getUnreadMessageCountForEpisodeId(context, episode.getObjectId());
            if (unreadMessage > 0) {
                episodeMessageBadge.setVisibility(View.VISIBLE);
                episodeMessageBadge.setText(String.valueOf(unreadMessage));
            } else {
                episodeMessageBadge.setVisibility(View.GONE);
            }

            int unreadResourceCount = TherapyManager.getSharedInstance().getUnreadResourceCount(episode);
            if (unreadResourceCount > 0) {
                episodeResourceBadge.setVisibility(View.VISIBLE);
                episodeResourceBadge.setText(String.valueOf(unreadResourceCount));
            } else {
                episodeResourceBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views of one exercise set card; the card and the empty container sit in the same layout, and
     * populateValues shows exactly one of them.
     */
    public class ExerciseSetViewHolder {
        private View exerciseSetRootContainer;
        private View exerciseSetCardContainer;
        private View exerciseSetCardEmptyContainer;
        private View exerciseSetDivider;
        private TextView exerciseSetName;
        private TextView exerciseSetFrequency;
        private TextView exerciseSetWorkoutRemain;
        private TextView lastPerformedValue;
        private TextView lastPerformedLabel;
        private TextView nextScheduledValue;
        private TextView nextScheduledLabel;
        private Button exerciseSetProgress;
        private TextView exerciseSetEmptyLabel;
        private TextView nextScheduledDays;
        private RelativeLayout scheduleLayout;

        /**
         * A null set means the placeholder row: only the two containers are switched and no text
         * is touched.
         */
        public void populateValues(IHHAPI_ExerciseSet exerciseSet, IHHAPI_EpisodeOfCareType episodeType) {
            if(exerciseSet != null) {
                exerciseSetCardContainer.setVisibility(View.VISIBLE);
                exerciseSetCardEmptyContainer.setVisibility(View.GONE);
                exerciseSetName.setText(exerciseSet.getName());

                // A null exercise list counts as 0 exercises.
                int exerciseCount = exerciseSet.getExercises() == null ? 0 : exerciseSet.getExercises().size();

                String frequencyText = getFrequencyText(exerciseCount, episodeType, exerciseSet);
                exerciseSetFrequency.setText(frequencyText);

                displayWorkoutRemains(exerciseSet, exerciseSetWorkoutRemain);

                String lastPerformedText = getLastWorkoutTimeForExerciseSet(exerciseSet);
                lastPerformedValue.setText(lastPerformedText);

                setNextWorkoutTimeForExerciseSet(nextScheduledValue, exerciseSet, nextScheduledDays);
                String inProgressTitle = context.getResources().getString(R.string.exercise_set_card_label_in_progress);

                // Light-style button text: with no exercises, the complete string when the set
                // skips the survey and the send-report string otherwise; with a current workout
                // holding exercise ids, the resume string; otherwise the start-log string when
                // all-done is allowed, else the start string. Dark style shows the set name
                // instead, except in the resume case.
                if(exerciseCount == 0) {

                    if(exerciseSet.isDoNotSurvey()) {

                        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
                            exerciseSetProgress.setText(exerciseSet.getName());
                        } else {
                            exerciseSetProgress.setText(context.getString(R.string.activity_exercise_perform_button_complete));
                        }
                    } else {

                        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
                            exerciseSetProgress.setText(exerciseSet.getName());
                        } else {
                            exerciseSetProgress.setText(context.getString(R.string.exercise_set_progress_send_report));
                        }
                    }
                } else if(exerciseSet.getCurrentWorkout() != null && exerciseSet.getCurrentWorkout().getExerciseIds() != null && exerciseSet.getCurrentWorkout().getExerciseIds().length > 0) {
                    exerciseSetProgress.setText(context.getString(R.string.exercise_set_progress_resume_workout));
                } else {

                    if(exerciseSet.isAllowAllDone()) {

                        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
                            exerciseSetProgress.setText(exerciseSet.getName());
                        } else {
                            exerciseSetProgress.setText(context.getString(R.string.exercise_set_progress_start_log_workout));
                        }
                    } else {

                        if (UserAppSettingsManager.getSharedInstance().isDarkStyleEnabled()) {
                            exerciseSetProgress.setText(exerciseSet.getName());
                        } else {
                            exerciseSetProgress.setText(context.getString(R.string.exercise_set_progress_start_workout));
                        }
                    }
                }

                // A "schedule" set whose first exercise has no feedback data is gray. Any other
                // set is gray while blocked by the due-day rule or the cooldown and green
                // otherwise, matching the checks the row's click listener makes in getRowView.
                if (exerciseSet.getExercises() != null &&
                        !exerciseSet.getExercises().isEmpty() &&
                        exerciseSet.getExercises().get(0).getFeedback() != null &&
                        exerciseSet.getExercises().get(0).getFeedback().equals("schedule") &&
                        (exerciseSet.getExercises().get(0).getFeedbackData() == null || exerciseSet.getExercises().get(0).getFeedbackData().isEmpty())) {

                    exerciseSetProgress.setBackgroundResource(R.drawable.gray_button_rounded_corner_background);
                } else {
                    exerciseSetProgress.setBackgroundResource(isWorkoutOnlyWhenDue(exerciseSet) || !shouldAllowToPerformBasedOnLastCompletedTime(exerciseSet) ? R.drawable.gray_button_rounded_corner_background : R.drawable.green_button_rounded_corner_background);
                }

            } else {
                exerciseSetCardContainer.setVisibility(View.GONE);
                exerciseSetCardEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
