/*
 * Binds the views of the activity_login layout to typed fields so callers can reach them without
 * looking them up. inflate builds the view tree from the layout and hands its root to bind. bind
 * finds every required child by id, one after another. It either returns a binding with all of
 * them or throws a NullPointerException naming the first id that was missing. The root must be a
 * LinearLayout: bind casts it and also stores it a second time as mainLoginLayout.
 */
package com.talsadex.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talsadex.patient.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The inflated root, the same view bind received; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is a required view; bind throws rather than leave one null.
   */
  @NonNull
  public final Button activityLoginButtonForgotPassword;

  @NonNull
  public final Button activityLoginButtonSignIn;

  @NonNull
  public final Button activityLoginButtonSignUp;

  @NonNull
  public final TextView activityLoginClose;

  @NonNull
  public final ImageView activityLoginIhhLogo;

  @NonNull
  public final LinearLayout activityLoginLayoutCredentials;

  @NonNull
  public final ImageView activityLoginLoadingIndicatorImage;

  /**
   * A ScrollView found by id inside the root, so it is separate from the root itself.
   */
  @NonNull
  public final ScrollView activityLoginScrollView;

  @NonNull
  public final TextView activityLoginTextVersion;

  /**
   * Email and password are the only EditText fields in this binding.
   */
  @NonNull
  public final EditText activityLoginTextviewEmail;

  @NonNull
  public final TextView activityLoginTextviewInstructions;

  @NonNull
  public final EditText activityLoginTextviewPassword;

  @NonNull
  public final ImageView activitySplashImage;

  /**
   * The three switch buttons are bound the same way as every other button, and each is required.
   */
  @NonNull
  public final Button apiSwitchButton1;

  @NonNull
  public final Button apiSwitchButton2;

  @NonNull
  public final Button apiSwitchButton3;

  @NonNull
  public final Button loginActivityButtonNewUser;

  @NonNull
  public final LinearLayout loginActivityLayoutDetails;

  @NonNull
  public final LinearLayout loginActivityLayoutNewUser;

  /**
   * Not looked up by id: bind sets it to the root view, so it and getRoot are the same object.
   */
  @NonNull
  public final LinearLayout mainLoginLayout;

  @NonNull
  public final RelativeLayout splashLayout;

  /**
   * Private, so instances come only from bind, with the views in the same order as the fields.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityLoginButtonForgotPassword, @NonNull Button activityLoginButtonSignIn,
      @NonNull Button activityLoginButtonSignUp, @NonNull TextView activityLoginClose,
      @NonNull ImageView activityLoginIhhLogo, @NonNull LinearLayout activityLoginLayoutCredentials,
      @NonNull ImageView activityLoginLoadingIndicatorImage,
      @NonNull ScrollView activityLoginScrollView, @NonNull TextView activityLoginTextVersion,
      @NonNull EditText activityLoginTextviewEmail,
      @NonNull TextView activityLoginTextviewInstructions,
      @NonNull EditText activityLoginTextviewPassword, @NonNull ImageView activitySplashImage,
      @NonNull Button apiSwitchButton1, @NonNull Button apiSwitchButton2,
      @NonNull Button apiSwitchButton3, @NonNull Button loginActivityButtonNewUser,
      @NonNull LinearLayout loginActivityLayoutDetails,
      @NonNull LinearLayout loginActivityLayoutNewUser, @NonNull LinearLayout mainLoginLayout,
      @NonNull RelativeLayout splashLayout) {
    this.rootView = rootView;
    this.activityLoginButtonForgotPassword = activityLoginButtonForgotPassword;
    this.activityLoginButtonSignIn = activityLoginButtonSignIn;
    this.activityLoginButtonSignUp = activityLoginButtonSignUp;
    this.activityLoginClose = activityLoginClose;
    this.activityLoginIhhLogo = activityLoginIhhLogo;
    this.activityLoginLayoutCredentials = activityLoginLayoutCredentials;
    this.activityLoginLoadingIndicatorImage = activityLoginLoadingIndicatorImage;
    this.activityLoginScrollView = activityLoginScrollView;
    this.activityLoginTextVersion = activityLoginTextVersion;
    this.activityLoginTextviewEmail = activityLoginTextviewEmail;
    this.activityLoginTextviewInstructions = activityLoginTextviewInstructions;
    this.activityLoginTextviewPassword = activityLoginTextviewPassword;
    this.activitySplashImage = activitySplashImage;
    this.apiSwitchButton1 = apiSwitchButton1;
    this.apiSwitchButton2 = apiSwitchButton2;
    this.apiSwitchButton3 = apiSwitchButton3;
    this.loginActivityButtonNewUser = loginActivityButtonNewUser;
    this.loginActivityLayoutDetails = loginActivityLayoutDetails;
    this.loginActivityLayoutNewUser = loginActivityLayoutNewUser;
    this.mainLoginLayout = mainLoginLayout;
    this.splashLayout = splashLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops inflate from adding the root itself; the parent, if any, still supplies its
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups run in field order; the first one that returns null leaves the block with id
    // naming that view.
    missingId: {
      id = R.id.activity_login_button_forgot_password;
      Button activityLoginButtonForgotPassword = rootView.findViewById(id);
      if (activityLoginButtonForgotPassword == null) {
        break missingId;
      }

      // If the forgot-password button is present but sign-in is missing, the message names
      // activity_login_button_sign_in, even if later views are missing too.
      id = R.id.activity_login_button_sign_in;
      Button activityLoginButtonSignIn = rootView.findViewById(id);
      if (activityLoginButtonSignIn == null) {
        break missingId;
      }

      id = R.id.activity_login_button_sign_up;
      Button activityLoginButtonSignUp = rootView.findViewById(id);
      if (activityLoginButtonSignUp == null) {
        break missingId;
      }

      id = R.id.activity_login_close;
      // activity_login_close is bound as a TextView, not a Button.
      TextView activityLoginClose = rootView.findViewById(id);
      if (activityLoginClose == null) {
        break missingId;
      }

      id = R.id.activity_login_ihh_logo;
      ImageView activityLoginIhhLogo = rootView.findViewById(id);
      if (activityLoginIhhLogo == null) {
        break missingId;
      }

      id = R.id.activity_login_layout_credentials;
      LinearLayout activityLoginLayoutCredentials = rootView.findViewById(id);
      if (activityLoginLayoutCredentials == null) {
        break missingId;
      }

      id = R.id.activity_login_loading_indicator_image;
      ImageView activityLoginLoadingIndicatorImage = rootView.findViewById(id);
      if (activityLoginLoadingIndicatorImage == null) {
        break missingId;
      }

      id = R.id.activity_login_scroll_view;
      ScrollView activityLoginScrollView = rootView.findViewById(id);
      if (activityLoginScrollView == null) {
        break missingId;
      }

      id = R.id.activity_login_text_version;
      TextView activityLoginTextVersion = rootView.findViewById(id);
      if (activityLoginTextVersion == null) {
        break missingId;
      }

      id = R.id.activity_login_textview_email;
      EditText activityLoginTextviewEmail = rootView.findViewById(id);
      if (activityLoginTextviewEmail == null) {
        break missingId;
      }

      id = R.id.activity_login_textview_instructions;
      TextView activityLoginTextviewInstructions = rootView.findViewById(id);
      if (activityLoginTextviewInstructions == null) {
        break missingId;
      }

      id = R.id.activity_login_textview_password;
      EditText activityLoginTextviewPassword = rootView.findViewById(id);
      if (activityLoginTextviewPassword == null) {
        break missingId;
      }

      id = R.id.activity_splash_image;
      ImageView activitySplashImage = rootView.findViewById(id);
      if (activitySplashImage == null) {
        break missingId;
      }

      // Each of the three api_switch_button ids is looked up and checked separately.
      id = R.id.api_switch_button_1;
      Button apiSwitchButton1 = rootView.findViewById(id);
      if (apiSwitchButton1 == null) {
        break missingId;
      }

      id = R.id.api_switch_button_2;
      Button apiSwitchButton2 = rootView.findViewById(id);
      if (apiSwitchButton2 == null) {
        break missingId;
      }

      id = R.id.api_switch_button_3;
      Button apiSwitchButton3 = rootView.findViewById(id);
      if (apiSwitchButton3 == null) {
        break missingId;
      }

      id = R.id.login_activity_button_new_user;
      Button loginActivityButtonNewUser = rootView.findViewById(id);
      if (loginActivityButtonNewUser == null) {
        break missingId;
      }

      id = R.id.login_activity_layout_details;
      LinearLayout loginActivityLayoutDetails = rootView.findViewById(id);
      if (loginActivityLayoutDetails == null) {
        break missingId;
      }

      id = R.id.login_activity_layout_new_user;
      LinearLayout loginActivityLayoutNewUser = rootView.findViewById(id);
      if (loginActivityLayoutNewUser == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step cannot break out; a root of
      // another type throws ClassCastException instead.
      LinearLayout mainLoginLayout = (LinearLayout) rootView;

      // This id is camelCase unlike the rest. Its check comes after mainLoginLayout, so a missing
      // splashLayout is reported last.
      id = R.id.splashLayout;
      RelativeLayout splashLayout = rootView.findViewById(id);
      if (splashLayout == null) {
        break missingId;
      }

      // Reached only when all twenty id lookups found a view; the root appears twice, as rootView
      // and as mainLoginLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, activityLoginButtonForgotPassword,
          activityLoginButtonSignIn, activityLoginButtonSignUp, activityLoginClose,
          activityLoginIhhLogo, activityLoginLayoutCredentials, activityLoginLoadingIndicatorImage,
          activityLoginScrollView, activityLoginTextVersion, activityLoginTextviewEmail,
          activityLoginTextviewInstructions, activityLoginTextviewPassword, activitySplashImage,
          apiSwitchButton1, apiSwitchButton2, apiSwitchButton3, loginActivityButtonNewUser,
          loginActivityLayoutDetails, loginActivityLayoutNewUser, mainLoginLayout, splashLayout);
    }
    // getResourceName gives the full name in package:type/entry form, for example ending in
    // id/activity_login_textview_password when the password field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks a view this binding needs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
