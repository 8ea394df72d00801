/*
 * Wraps the main screen's layout so callers reach its views through typed fields instead of
 * lookups. The layout is a drawer holding an app bar include and a navigation view. inflate builds
 * the view tree and hands it to bind, which finds each required child by id and fails fast when
 * one is absent.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.briritra.toolbox.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    /**
     * Holds its own binding, created in bind from the included app bar view.
     */
    @NonNull
    public final AppBarMainBinding appBarMain;
    /**
     * Same object as rootView; bind casts the root view to DrawerLayout for both fields.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final NavigationView navView;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding appBarMain,
                                @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.appBarMain = appBarMain;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. When attachToParent is true the view is added to parent
        // afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets either failed lookup jump to one error path, with id still
        // holding the id that failed. For example, if app_bar_main is found but nav_view is not,
        // id ends as R.id.nav_view and the exception names that resource.
        missingId:
        {
            id = R.id.app_bar_main;
            View appBarMain = ViewBindings.findChildViewById(rootView, id);
            if (appBarMain != null) {
                AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);
                // The root itself must be a DrawerLayout, or this cast throws ClassCastException.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;

                id = R.id.nav_view;
                NavigationView navView = ViewBindings.findChildViewById(rootView, id);
                if (navView != null) {
                    return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarMain, drawerLayout, navView);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
