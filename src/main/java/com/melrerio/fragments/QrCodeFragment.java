/*
 * Shows a QR code for a JSON string passed as an argument, and dims the screen while the fragment
 * is attached. The code is drawn in a background AsyncTask and the bitmap is kept in a field.
 * Because the instance is retained, a recreated view reuses that bitmap instead of encoding again.
 * A HelloDeviceUpdatedEvent for a first-time addition shows a full-screen confirmation dialog.
 * After a delay the dialog is dismissed and the back stack is popped to the "tv_device" entry,
 * with the pop deferred to onResume if the fragment is not resumed.
 */
package com.melrerio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.FloatRange;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrerio.mobile.R;
import com.elrelix.calls_implementation.events.HelloDeviceUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrCodeFragment extends Fragment {

    @BindView(R.id.qrCodeImageView) ImageView qrCodeImageView;
    @BindView(R.id.description) TextView description;

    private static final String ARG_JSON = "arg_json";

    /**
     * Survives view recreation because the instance is retained. It is null until the first task
     * finishes, and also after an encoding failure.
     */
    private Bitmap generatedBitmap;

    String json;

    // Set when the delay ends while the screen is not resumed; onResume then pops the back stack.
    private boolean popOnResume;

    public static QrCodeFragment newInstance (String jsonToEncode) {
        QrCodeFragment fragment = new QrCodeFragment();
        // Retaining the instance keeps generatedBitmap and json across configuration changes.
        fragment.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putString(ARG_JSON, jsonToEncode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            json = args.getString(ARG_JSON);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        ButterKnife.bind(this, view);
        // Registration is tied to each view and undone in onDestroyView, so events arrive only
        // while a view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        // Shows placeholder text until the task delivers the bitmap. It is replaced at once when a
        // cached bitmap exists.
        description.setText(R.string.generating_qr_code);

        if( generatedBitmap == null ) {
            new QrGeneratorAsyncTask().execute(json);
        }
        else {
            qrCodeImageView.setImageBitmap(generatedBitmap);
            description.setText(R.string.qr_code_usage_description);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (HelloDeviceUpdatedEvent event) {
        if( event.wasAddedForTheFirstTime() ) {
            // The translucent theme and the match-parent layout make the dialog cover the whole
            // screen.
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.dialog_succesfully_register_device);
            dialog.show();

            // The 800 passed to postDelayed is a delay in milliseconds.
            new Handler().postDelayed(() -> {
                // These checks skip the dismiss and the pop if the activity or the fragment is
                // gone when the delay ends. A screen that is not resumed may have saved its state,
                // and a pop would then throw, so it pops when it resumes.
                if (getActivity() != null) {
                    dialog.dismiss();
                    if (isResumed()) {
                        // Flags of 0 pop the entries above the named one and keep the named entry.
                        getFragmentManager().popBackStack("tv_device", 0);
                    } else if (isAdded()) {
                        popOnResume = true;
                    }
                }
            }, 800);
        }
    }

    private class QrGeneratorAsyncTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground (String... params) {
            Bitmap bitmap = null;
            try {
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                // Asks for an 800 by 800 pixel matrix. The bitmap is then sized from the matrix's
                // reported width and height.
                BitMatrix bitMatrix = qrCodeWriter.encode(json, BarcodeFormat.QR_CODE, 800, 800);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for
                // black and white.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        // Each set module becomes a black pixel and each clear one a white pixel.
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
            }
            catch (WriterException e) {
                e.printStackTrace();
                // On an encoding error the task returns null, so onPostExecute sets a null image
                // and still shows the usage text.
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute (Bitmap bmp) {
            // Runs on the main thread. The bitmap is cached here so a recreated view can show it
            // without encoding again.
            generatedBitmap = bmp;
            qrCodeImageView.setImageBitmap(bmp);
            description.setText(R.string.qr_code_usage_description);
            super.onPostExecute(bmp);
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Completes a pop deferred by the event handler. The flag is cleared first so the pop
        // happens once.
        if (popOnResume) {
            popOnResume = false;
            getFragmentManager().popBackStack("tv_device", 0);
        }
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        // Dims the activity window when the fragment attaches. onDestroy restores it.
        updateScreenBrightness(0.1f);
    }

    /**
     * Sets the window's brightness override, where BRIGHTNESS_OVERRIDE_NONE hands brightness back
     * to the system, and adds the blur-behind flag. It needs an attached activity.
     */
    protected void updateScreenBrightness (@FloatRange(from = -1.0d, to= 1.0d, toInclusive = true) float screenBrightness) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.screenBrightness = screenBrightness;
        getActivity().getWindow().setAttributes(params);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    @Override
    public void onDestroy () {
        //restore brightness back to system default
        updateScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        super.onDestroy();
    }
}
