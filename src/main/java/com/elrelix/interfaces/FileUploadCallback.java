/*
 * Callbacks for a file upload task: start, cancel, finish, thumbnail, uploaded-file result and
 * error.
 */
package com.elrelix.interfaces;

import com.elrelix.chat.models.PhotoTumb;

public interface FileUploadCallback {
    void setTumbnailPhoto(String photoFile);

    void onStartTask();

    void onCancelTask();

    void onFinishTask(String s);

    void onFinishUploadFile(PhotoTumb photoTumb, String photoFile);

    void onError(Exception exception);
}
