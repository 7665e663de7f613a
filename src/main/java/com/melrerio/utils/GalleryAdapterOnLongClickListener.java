/*
 * Opens a menu dialog when a gallery image is long-pressed; tapping any entry downloads the image
 * with GalleryAdapterDownloadPhotoTask, using its name and URI. On Android M and later, the
 * storage write permission is checked first. If it is missing, the permission is requested, and
 * the menu opens later through the listener registered on GalleryActivity. The constructor casts
 * the activity to GalleryActivity, so any other activity throws ClassCastException.
 */
package com.melrerio.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melrerio.activities.GalleryActivity;
import com.melrerio.adapters.MenuListAdapter;
import com.melrerio.mobile.R;
import com.melrerio.models.MenuListItem;

import java.util.List;

public class GalleryAdapterOnLongClickListener implements View.OnLongClickListener {
    /**
     * Request code sent with the storage permission request.
     */
    public static int REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO = 100;

    private AlertDialog alertListMenu;
    private ListView listMenu;
    private Bitmap picture;
    private String pictureName;
    private String picturePath;
    private GalleryActivity activity;

    public GalleryAdapterOnLongClickListener(Bitmap picture, String pictureName, String picturePath,
                                             ActionBarActivity activity) {
        this.picture = picture;
        this.pictureName = pictureName;
        this.picturePath = picturePath;
        this.activity = (GalleryActivity) activity;
    }

    /**
     * Returns true, so the long press is consumed and no normal click follows it.
     */
    @Override
    public boolean onLongClick(final View v) {
        // Setting setPermissionResponseListener on GalleryActivity for handle permission result
        activity.setPermissionResponseListener(new GalleryActivity.PermissionResponseListener() {
            // Registered before the permission check, so it is in place if a request is made and
            // later granted.
            @Override
            public void onPermissionGranted() {
                setMenuItems(Helper.getGalleryMenuItems(), activity);
            }
        });
        // Check platform's build version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                setMenuItems(Helper.getGalleryMenuItems(), v.getContext());
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, "Read external storage permission is required to download image.",
                            Toast.LENGTH_LONG).show();
                }
                // Nothing is shown now; the menu opens only if the grant calls the listener above.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO);

            }
        }
        else {
            setMenuItems(Helper.getGalleryMenuItems(), v.getContext());
        }
        return true;
    }

    //Setting list items
    public void setMenuItems(final List<MenuListItem> list, final Context context) {
        // A new ListView and adapter are built on each call, but the dialog is created only on the
        // first call and simply shown again later.
        listMenu = new ListView(context);
        listMenu.setBackgroundResource(R.drawable.selector_listitem);

        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row starts the same download; the tapped position is not consulted.
                new GalleryAdapterDownloadPhotoTask(context, pictureName).execute(new String[]{picturePath});
                alertListMenu.cancel();
            }
        });
        MenuListAdapter listMenuAdapter = new MenuListAdapter(context);
        listMenuAdapter.addAll(list);
        listMenu.setAdapter(listMenuAdapter);
        if (alertListMenu == null){
            alertListMenu = new AlertDialog.Builder(context)
                    .setView(listMenu)
                    .show();
            alertListMenu.getWindow().setGravity(Gravity.CENTER);

            alertListMenu.setCancelable(true);
            alertListMenu.setCanceledOnTouchOutside(true);
        }
        else {
            alertListMenu.show();
        }
    }
}
