package com.talsadex.patient.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talsadex.patient.PatientApplication;
import com.talsadex.patient.R;

/**
 * Helpers shared by the screens.
 */
public class Common {

    /** The scheduling pages' base address; the default is R.string.cogsworth_base_url. */
    public static final String COGSWORTH_BASE_URL_KEY = "cogsworth_base_url";

    /** The address of the scheduling page that an exercise's feedbackData names. */
    public static String getCogsWorthURl(String feedbackData) {
        return PatientApplication.getPreferences().getString(COGSWORTH_BASE_URL_KEY,
                PatientApplication.getContext().getString(R.string.cogsworth_base_url)) + feedbackData;
    }

    /** An alert ready to show, with a button for each text given. */
    public static AlertDialog customAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                String neutralText, DialogInterface.OnClickListener neutralListener,
                                                boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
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
}
