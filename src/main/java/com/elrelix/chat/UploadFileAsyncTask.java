/*
 * Uploads a batch of files to Azure storage on a background thread and reports each outcome
 * through a FileUploadCallback. doInBackground takes a path for each file: pictures are
 * re-encoded, uploaded and then registered through a REST call; videos go to a container chosen by
 * uploadFromChat; anything else is uploaded as a document. A failure is reported through onError,
 * and the loop moves on to the next file. Per-file callbacks run on the background thread, while
 * onFinishTask or onCancelTask runs on the UI thread, as AsyncTask arranges.
 */
package com.elrelix.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.elrelix.ChatApplication;
import com.elrelix.chat.models.PhotoTumb;
import com.elrelix.interfaces.FileUploadCallback;
import com.elrelix.models.FileUploadModel;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.AzureStorageHelper;
import com.elrelix.utils.PhotoHelper;

import java.io.File;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UploadFileAsyncTask extends AsyncTask<ArrayList<FileUploadModel>, Void, String> {
    /**
     * The type only chooses the storage container: COMMENT selects richmediacp for pictures and
     * documents, MULTIPLE selects upload-photos for pictures only, and any other value, including
     * the default 0 and REGULAR, selects file-sharing.
     */
    public static int COMMENT = 1;
    public static int MULTIPLE = 2;
    public static int REGULAR = 3;

    private FileUploadCallback fileUploadCallback;
    private ChatApplication globApp;
    /**
     * It is private and never reassigned, so the last argument passed to Upload is always false.
     */
    private boolean isVideo = true;
    private int type = 0;

    /**
     * The type stays 0, so every upload goes to the file-sharing container.
     */
    public UploadFileAsyncTask(FileUploadCallback fileUploadCallback, ChatApplication app) {
        this.fileUploadCallback = fileUploadCallback;
        this.globApp = app;
    }

    public UploadFileAsyncTask(FileUploadCallback fileUploadCallback, ChatApplication app, int type) {
        this.fileUploadCallback = fileUploadCallback;
        this.globApp = app;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ArrayList<FileUploadModel>... listModelArrays) {
        Log.e("UploadFileAsyncTask", "vleze doInBackground");
        // Only the first list is read, and any further lists passed to execute are ignored; a call
        // with no arguments throws ArrayIndexOutOfBoundsException.
        ArrayList<FileUploadModel> fileArrayList = listModelArrays[0];
        // If the list is empty, the loop never runs and this initial value is returned.
        String fileName = "";
        Iterator it = fileArrayList.iterator();
        while (it.hasNext()) {
            FileUploadModel file = (FileUploadModel) it.next();
            Log.e("UploadFileAsyncTask", "vleze for file " + file.FileName);
            String container;
            try {
                if (file.isPicture) {
                    Log.e("UploadFileAsyncTask", "waiting for file " + file.FileName);
                    long startTime = System.currentTimeMillis();
                    // Only the first bitmap of the result is used below, both for the upload and
                    // for the reported size.
                    Bitmap[] bmList = PhotoHelper.CreateChatPhoto(file.PhotoUrl, file.Orientation);
                    if (this.type == COMMENT) {
                        container = "richmediacp";
                    } else if (this.type == MULTIPLE) {
                        container = "upload-photos";
                    } else {
                        container = "file-sharing";
                    }
                    // A GIF is uploaded as the original file from PhotoUrl rather than as the
                    // re-encoded bitmap; the test is case-sensitive, so a name such as photo.GIF
                    // takes the bitmap path.
                    if (file.FileName.endsWith("gif")) {
                        // A false result becomes an exception, which the outer catch reports
                        // through onError; the thumbnail call and onFinishUploadFile are then
                        // skipped.
                        if (!AzureStorageHelper.UploadFile(file.FileName, container, new File(file.PhotoUrl), AzureStorageHelper.Container.solaborateappeus)) {
                            throw new Exception("Upload failed for " + file.FileName);
                        }
                        Log.e("UploadFileAsyncTask", "Gif " + file.FileName);
                    } else {
                        // The re-encoded bitmap bytes are uploaded, and no result is checked on
                        // this path.
                        AzureStorageHelper.Upload(file.FileName, container, PhotoHelper.BitMapToByteArrayHighQuality(bmList[0]), !this.isVideo);
                    }
                    Log.d("uploadFile", "after w: " + bmList[0].getWidth() + " h: " + bmList[0].getHeight());
                    PhotoTumb tumb = new PhotoTumb();
                    // This blocks on a server call; its boolean is stored in IsOk and does not
                    // fail the upload.
                    tumb.IsOk = SetupTumbnailPhoto(file.FileName);
                    tumb.FileName = file.FileName;
                    tumb.fileUrl = file.PhotoUrl;
                    tumb.Width = bmList[0].getWidth();
                    tumb.Height = bmList[0].getHeight();
                    long stopTime = System.currentTimeMillis();
                    Log.d("uploadFile", "Total Time for file " + file.FileName + "  : " + (stopTime - startTime) + " ms");
                    this.fileUploadCallback.onFinishUploadFile(tumb, file.FileName);
                } else if (file.isVideo) {
                    boolean uploaded;
                    // The uploadFromChat flag chooses both the container name and the storage
                    // account.
                    if (file.uploadFromChat) {
                        uploaded = AzureStorageHelper.UploadFile(file.FileName, "file-sharing", new File(file.PhotoUrl), AzureStorageHelper.Container.solaborateappeus);
                    } else {
                        uploaded = AzureStorageHelper.UploadFile(file.FileName, "temp-videos", new File(file.PhotoUrl), AzureStorageHelper.Container.solaboratevideos);
                    }
                    // A false result is reported through onError.
                    if (uploaded) {
                        this.fileUploadCallback.onFinishUploadFile(null, file.FileName);
                    } else {
                        this.fileUploadCallback.onError(new Exception("Upload failed for " + file.FileName));
                    }
                    Log.e("UploadFileAsyncTask", "send file " + file.FileName);
                } else {
                    // This catch handles only key and URI errors; any other exception, including
                    // the upload failure thrown below, reaches the outer catch. In either case
                    // onError is called once for the file.
                    try {
                        if (this.type == COMMENT) {
                            container = "richmediacp";
                        } else {
                            container = "file-sharing";
                        }
                        if (!AzureStorageHelper.UploadFile(file.FileName, container, file.DocumentFile, AzureStorageHelper.Container.solaborateappeus)) {
                            throw new Exception("Upload failed for " + file.FileName);
                        }
                        this.fileUploadCallback.onFinishUploadFile(null, file.FileName);
                        Log.e("UploadFileAsyncTask", "send file " + file.FileName);
                    } catch (InvalidKeyException | URISyntaxException e) {
                        Log.d("uploadFile", e.getMessage());
                        e.printStackTrace();
                        this.fileUploadCallback.onError(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    Log.d("uploadFile", "" + e.getMessage());
                }
                this.fileUploadCallback.onError(e);
            }
            // The name is recorded even when the file failed, so the returned name is the last
            // file attempted, not the last one uploaded.
            fileName = file.FileName;
        }
        return fileName;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("uploadFile", "onPostExecute");
        // The callback receives the name returned by doInBackground.
        this.fileUploadCallback.onFinishTask(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.fileUploadCallback.onCancelTask();
    }

    /**
     * Sends the filename as both maps to the REST service, waits for the reply and prints how long
     * it took. If the reply is null, booleanValue throws, and the caller's catch reports that
     * through onError for the picture.
     */
    private boolean SetupTumbnailPhoto(String filename) {
        long startTime = System.currentTimeMillis();
        ServiceCalls sc = RestAPIFactory.getRestService();
        Map<String, String> ops = new HashMap<>();
        ops.put("filename", filename);
        Boolean resIsOD = sc.UploadFileDevice(ops, ops);
        long stopTime = System.currentTimeMillis();
        System.out.println("OD C# SERVER  : Total Time for file " + filename + "  : " + (stopTime - startTime) + " ms");
        return resIsOD.booleanValue();
    }
}
