/*
 * Queues a photo download with the system DownloadManager on a background thread, into a folder
 * named after the app_name string under the public DCIM directory, saved as pictureName plus
 * ".jpg". It returns true once the request is queued; the transfer itself continues in
 * DownloadManager, and onPostExecute only shows a toast from that result.
 */
package com.melrerio.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.joshdholtz.sentry.R;

public class GalleryAdapterDownloadPhotoTask extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private String pictureName;

    public GalleryAdapterDownloadPhotoTask(Context context, String pictureName) {
        mContext = context;
        this.pictureName = pictureName;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        PhotoHelper.CreateMelrerioDIR();

        DownloadManager mgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the first URL argument is used; any further arguments are ignored.
        Uri downloadUri = Uri.parse(url[0]);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // The download may use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM + "/" + mContext.getResources().getString(R.string.app_name), pictureName + ".jpg");


        mgr.enqueue(request);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result.equals(true)) {
            final Toast toast = Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            final Toast toast = Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT);
            toast.show();
        }
        super.onPostExecute(result);
    }

}
