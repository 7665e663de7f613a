/*
 * Binds and releases the three views of PeopleSearchFragment by id. The constructor looks up each
 * view in the inflated layout and stores it in the fragment's field. Unbind clears those fields
 * and its own target reference, so a second unbind fails.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

public class PeopleSearchFragment_ViewBinding<T extends PeopleSearchFragment> implements Unbinder
{
    protected T target;

    @UiThread
    public PeopleSearchFragment_ViewBinding(T target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted text
        // names the field in that error.
        target.txtSearchText = Utils.findRequiredViewAsType(source, R.id.txtSearchText, "field 'txtSearchText'", TextView.class);
        target.searchListLV = Utils.findRequiredViewAsType(source, R.id.searchListLV, "field 'searchListLV'", ListView.class);
        target.progressBarTagsList = Utils.findRequiredViewAsType(source, R.id.progressBarTagsList, "field 'progressBarTagsList'", GifImageView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.txtSearchText = null;
        target.searchListLV = null;
        target.progressBarTagsList = null;

        this.target = null;
    }
}
