/*
 * Hosts a web page for scheduling an appointment for one exercise set, then records that set's
 * workout as finished once the user confirms. onCreate reads the set id from the intent, looks up
 * the set through TherapyManager, wipes stored web data and calls loadWebView, which builds the
 * page address from the first exercise's feedbackData. The Done menu item and the back or up
 * button each open a confirmation dialog. Confirming Done runs didScheduleAppointment, which saves
 * a finished workout and handles the server's reply on the main thread after a fixed delay.
 */
package com.talsadex.patient.UI.Activities

import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.talsadex.patient.Manager.TherapyManager
import com.talsadex.patient.Manager.UserAppSettingsManager
import com.talsadex.patient.Model.IHHAPI_Exercise
import com.talsadex.patient.Model.IHHAPI_ExerciseSet
import com.talsadex.patient.Model.IHHAPI_Workout
import com.talsadex.patient.R
import com.talsadex.patient.UI.CustomViews.CustomProgressDialog
import com.talsadex.patient.Utility.Common
import com.talsadex.patient.databinding.ActivityScheduleWebViewBinding

import java.util.Date

class ScheduleWebViewActivity : IHH_BaseActivity() {
    private lateinit var binding: ActivityScheduleWebViewBinding
    /**
     * Stays null when the intent has no extras, and then loadWebView loads no page and
     * didScheduleAppointment returns at once.
     */
    private var exerciseSetId: String? = null
    private var exerciseSet: IHHAPI_ExerciseSet? = null
    /**
     * Bound to the main looper so that the workout callback's dialog, toast and finish calls run
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Initialised in onCreate before any menu action can call didScheduleAppointment, which shows
     * it.
     */
    private lateinit var finishProgressDialog: CustomProgressDialog
    /**
     * Only assigned in showProgressBar, so dismissProgressBar must not run before showProgressBar
     * has run once.
     */
    private lateinit var loadingAnimation:AnimationDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduleWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        actionBar?.title = getString(R.string.schedule_appointment_title)

        val extras = intent.extras
        if (extras != null) {
            exerciseSetId = extras.getString("exercise_set_id")
            exerciseSet = TherapyManager.getSharedInstance().getExerciseSet(exerciseSetId)
        }
        finishProgressDialog = CustomProgressDialog.init(
            this@ScheduleWebViewActivity,
            "Please wait..."
        )

        // Clears web storage for every WebView in the app, so each visit starts the scheduling
        // page without data saved in earlier sessions.
        WebStorage.getInstance().deleteAllData()
        loadWebView()
    }

    private fun loadWebView(){
        // Runs before the client is set and the URL is loaded, so loadingAnimation is already
        // assigned when onPageFinished or onReceivedError calls dismissProgressBar.
        showProgressBar()
        binding.cogsworthWebview.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            // DOM storage is enabled here, yet onCreate has already wiped it, so only data written
            // during this visit remains.
            domStorageEnabled = true
            setSupportZoom(true)
        }

        binding.cogsworthWebview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Returning false lets this WebView load each link itself instead of passing it to
                // another app.
                return false
            }

            override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
                dismissProgressBar()
                // Replaces the failed page with a blank one, and that load ends in another
                // onPageFinished call.
                binding.cogsworthWebview.loadUrl("about:blank")
            }

            override fun onPageFinished(view: WebView, url: String)
            {
                dismissProgressBar()
            }
        }

        // Only the first exercise in the set supplies feedbackData for the address, and an empty
        // feedbackData string leaves the WebView with no page.
        if (exerciseSet != null && exerciseSet!!.exercises[0] != null && (exerciseSet!!.exercises[0].feedbackData != null && exerciseSet!!.exercises[0].feedbackData.isNotEmpty())){
            val exercise:IHHAPI_Exercise = exerciseSet!!.exercises[0]
            binding.cogsworthWebview.loadUrl(Common.getCogsWorthURl(exercise.feedbackData))
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_alerts, menu)
        val editItem = menu?.findItem(R.id.menu_alerts_edit)
        val doneItem = menu?.findItem(R.id.menu_alerts_done)
        // This screen uses the alerts menu but shows only its Done item.
        editItem?.isVisible = false
        doneItem?.isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The up arrow goes through the same exit confirmation as the back button.
            android.R.id.home -> onBackPressed()
            R.id.menu_alerts_done -> {
                val activity = this@ScheduleWebViewActivity
                Common.customAlertDialog(activity, null,
                    getString(R.string.confirm_schedule_appointment_text), "Yes",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss()
                        activity.didScheduleAppointment()
                    },
                    "Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.cancel() },
                    null, null,false).show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showProgressBar() {
        binding.cogsworthWebviewLoadingIndicator.visibility = View.VISIBLE
        loadingAnimation = binding.cogsworthWebviewLoadingIndicator.background as AnimationDrawable
        loadingAnimation.start()
    }

    private fun dismissProgressBar() {
        if (loadingAnimation.isRunning){
            loadingAnimation.stop()
        }
        // INVISIBLE keeps the indicator's space in the layout, where GONE would remove it.
        binding.cogsworthWebviewLoadingIndicator.visibility = View.INVISIBLE
    }
    /**
     * super is never called, so the activity closes only when the user taps Yes and finish runs.
     */
    override fun onBackPressed() {
        val activity = this@ScheduleWebViewActivity
        Common.customAlertDialog(activity, null,
            getString(R.string.cancel_schedule_appointment_text), "Yes",
            DialogInterface.OnClickListener { dialog, which ->  activity.finish() },
            "No", DialogInterface.OnClickListener { dialog, which -> dialog.cancel() },
            null, null,false).show()
    }

    private fun didScheduleAppointment(){
        if (exerciseSet == null) return
        // Reuse the workout in progress if there is one
        val workout:IHHAPI_Workout = exerciseSet?.currentWorkout ?: IHHAPI_Workout()
        // The finish time is taken when the user confirms, before the request is sent.
        workout.finished =  Date()
        finishProgressDialog.show()
        val activity = this@ScheduleWebViewActivity
        TherapyManager.getSharedInstance().createWorkoutForExerciseSet(exerciseSet, workout) {
            Log.d("WorkoutActivity", "Workout created.")
            // The reply is handled 1500 ms after the callback fires, and the progress dialog stays
            // on screen until then.
            handler.postDelayed({
                finishProgressDialog.dismiss()
                when (it.errorCode) {
                    // This one error code shows the finish-failure toast, and the activity stays
                    // open.
                    1118482 -> {

                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.finish_workout_failure_msg),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    0 -> {
                        // Only a workout that the server took expires the data and counts the
                        // set as completed.
                        TherapyManager.getSharedInstance().expireTherapyData()
                        UserAppSettingsManager.getSharedInstance().addExerciseSetCompleted(exerciseSet?.objectId)
                        activity.finish()
                    }
                    else -> {
                        Common.createAlertDialog(activity, "",
                            activity.getString(R.string.error_message),
                            "Ok", null, null, null,
                            null, null).show()
                    }
                }
            }, 1500)
        }
    }
}
