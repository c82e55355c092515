/*
 * Holds typed references to the views of the activity_action layout, whose root is a
 * RelativeLayout. Either inflate overload builds the view tree and hands its root to bind. bind
 * looks up ten child views by ID and passes them, with the root, to the private constructor. After
 * construction nothing changes: callers read the public view fields and show the tree returned by
 * getRoot.
 */
package com.calnevia.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calnevia.live.R;
import com.calnevia.live.widgets.PLAutoFitTextureView;
import com.calnevia.live.widgets.PLOvalView;

public final class ActivityActionBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind accepts the root only as a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerHint;

  @NonNull
  public final ImageButton close;

  /**
   * A ConstraintLayout guideline is still found with findViewById, so bind fails if the layout
   * lacks it like any other view.
   */
  @NonNull
  public final Guideline hintGuideline;

  @NonNull
  public final TextView logText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final PLOvalView ozOval;

  @NonNull
  public final PLAutoFitTextureView preview;

  @NonNull
  public final TextView scanHint;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button viewLog;

  private ActivityActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView centerHint,
      @NonNull ImageButton close, @NonNull Guideline hintGuideline, @NonNull TextView logText,
      @NonNull ImageView logo, @NonNull PLOvalView ozOval,
      @NonNull PLAutoFitTextureView preview, @NonNull TextView scanHint,
      @NonNull TextView versionText, @NonNull Button viewLog) {
    this.rootView = rootView;
    this.centerHint = centerHint;
    this.close = close;
    this.hintGuideline = hintGuideline;
    this.logText = logText;
    this.logo = logo;
    this.ozOval = ozOval;
    this.preview = preview;
    this.scanHint = scanHint;
    this.versionText = versionText;
    this.viewLog = viewLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attach set to false, so the parent is only used to build the
    // root's layout params. Attaching is done by hand below, which means attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before the lookup. The first null result breaks out of this
    // block with id still naming that view, so later views are not searched.
    missingId: {
      id = R.id.centerHint;
      TextView centerHint = rootView.findViewById(id);
      if (centerHint == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.hint_guideline;
      Guideline hintGuideline = rootView.findViewById(id);
      if (hintGuideline == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = rootView.findViewById(id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ozOval;
      PLOvalView ozOval = rootView.findViewById(id);
      if (ozOval == null) {
        break missingId;
      }

      id = R.id.preview;
      PLAutoFitTextureView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scanHint;
      TextView scanHint = rootView.findViewById(id);
      if (scanHint == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.viewLog;
      Button viewLog = rootView.findViewById(id);
      if (viewLog == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, even when all
      // ten views were found.
      return new ActivityActionBinding((RelativeLayout) rootView, centerHint, close, hintGuideline,
          logText, logo, ozOval, preview, scanHint, versionText, viewLog);
    }
    // Example: if only logo is absent, id is R.id.logo and the message ends with its full resource
    // name in package:type/entry form, such as com.calnevia.live:id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
