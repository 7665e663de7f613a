/*
 * Uploads content to Azure blob storage through the classic storage SDK, choosing the account from
 * a Container constant. Both upload paths get or create the named container, open its blobs to
 * anonymous read, write the blob, and then set its content type in a second request. Upload
 * reports any storage failure as an SSLException, while UploadFile prints the failure and returns
 * false. When the saved API environment is LOCAL, getConnectionString swaps in the local
 * emulator's connection string.
 */
package com.elrelix.utils;

import com.elrelix.models.api_constants.ApiEnvironment;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

import javax.net.ssl.SSLException;

public class AzureStorageHelper {

    /**
     * Uploads an image, stored as image/jpeg.
     */
    public static void Upload( String blobName, String containerName, byte[] content ) throws InvalidKeyException, URISyntaxException, SSLException {
        // Delegates with isVideo false, so the blob keeps the image/jpeg content type.
        Upload(blobName, containerName, content, false);
    }

    public static void Upload( String blobName, String containerName, byte[] content, boolean isVideo ) throws InvalidKeyException, URISyntaxException, SSLException {
        long startTime = System.currentTimeMillis();
        // Parsing happens before the try, so a malformed connection string surfaces as the
        // declared InvalidKeyException or URISyntaxException rather than being wrapped. This
        // overload always uses the solaborateappeus constant.
        final CloudStorageAccount account = CloudStorageAccount.parse(Container.solaborateappeus.getConnectionString());
        final CloudBlobClient blobClient = account.createCloudBlobClient();
        CloudBlobContainer container = null;
        try {
            // Get the container, creating it if needed, and make it publicly readable.
            container = blobClient.getContainerReference(containerName);
            container.createIfNotExists();
            final BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            // BLOB access lets anyone read a blob by its URL but not list the container; the
            // permissions are re-sent on every upload.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);

            final CloudBlockBlob blob = container.getBlockBlobReference(blobName);
            // Writes the whole array; a null content array fails here and is wrapped by the catch
            // below.
            blob.uploadFromByteArray(content, 0, content.length);

            // Setting properties is a separate request, so if it fails the data is already stored
            // but the failure still propagates as an SSLException.
            final BlobProperties props = blob.getProperties();
            props.setContentType("image/jpeg");
            // The video type overwrites the JPEG type set just above, so isVideo true yields
            // video/mp4 and false yields image/jpeg.
            if(isVideo)
                props.setContentType("video/mp4");
            blob.uploadProperties();
            // Elapsed time is printed only when every step succeeded.
            long stopTime = System.currentTimeMillis();
            System.out.println("Total Time" + (stopTime - startTime));
        } catch (final Throwable t) {
            printException(t);
            // Thrown as the SSLException that Upload declares, so every caller's catch reports it.
            throw new SSLException(t);
        }
    }

    public static boolean UploadFile( String blobName, String containerName, File file) throws InvalidKeyException, URISyntaxException {
        // Uses the solaborateappeus account; pass a Container to the overload below to target
        // another account.
        return UploadFile(blobName,containerName,file,Container.solaborateappeus);
    }
    public static boolean UploadFile( String blobName, String containerName, File file, Container containerEnum) throws InvalidKeyException, URISyntaxException {
        boolean uploaded = false;
        // As in Upload, parse errors escape as the declared exceptions because this call sits
        // before the try.
        final CloudStorageAccount account = CloudStorageAccount.parse(containerEnum.getConnectionString());
        final CloudBlobClient blobClient = account.createCloudBlobClient();
        try {
            CloudBlobContainer container = blobClient.getContainerReference(containerName);
            container.createIfNotExists();
            final BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);

            final CloudBlockBlob blob = container.getBlockBlobReference(blobName);
            // The content type comes from FileUtils.getMimeType for this file, unlike Upload's
            // fixed JPEG or MP4 choice.
            String mimetype = FileUtils.getMimeType(file);
            blob.uploadFromFile(file.getAbsolutePath());

            final BlobProperties props = blob.getProperties();
            props.setContentType(mimetype);
            blob.uploadProperties();
            // Set only after both the data and the properties requests complete; any failure
            // inside the try leaves it false.
            uploaded = true;
        } catch (final Throwable t) {
            printException(t);
        }
        return uploaded;
    }


    /**
     * Prints the full stack trace to standard output instead of throwing, leaving the caller to
     * decide whether to rethrow.
     */
    public static void printException(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        t.printStackTrace(printWriter);
        System.out.println(String.format("Got an exception from running samples. Exception details:\n%s\n", stringWriter.toString()));
    }

    /**
     * Each constant carries the connection string of one storage account; getConnectionString
     * decides whether that string or the emulator's is used.
     */
    public enum Container {
        solaborateappeus("DefaultEndpointsProtocol=https;AccountName=<STORAGE_ACCOUNT_NAME_1>;AccountKey=<STORAGE_ACCOUNT_KEY_1>"),
        solaboratevideos("DefaultEndpointsProtocol=https;AccountName=<STORAGE_ACCOUNT_NAME_2>;AccountKey=<STORAGE_ACCOUNT_KEY_2>");

        private String connectionString;

        Container(String connectionString){
            this.connectionString = connectionString;
        }

        /** The LOCAL environment's blob storage: the storage emulator (Azurite) with its development account. */
        String getConnectionString() {
            // The environment is read on each call, so a switch to LOCAL takes effect on the next
            // upload.
            ApiEnvironment environment = SharedPreferencesUtils.getApiEnvironment();
            return environment != ApiEnvironment.LOCAL ? connectionString : "DefaultEndpointsProtocol=http;AccountName=devstoreaccount1;"
                    + "AccountKey=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==;BlobEndpoint=http://localhost:10000/devstoreaccount1";
        }
    }
}
