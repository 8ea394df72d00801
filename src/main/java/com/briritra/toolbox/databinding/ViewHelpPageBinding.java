/*
 * Gives typed access to the two text views of the view_help_page layout. The inflate methods
 * create the layout and delegate to bind. bind finds both children by id and throws, naming the
 * missing one, if either is absent. The instance then keeps the LinearLayout root and both views
 * in final fields.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briritra.toolbox.R;

public final class ViewHelpPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView helpTitile;

  /**
   * Private, so bind is the only way to build an instance. Both parameters are TextViews matched
   * by position, so their order must follow the field order.
   */
  private ViewHelpPageBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView helpTitile) {
    this.rootView = rootView;
    this.description = description;
    this.helpTitile = helpTitile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHelpPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHelpPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build fitting layout params without attaching. Attaching
    // happens explicitly just below, and only when attachToParent is true, in which case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.view_help_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * description is looked up before help_titile, each after storing its id. If both are missing,
   * only description is reported, because the first null ends the search.
   */
  @NonNull
  public static ViewHelpPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.help_titile;
      TextView helpTitile = ViewBindings.findChildViewById(rootView, id);
      if (helpTitile == null) {
        break missingId;
      }

      // Runs only when both views were found; the cast requires the layout's root element to be a
      // LinearLayout.
      return new ViewHelpPageBinding((LinearLayout) rootView, description, helpTitile);
    }
    // Turns the id of the failed lookup into its resource name, so the thrown message identifies
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
