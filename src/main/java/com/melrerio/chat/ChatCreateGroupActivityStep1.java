/*
 * Lets the user name a chat group and pick a group picture, either to start creating a group or to
 * edit an existing one, depending on the intent extras. Tapping the picture checks the storage
 * permission, opens a single-image picker (or the camera), turns the result into a content URI,
 * shows a dimmed thumbnail and uploads it on a background task. IsUploadInProgress,
 * changeGroupPicture and newGroupPicture carry the upload's state between these steps. The menu
 * then either forwards the name, tags and generated image filename to the contact chooser, or
 * returns the name and picture outcome to the caller once no upload is running. A banner reflects
 * internet and chat connection state, and the receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.melrerio.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkChangeReceiver;
import com.melrerio.network.NetworkUtil;
import com.elrelix.utils.AzureStorageHelper;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.chat.models.PhotoTumb;
import com.elrelix.gallery.MultiImageSelectorActivity;
import com.elrelix.interfaces.FileUploadCallback;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.SuggestionResultSearchOfFriends;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.UUID;

import javax.net.ssl.SSLException;

import microsoft.aspnet.signalr.client.ConnectionState;

public class ChatCreateGroupActivityStep1 extends ActionBarActivity implements FileUploadCallback
{
    private EditText                            groupName;
    private TextView                            errorName;
    /**
     * Static, so it is shared by every instance and survives between launches; onCreate replaces
     * it only when a TagsItems extra is present.
     */
    private static ArrayList<SuggestionResultSearchOfFriends> listTagsItems;

    private ImageView                           groupImage;
    /**
     * Set to a fresh random name as soon as an upload starts, before the upload finishes, and
     * passed on by the next-step action.
     */
    private String                              groupImageFilename;
    private MelrerioApplication               globApp;
    private ArrayList<String>                   mSelectPath;
    /**
     * True from the start of a photo upload until its task ends; the create-group action refuses
     * to finish while it is set.
     */
    private boolean                             IsUploadInProgress = false;
    /**
     * Absolute path of the file the camera or picker is told to write into when PhotoHelper
     * reports the capture bug; empty otherwise, and cleared again once the camera image is
     * consumed.
     */
    String                                      ImageCaptureBugPath = "";
    /**
     * Set when a groupName extra arrives, and selects the edit-style menu.
     */
    boolean                                     callChangeGroup = false;
    /**
     * Outcome of the last upload, together with newGroupPicture, which holds the uploaded filename
     * and becomes null after a failed upload.
     */
    boolean                                     changeGroupPicture = false;
    String                                      groupNameInit = "";
    String                                      newGroupPicture = "";
    int                                         typeChat = 0;   // 1- create group, 2- edit group
    /**
     * Matched in onRequestPermissionsResult to recognize the answer to the storage permission
     * request.
     */
    private final int               REQUEST_CODE_READ_EXTERNAL_STORAGE = 11;

    protected RelativeLayout                chatConnections;
    protected TextView                      chatConnectionText;

    public ImageLoader                      mImageLoader;

    protected NetworkChangeReceiver         networkReceiver = null;
    protected int                           sdk             = android.os.Build.VERSION.SDK_INT;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver at the end of onCreate.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_creategrop_step1);

        mImageLoader = ImageLoader.getInstance();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        groupName = (EditText) findViewById(R.id.nameGroup);
        errorName = (TextView) findViewById(R.id.error_name);

        groupImage = (ImageView) findViewById(R.id.groupImage);
        globApp = (MelrerioApplication)getApplication();
        // From API 23 on, the storage permission is checked at runtime before the gallery opens;
        // older versions grant it at install, so the gallery opens directly.
        groupImage.setOnClickListener( v-> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                checkForReadExternalStoragePermission();
            else {
                openPhotoOptions(2);
            }
        });
        
        // getExtras must be non-null, so the launching intent has to carry extras; a typeChat
        // other than 1 or 2 leaves the default title.
        typeChat = getIntent().getExtras().getInt("typeChat");  // 1-create group, 2-edit group
        if (typeChat == 1) {
            this.setTitle("Create Group");
        } else if (typeChat == 2) {
            this.setTitle("Edit Group");
        }
        Serializable tagsItems = getIntent().getSerializableExtra("TagsItems");
        if (tagsItems != null) {
            listTagsItems = (ArrayList<SuggestionResultSearchOfFriends>) tagsItems;
        }
        // A groupName extra marks the edit case: the name is prefilled and, if a groupId is also
        // given, the current group picture is loaded into the image view.
        Serializable groupNameExtra = getIntent().getSerializableExtra("groupName");
        if (groupNameExtra != null) {
            callChangeGroup = true;
            groupName.setText((String) groupNameExtra);
            Serializable groupId = getIntent().getSerializableExtra("groupId");
            if (groupId != null) {
                mImageLoader.displayImage(Helper.getPicture(7, groupId + ".jpg", 5), groupImage,
                        Helper.getDisplayImageOptions(11));
            }
        }

        chatConnections = (RelativeLayout) findViewById(R.id.chatConnections);
        chatConnectionText = (TextView) findViewById(R.id.chatConnectionText);
                
        // Sets the banner once for the state at startup.
        this.toggleInternetConnection();

        // The receiver is given this activity and listens for connectivity and Wi-Fi state
        // changes.
        networkReceiver = new NetworkChangeReceiver();
        networkReceiver.setActivity(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(networkReceiver, filter);
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    private void checkForReadExternalStoragePermission (){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            openPhotoOptions(2);
        }
        else {
            // When the user has denied before, a toast explains the need first, but the permission
            // is requested in either case; the answer arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                Toast.makeText(this,"Read external storage permission is required to add photo/video in post.",Toast.LENGTH_LONG).show();
            }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openPhotoOptions(2);
            else
                Toast.makeText(this, "Read external storage permission has not been granted, can not add photo/video in post!!", Toast.LENGTH_SHORT).show();
        } else {
            // Other request codes are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The banner is hidden only when the internet is reachable and the SignalR chat connection
     * reports Connected. Online without a chat connection shows yellow text on the no-connection
     * background; offline shows white text on the dark background.
     */
    public void toggleInternetConnection() {
        if (NetworkUtil.getInternetStatus(this)) 
        {
            // internet is available, check the signalR connection
            if (globApp.getChatConnectionState() == ConnectionState.Connected)
            {
                chatConnections.setVisibility(View.GONE);
            }
            else
            {
                chatConnections.setVisibility(View.VISIBLE);
                chatConnectionText.setText(getResources().getString(R.string.no_signalr_connection));
                chatConnectionText.setTextColor(getResources().getColor(R.color.dark_yellow));

                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    chatConnections.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_noconnection));
                } else {
                    chatConnections.setBackground(getResources().getDrawable(R.drawable.chat_noconnection));
                }
            }
        } 
        else 
        {
            chatConnections.setVisibility(View.VISIBLE);
            chatConnectionText.setText(getResources().getString(R.string.no_internet_connection));
            chatConnectionText.setTextColor(getResources().getColor(R.color.white));

            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                chatConnections.setBackgroundDrawable(getResources().getDrawable(R.drawable.tags_black));
            } else {
                chatConnections.setBackground(getResources().getDrawable(R.drawable.tags_black));
            }
        }
    }

    /**
     * Builds a title-less dialog anchored to the bottom of the screen; the video option is hidden,
     * and choosing photo closes the dialog and opens the gallery.
     */
    private void showPhotoDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        
        RelativeLayout btnAddPhoto = (RelativeLayout) dialog.findViewById(R.id.btnAddPhoto);
        btnAddPhoto.setOnClickListener( v -> {
            dialog.dismiss();
            openPhotoOptions(2);
        });
        
        dialog.findViewById(R.id.btnAddVideo).setVisibility(View.GONE);
            
        dialog.getWindow().getAttributes().gravity= Gravity.BOTTOM;
        
        dialog.show();
    }

    /**
     * 1 opens the camera with request code CAMERA_PICTURE. 2 opens the gallery picker with request
     * code GALLERY_PICTURE. Any other value does nothing.
     */
    public void openPhotoOptions(int photoOptions) {
        // photoOptions 1=opencamera, 2=openimagegallery
        if (photoOptions == 1) {
            // Cleared first so a stale path from an earlier capture is not reused when this device
            // has no capture bug.
            ImageCaptureBugPath = "";
            PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            
            // On devices with the capture bug the camera is given an explicit output file, and
            // ImageSelecting later reads that path instead of the returned intent.
            if (PhotoHelper.hasImageCaptureBug()) {
                // SAVES THE IMAGE IN A NEW LOCATION
                File dir = PhotoHelper.CreateMelrerioDIR();
                File pictureFile = new File(dir, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = pictureFile.getAbsolutePath();

                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            }
            
            startActivityForResult(PhotoHelper.pictureActionIntent, PhotoHelper.CAMERA_PICTURE);
        } else if (photoOptions == 2) {
            // The selector is limited to one image in single-select mode with a camera tile; its
            // chosen paths come back as the select_result extra.
            PhotoHelper.pictureActionIntent = new Intent(this, MultiImageSelectorActivity.class);
            PhotoHelper.pictureActionIntent.putExtra("show_camera", true);
            PhotoHelper.pictureActionIntent.putExtra("select_count_mode", 1);
            PhotoHelper.pictureActionIntent.putExtra("max_select_count", 1);
            PhotoHelper.pictureActionIntent.putExtra("CreateGroupActivity", 0);
            
            PhotoHelper.pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);
            
            if (PhotoHelper.hasImageCaptureBug()) {
                // SAVES THE IMAGE IN A NEW LOCATION
                File dir = PhotoHelper.CreateMelrerioDIR();
                File pictureFile = new File(dir, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = pictureFile.getAbsolutePath();

                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            }
            
            // Both branches keep the intent in PhotoHelper's shared static field before starting
            // it.
            startActivityForResult(PhotoHelper.pictureActionIntent, PhotoHelper.GALLERY_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unrelated request codes are ignored.
        if ((requestCode == PhotoHelper.GALLERY_PICTURE || requestCode == PhotoHelper.CAMERA_PICTURE) && resultCode == RESULT_OK)
        {
            ImageSelecting(data, requestCode);
        }
    }

    public void ImageSelecting(Intent data, int imageRequestCode) {
        try {
            // With the capture bug the camera image is read from ImageCaptureBugPath, and a null
            // URI tells StartUploadSinglePhoto to take the camera branch; an empty path shows an
            // error toast instead.
            if (imageRequestCode == PhotoHelper.CAMERA_PICTURE && PhotoHelper.hasImageCaptureBug()) {
                if (ImageCaptureBugPath != "") {
                    StartUploadSinglePhoto (null);
                } else {
                    Toast toast = Toast.makeText(ChatCreateGroupActivityStep1.this,
                    "Sorry!!! We have problem with the image that you capture.", Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                
                if (data != null) {
                    // All other results are read from the picker's select_result list; only its
                    // first path is used, converted to a MediaStore content URI.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                }
                
                StartUploadSinglePhoto (getImageContentUri(this, new File(mSelectPath.get(0))));
            }
            
        } catch (Exception e) {
            // Any failure, including IO errors from reading the image, is only logged; no upload
            // starts and the picture is unchanged.
            Log.e("onActivityResult", "" + e);
        }
    }



    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI, for example EXTERNAL_CONTENT_URI with "/42" appended for id 42. If no row
     * matches but the file exists, a new row is inserted and its URI returned; if the file is
     * missing, it returns null. The cursor is closed on both paths.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Prepares one upload, shows its thumbnail dimmed and starts the background upload; the random
     * UUID filename is recorded in groupImageFilename before anything is sent.
     */
    private void StartUploadSinglePhoto(Uri selectedImageUri) throws IOException 
    {
        FileUploadModel photoToUpload = new FileUploadModel();
        photoToUpload.FileName = UUID.randomUUID().toString() + ".jpg";
        groupImageFilename = photoToUpload.FileName;
        photoToUpload.PhotoIndex = 0;

        if (selectedImageUri != null) {
            // PHOTO-GALLERY
            photoToUpload.PhotoUri = selectedImageUri;
            // For gallery images PhotoHelper builds the thumbnail from the URI and returns the
            // model used from here on.
            photoToUpload = PhotoHelper.getImageTumbnailGroupPicture(photoToUpload, globApp);
        } else {
            // CAMERA IMAGE
            Bitmap pictureReviewBitMap = PhotoHelper.decodeFile(ImageCaptureBugPath, 1000, 1000);
            photoToUpload.TumbnailUri = PhotoHelper.saveTumbnailBitmap(photoToUpload.FileName, pictureReviewBitMap);

            ExifInterface ei = new ExifInterface(ImageCaptureBugPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            photoToUpload.Orientation = 0;

            // Only the three rotation tags map to degrees, for example ORIENTATION_ROTATE_90 gives
            // 90; normal, flipped or missing orientation leaves 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                photoToUpload.Orientation = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                photoToUpload.Orientation = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                photoToUpload.Orientation = 270;
                break;
            }

            photoToUpload.PhotoUrl = ImageCaptureBugPath;
            // Cleared so the next capture starts from an empty path.
            ImageCaptureBugPath = "";
        }
        photoToUpload.isInProcess = false;
            
        groupImage.setImageBitmap(PhotoHelper.getTumbnailBitmap(photoToUpload.TumbnailUri));
        // setAlpha(int) takes 0 to 255, so 100 shows the preview faded while uploading;
        // onPostExecute and onFinishUploadFile restore 255.
        groupImage.setAlpha(100);

        IsUploadInProgress = true;
        // The flag is raised before the task starts, so the create action sees the upload even
        // before doInBackground runs.
        new PostPhotoAsyncTask().execute(photoToUpload);
    }

    /**
     * Uploads the thumbnail bytes, not the full image, to the temp-file-sharing storage container
     * under the generated filename. It returns that filename on success, and null when one of the
     * three caught exceptions occurs; onPostExecute then runs on the UI thread and writes the
     * outcome to the shared fields.
     */
    private class PostPhotoAsyncTask extends AsyncTask<FileUploadModel, Void, String> 
    {
        @Override
        protected String doInBackground(FileUploadModel... params) {
            FileUploadModel photo = params[0];
            try 
            {
                AzureStorageHelper.Upload(photo.FileName, "temp-file-sharing", PhotoHelper.BitMapToByteArray(PhotoHelper.getTumbnailBitmap(photo.TumbnailUri)));
                return photo.FileName;
            } 
            catch (InvalidKeyException | URISyntaxException | SSLException e) 
            {
                // onPostExecute, which runs afterwards with a null result, sets these fields
                // again.
                IsUploadInProgress = false;
                changeGroupPicture = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) 
        {
            groupImage.setAlpha(255);
            IsUploadInProgress  = false;
            // A null result leaves changeGroupPicture false and newGroupPicture null.
            changeGroupPicture  = result != null;
            newGroupPicture     = result;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        // The edit case, detected from the groupName extra, inflates a different menu than the
        // create case.
        if (callChangeGroup) {
            inflater.inflate(R.menu.menu_activity_chatgroup2, menu);
        } else {
            inflater.inflate(R.menu.menu_activity_chatgroup, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Accepts names of 2 to 30 characters inclusive, counting spaces; for example "ab" passes and
     * a 31-character name fails.
     */
    private boolean validateName()
    {
	if (groupName.getText().toString().length() > 30 || groupName.getText().toString().length() < 2)
	{
	    return false;
	}
	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
        	// Closes the keyboard before leaving so it does not stay open over the previous
        	// screen.
        	Helper.closeKeyboard(this, getCurrentFocus());
                onBackPressed();
                finish();
                break;
            case R.id.action_next:
               
                if (validateName()) {
                    errorName.setVisibility(View.GONE);
                    // validateName counts spaces, so a name like " a " passes it with length 3 but
                    // trims to 1 character and is stopped here with a toast.
                    if (groupName.getText().toString().trim().length() < 2) {
                        Context context = getApplicationContext();
                        CharSequence text = "Please insert at least 2 characters as a group name ...";
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        return false;
                    }    

                    // Moves on to choosing contacts, passing the static tag list, the caller
                    // marker 1, the typed name and the generated image filename.
                    Intent myIntent = new Intent(this, ChatGroupChooseContactsActivity.class);
                    myIntent.putExtra("TagsItems", listTagsItems);
                    myIntent.putExtra("ActivityCallFrom", 1);   // 1-ChatCreateGroupActivityStep1 , 2-ChatSettingsGroupActivity
                    myIntent.putExtra("GroupName", groupName.getText().toString());
                    myIntent.putExtra("GroupImage", groupImageFilename);   // Chiar daca imaginea se uploadeaza in background, returnam filename-ul corect
                    startActivity(myIntent);    
                }
                else {
                    errorName.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.action_creategroup:
                // While an upload is running, changeGroupPicture and newGroupPicture are not yet
                // set by the task, so the action stops here with a toast.
                if (IsUploadInProgress) {
                    Context context = getApplicationContext();
                    CharSequence text = "Upload in progress ...";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    return false;
                }    
                
                if (validateName()) {
                    errorName.setVisibility(View.GONE);
                    // A name of only spaces, such as three spaces, passes validateName but trims
                    // to empty and is rejected here.
                    if (groupName.getText().toString().trim().length() == 0) {
                        Context context = getApplicationContext();
                        CharSequence text = "Please insert group name ...";
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        return false;
                    }    
                    
                    Intent intentMessage = new Intent();
                    intentMessage.putExtra("groupName", groupName.getText().toString());
                    intentMessage.putExtra("changeGroupPicture", changeGroupPicture);
                    intentMessage.putExtra("newGroupPicture", newGroupPicture);
                    // The caller receives result code 101 with the name and the picture outcome of
                    // the last upload.
                    setResult(101, intentMessage);
                    finish();
                }
                else {
                    errorName.setVisibility(View.VISIBLE);
                    // The detailed message is set only when the trimmed name is under 2
                    // characters; a name over 30 characters shows the error view with its current
                    // text.
                    if (groupName.getText().toString().trim().length() < 2) {
                        errorName.setText("Please insert at least 2 characters as a group name...");
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStartTask()
    {
    }

    @Override
    public void onFinishTask(String result)
    {
    }

    /**
     * Upload callback: restores full opacity, clears the upload flag and marks the picture as
     * changed, while the other callback methods here do nothing.
     */
    @Override
    public void onFinishUploadFile(PhotoTumb photo, String result)
    {
        groupImage.setAlpha(255);
        IsUploadInProgress  = false;
        changeGroupPicture  =   true;
        
    }

    @Override
    public void onError(Exception e)
    {
    }

    @Override
    public void setTumbnailPhoto(String photoName)
    {
    }

    @Override
    public void onCancelTask() 
    {
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Re-validates the group name after the configuration change
	if (validateName()) {
	    errorName.setVisibility(View.GONE);
	} else {
	    errorName.setVisibility(View.VISIBLE);
	}
    }
    

}
