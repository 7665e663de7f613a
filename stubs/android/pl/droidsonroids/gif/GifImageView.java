/*
 * Stand-in for android-gif-drawable's GifImageView. The served library decodes GIFs in a native
 * library built only for Android devices, so on this host its class cannot even load. The app uses
 * the view as a plain image view (its loaders), which an ImageView does: it shows the drawable's
 * first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
