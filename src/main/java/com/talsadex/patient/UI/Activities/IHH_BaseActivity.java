package com.talsadex.patient.UI.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities.
 */
public class IHH_BaseActivity extends AppCompatActivity {
}
