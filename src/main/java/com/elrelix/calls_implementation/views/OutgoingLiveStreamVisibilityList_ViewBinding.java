/*
 * Butter Knife binder that stores the list view in OutgoingLiveStreamVisibilityList and forwards
 * its item clicks to the target. The constructor must receive the inflated root, and unbind must
 * run exactly once.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrelix.solaboratechat.R;

/**
 * Binds the visibility list and routes its item clicks to onItemClick; unbind() reverses both once.
 */
public class OutgoingLiveStreamVisibilityList_ViewBinding<T extends OutgoingLiveStreamVisibilityList> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.listView so unbind can still reach the view to detach the listener
   * after the field is cleared.
   */
  private View listviewView;

  @UiThread
  public OutgoingLiveStreamVisibilityList_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list is both a bound field and the source of the item clicks.
    view = Utils.findRequiredView(source, R.id.listview, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.listview, "field 'listView'", ListView.class);
    listviewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Forwards parent, clicked view, position and row id unchanged; the listener holds target
        // until unbind removes it.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    ((AdapterView<?>) listviewView).setOnItemClickListener(null);
    listviewView = null;

    this.target = null;
  }
}
