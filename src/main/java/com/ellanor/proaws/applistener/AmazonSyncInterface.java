/*
 * Callback methods that report a sync's file count, progress, completion totals and errors.
 */
package com.ellanor.proaws.applistener;

public interface AmazonSyncInterface {

    void onSyncDataProgress(int nprogress);

    void onSyncDataComplete(long nTransSize, long nTransCount);

    void onSyncDataError(String err);

    void onFileToProcess(int nFileCount);

}
