/*
 * Holds static helpers used across screens: building scheduling addresses, alert dialogs, date
 * strings, capitalized titles and image addresses with a redirect flag. Nothing here keeps state
 * between calls. The URL and date helpers read preferences or the clock each time they run.
 */
package com.talsadex.patient.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talsadex.patient.PatientApplication;
import com.talsadex.patient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens.
 */
public class Common {

    /** The scheduling pages' base address; the default is R.string.cogsworth_base_url. */
    public static final String COGSWORTH_BASE_URL_KEY = "cogsworth_base_url";

    /** The address of the scheduling page that an exercise's feedbackData names. */
    public static String getCogsWorthURl(String feedbackData) {
        // A stored base address overrides the resource default. feedbackData is appended with no
        // separator, so the base must end with any slash it needs.
        return PatientApplication.getPreferences().getString(COGSWORTH_BASE_URL_KEY,
                PatientApplication.getContext().getString(R.string.cogsworth_base_url)) + feedbackData;
    }

    /** An alert ready to show, with a button for each text given. */
    public static AlertDialog customAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                String neutralText, DialogInterface.OnClickListener neutralListener,
                                                boolean cancelable) {
        // The Builder needs an Activity-like context to show the dialog later; the dialog is only
        // created here, not shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A button appears only when its text is non-null. Its listener may be null, and the
        // button then just closes the dialog.
        if (positiveText != null) builder.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
        if (neutralText != null) builder.setNeutralButton(neutralText, neutralListener);
        return builder.create();
    }

    /** A cancelable customAlertDialog. */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                String neutralText, DialogInterface.OnClickListener neutralListener) {
        return customAlertDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, neutralText, neutralListener, true);
    }

    /** Today's date plus the given days, in the given format. */
    public static String getFutureDateByAddingDays(int days, SimpleDateFormat dateFormat) {
        // A new Calendar per call holds the current moment in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls into the next month or year, so day 30 of a 31-day month plus 3 days
        // gives day 2 of the next month. Negative days give past dates.
        calendar.add(Calendar.DATE, days);
        return dateFormat.format(calendar.getTime());
    }

    /** "no more activities" reads "No More Activities". */
    public static String capitalizeFirstLetterOfEachWord(String text) {
        StringBuilder capitalized = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            capitalized.append(wordStart ? Character.toUpperCase(c) : c);
            // Only whitespace starts a new word, so "well-known" becomes "Well-known". Letters
            // inside a word are kept as given, not lowercased. An empty string returns empty.
            wordStart = Character.isWhitespace(c);
        }
        return capitalized.toString();
    }

    /** The date as the API writes a day, such as "2026-12-16". */
    public static String getDateString(Date date) {
        // A new formatter per call means no instance is shared between threads. Locale.US keeps
        // ASCII digits whatever the device's language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** The image address with the query parameter that asks the server to redirect to the file. */
    public static String getRedirectQueryParamUrl(String url) {
        // The flag joins an existing query with "&" or starts one with "?". For example, "a.png"
        // gives "a.png?redirect=true", and "a.png?w=1" gives "a.png?w=1&redirect=true".
        return url + (url.contains("?") ? "&" : "?") + "redirect=true";
    }
}
