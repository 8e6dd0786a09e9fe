/*
 * Binds one R.layout.app_list view: a LinearLayout root holding an image, a name TextView and a
 * second image. Each inflate leads to bind, which looks the three children up by id and stores
 * them in final fields, so repeated access needs no further findViewById. A view tree missing any
 * of them makes bind throw instead.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;

public final class AppListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appImage;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ImageView arrow;

  private AppListBinding(@NonNull LinearLayout rootView, @NonNull ImageView appImage,
      @NonNull TextView appName, @NonNull ImageView arrow) {
    this.rootView = rootView;
    this.appImage = appImage;
    this.appName = appName;
    this.arrow = arrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params; the two-argument overload with a
    // parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the LinearLayout as the returned view; attaching, when requested,
    // is a separate addView call.
    View root = inflater.inflate(R.layout.app_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.appImage;
      ImageView appImage = rootView.findViewById(id);
      if (appImage == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      // Both image children are ImageViews and differ only by id; if the layout swaps their ids,
      // nothing here fails.
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new AppListBinding((LinearLayout) rootView, appImage, appName, arrow);
    }
    // A missing appName, for example, yields a message ending in id/appName, since id was set just
    // before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
