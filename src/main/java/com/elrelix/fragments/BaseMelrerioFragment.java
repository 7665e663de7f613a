/*
 * Base fragment that keeps the application context captured at attach time and offers short toasts
 * from a string resource, plain text or an exception's message; before the first attach the
 * context is null and every toast call does nothing.
 */
package com.elrelix.fragments;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseMelrerioFragment extends Fragment {
    private Context applicationContext;

    public BaseMelrerioFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.applicationContext = context.getApplicationContext();
    }

    protected void showToast(@StringRes int res) {
        if (applicationContext != null)
            Toast.makeText(applicationContext, res, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        if (applicationContext != null)
            Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(Throwable ex) {
        showToast(ex.getMessage());
    }

}
