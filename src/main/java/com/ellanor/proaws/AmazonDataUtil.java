/*
 * Wraps one Amazon S3 client bound to a bucket and a folder prefix, and uses it to create buckets
 * and empty folder marker objects, upload files, build presigned links, delete keys, and list or
 * total the objects under the folder. The constructor builds the client once from Cognito
 * credentials, either on AWS or against another endpoint. Later methods read strBucket and
 * strAmazonFolder each time they run, so the setters redirect the calls that follow. Listing
 * methods page through S3 results until a listing is no longer truncated. Several methods catch
 * failures and return false, zero or a partial list instead of throwing.
 */
package com.ellanor.proaws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AmazonDataUtil {

    /**
     * Used in the shown code only to reach the application context when the credentials provider
     * is built.
     */
    Context context;

    private AmazonS3Client amazonS3Client;
    private AWSCredentials awsCredentials;
    private String strAccesskey;
    private String strsecretKey;

    private String strBucket;
    private String strAmazonFolder;
    private String strSyncFolder;

    /**
     * Appended to a name to form a folder marker key, for example "12" becomes "12/", and to build
     * the prefix test when sizes are summed.
     */
    private static final String FOL_SUFFIX = "/";

    public AmazonDataUtil(String strBucket, String strSyncFolder, String strAmazonFolder, Context context) {
        this.context = context;
        this.strBucket = strBucket;
        this.strSyncFolder = strSyncFolder;
        this.strAmazonFolder = strAmazonFolder;
        // One configuration is shared by the Cognito identity client and the S3 client: at most 8
        // connections, 10 second socket and connect timeouts, and up to 10 retries per request.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxConnections(8);
        clientConfiguration.setSocketTimeout(10000);
        clientConfiguration.setConnectionTimeout(10000);
        clientConfiguration.setMaxErrorRetry(10);
        // Settings secretpro.aws.endpoint / secretpro.aws.identitypool (or env SECRETPRO_AWS_ENDPOINT /
        // SECRETPRO_AWS_IDENTITYPOOL) point Cognito Identity and S3 at another server; unset, AWS as written.
        String endpoint = setting("secretpro.aws.endpoint", "SECRETPRO_AWS_ENDPOINT");
        String identityPool = setting("secretpro.aws.identitypool", "SECRETPRO_AWS_IDENTITYPOOL");
        CognitoCachingCredentialsProvider credentialsProvider;
        // With no endpoint the provider uses the standard Cognito service in US_EAST_1, taking the
        // configured pool ID when one is set.
        if (endpoint == null) {
            //Intialize the amazon Cognito credentials provider
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    this.context.getApplicationContext(),
                    identityPool != null ? identityPool : "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );
        } else {
            // Anonymous credentials send the identity calls unsigned, and this client is the one
            // pointed at the custom endpoint, so Cognito traffic stays off AWS.
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), clientConfiguration);
            identityClient.setEndpoint(endpoint);
            // No role ARNs: the enhanced flow (GetId, GetCredentialsForIdentity) without STS.
            credentialsProvider = new CognitoCachingCredentialsProvider(this.context.getApplicationContext(),
                    null, identityPool, null, null, identityClient, null);
        }
        // Every S3 request draws its credentials from whichever provider was chosen above.
        amazonS3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        if (endpoint != null) {
            amazonS3Client.setEndpoint(endpoint);
            // Path-style access puts the bucket in the URL path, endpoint/bucket/key, rather than
            // in the host name, so a single host can serve every bucket.
            amazonS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }

    /** The system property, else the environment variable; null when neither is set or both are empty. */
    public static String setting(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.trim().isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public String getStrAccesskey() {
        return strAccesskey;
    }

    public String getStrsecretKey() {
        return strsecretKey;
    }

    public String getBucket() {

        return strBucket;
    }

    public void setBucket(String strBucket) {
        this.strBucket = strBucket;
    }

    public String getSyncFolder() {
        return strSyncFolder;
    }

    public void setSyncFolder(String strSyncFolder) {
        this.strSyncFolder = strSyncFolder;
    }

    public String getAmazonFolder() {
        return strAmazonFolder;
    }

    public void setAmazonFolder(String strAmazonFolder) {
        this.strAmazonFolder = strAmazonFolder;
    }


    /**
     * Deletes whichever key is passed, inside the current strBucket. A service failure reaches the
     * caller as AmazonServiceException.
     */
    public void deleteFile(String strFolderName) throws AmazonServiceException {
        amazonS3Client.deleteObject(new DeleteObjectRequest(strBucket, strFolderName));
    }

    public AmazonS3Client getAmazonS3Client() {
        return amazonS3Client;
    }

    public AWSCredentials getAWSCredentials() {
        return awsCredentials;
    }

    public boolean uploadImg(File file) {
        boolean success = false;
        InputStream is = null;
        ObjectMetadata om = new ObjectMetadata();
        om.setContentType("Image");
        // The length is set only when it is non-zero. An empty or missing file leaves the content
        // length unset.
        long length = file.length();
        if (length != 0L)
            om.setContentLength(length);
        try {
            // The bucket is created before every upload. A failure here or in the put is caught
            // below, so the method returns false.
            amazonS3Client.createBucket(strBucket);
            is = new FileInputStream(file);
            // The key is only the file's own name, so the file lands at the bucket root rather
            // than under strAmazonFolder, and a later file with the same name replaces it.
            PutObjectRequest por = new PutObjectRequest(strBucket, file.getName(), is, om);
            amazonS3Client.putObject(por);

            success = true;

        } catch (Exception e) {

            Log.e("from s3 error", e.toString());
            e.getMessage();
        } finally {
            // Runs on success and failure alike, so the file stream is closed even when the put
            // throws.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                Log.e("from s3 error", e.toString());
            }
        }
        return success;

    }

    public URL getAmazonUrl(String strFileName) {
        URL url = null;
        // presigned url type
        ResponseHeaderOverrides headerOverrides = new ResponseHeaderOverrides();
        // Asks S3 to return image/jpeg as the Content-Type to whoever fetches the link, whatever
        // type the object was stored with.
        headerOverrides.setContentType("image/jpeg");

        GeneratePresignedUrlRequest generatePresignedUrlRequest =

                new GeneratePresignedUrlRequest(strBucket, strFileName);

        generatePresignedUrlRequest.setResponseHeaders(headerOverrides);

        // Signing happens locally with the client's credentials, and no request is sent to S3 at
        // this point.
        url = amazonS3Client.generatePresignedUrl(generatePresignedUrlRequest);

        return url;
    }

    //creation of bucket
    public void createBucket(String strBucketName) {
        amazonS3Client.createBucket(strBucketName);
    }

    public void createBucket() {
        amazonS3Client.createBucket(strBucket);

    }

    /**
     * Keeps the text after the last '/', so "12/Images/a.jpg" gives "a.jpg". A string without '/'
     * comes back whole, since lastIndexOf returns -1 and the substring starts at 0.
     */
    public static String getFileName(String object) {

        return object.substring(object.lastIndexOf("/") + 1);
    }

    /*
        create the amazon folder in the bucket
    */
    public boolean isCreateFolder() {
        return isCreateFolder(strAmazonFolder, strBucket);
    }

    public boolean isCreateFolder(String strFolderName, String strBucketName) {
        try {
            // A null or empty name returns false before any request, so no bucket is created and
            // no root "/" key is written.
            if ((strFolderName == null || strFolderName.length() == 0)) {
                return false;
            }

            ObjectMetadata om = new ObjectMetadata();
            om.setContentLength(0L);

            ByteArrayInputStream is = new ByteArrayInputStream(new byte[0]);
            amazonS3Client.createBucket(strBucketName);
            // A zero-byte object whose key ends in "/" serves as the folder. For the name "12" the
            // key is "12/".
            PutObjectRequest por = new PutObjectRequest(strBucketName, strFolderName + FOL_SUFFIX, is, om);
            amazonS3Client.putObject(por);

            return true;
        } catch (Exception e) {
            // A bucket or put failure is only logged and reported as false.
            Log.e("Error", e.toString());
        }
        return false;
    }

    public long getAmazonFolderLength() {

        try {
            Log.e("folder", strAmazonFolder);
            // The listing is filtered by prefix on the server side. The prefix has no trailing
            // slash, which is why each key is checked again below.
            ObjectListing objectListing = this.getAmazonS3Client().listObjects(strBucket, strAmazonFolder);
            long size = 0;
            while (true) {
                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                    // Only keys inside the folder are counted, "12/Images/a.jpg" for "12/Images";
                    // siblings such as "Docs2/a" or a root-level "Docs.txt" are passed over.
                    if (objectSummary.getKey().startsWith(strAmazonFolder + FOL_SUFFIX)) {
                        size += objectSummary.getSize();
                    }
                }
                // S3 returns results in batches. The loop fetches the next batch until one reports
                // it is not truncated, so folders larger than one batch are summed completely.
                if (!objectListing.isTruncated()) {
                    break;
                }
                objectListing = this.getAmazonS3Client().listNextBatchOfObjects(objectListing);
            }
            return size;
        } catch (Exception e) {
            // Any failure gives 0, the same value an empty folder gives.
            Log.e("Error", e.toString());
        }
        return 0;
    }

    /*
        create the media sub folders inside the given folder
    */
    public boolean isCreateMediaFolder(String strFolderName, String strBucketName) {
        // Unlike isCreateFolder this method catches nothing, so bucket or put errors reach the
        // caller.
        if ((strFolderName == null || strFolderName.length() == 0)) {
            return false;
        }
        ObjectMetadata om = new ObjectMetadata();
        om.setContentLength(0L);
        // One zero-byte stream and one metadata object serve all four requests. Each creates a
        // marker such as "12/Audios/" under the given folder.
        ByteArrayInputStream is = new ByteArrayInputStream(new byte[0]);
        amazonS3Client.createBucket(strBucketName);
        PutObjectRequest porAudio = new PutObjectRequest(strBucketName, strFolderName + "/Audios" + FOL_SUFFIX, is, om);
        PutObjectRequest porVideo = new PutObjectRequest(strBucketName, strFolderName + "/Videos" + FOL_SUFFIX, is, om);
        PutObjectRequest porImage = new PutObjectRequest(strBucketName, strFolderName + "/Images" + FOL_SUFFIX, is, om);
        PutObjectRequest porDocument = new PutObjectRequest(strBucketName, strFolderName + "/Documents" + FOL_SUFFIX, is, om);
        // The puts run in order. If one throws, the markers already written stay in place and the
        // rest are not created.
        amazonS3Client.putObject(porAudio);
        amazonS3Client.putObject(porVideo);
        amazonS3Client.putObject(porImage);
        amazonS3Client.putObject(porDocument);
        return true;
    }

    /*
        get uploaded file list
    */
    public ArrayList<FileSumData> getUploadedFiles() {
        ArrayList<FileSumData> arrayFileSum = new ArrayList<>();
        try {
            // Every key under the prefix is collected, including folder marker keys ending in "/".
            ObjectListing objectListing = this.getAmazonS3Client().listObjects(strBucket, strAmazonFolder);

            while (true) {
                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                    String strFol = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/"));
                    strFol = strFol.trim().replaceAll("[\n\r]", "").replace("", "");
                    FileSumData fileSumData = new FileSumData(objectSummary);
                    arrayFileSum.add(fileSumData);
                }

                if (!objectListing.isTruncated()) {
                    break;
                }
                objectListing = this.getAmazonS3Client().listNextBatchOfObjects(objectListing);
            }
            return arrayFileSum;
        } catch (Exception e) {
            // On failure the caller receives whatever was collected from earlier batches, with no
            // sign that the listing stopped early.
            return arrayFileSum;
        }
    }

    /*
    get unencrypted file list
    */
    public ArrayList<FileSumData> getUnEncryptedFileList() {
        ArrayList<FileSumData> arrayFileSum = new ArrayList<>();
        try {
            ObjectListing objectListing = this.getAmazonS3Client().listObjects(strBucket, strAmazonFolder);

            while (true) {
                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                    String strFol = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/"));
                    strFol = strFol.trim().replaceAll("[\n\r]", "").replace("", "");
                    // Folder markers are skipped, so only real objects are considered.
                    if (!objectSummary.getKey().endsWith("/")) {
                        String strName = objectSummary.getKey();
                        strName = strName.substring(strName.lastIndexOf("/") + 1);
                        // The test applies to the name after the last '/'. For example,
                        // "12/Images/SBEa.jpg" is left out and "12/Images/a.jpg" is kept.
                        if (!strName.startsWith("SBE")) {
                            FileSumData fileSumData = new FileSumData(objectSummary);
                            arrayFileSum.add(fileSumData);
                        }
                    }
                }
                if (!objectListing.isTruncated()) {
                    break;
                }
                objectListing = this.getAmazonS3Client().listNextBatchOfObjects(objectListing);
            }
            return arrayFileSum;
        } catch (Exception e) {
            // As in getUploadedFiles, a failure returns the partial list gathered so far.
            return arrayFileSum;
        }
    }
}
