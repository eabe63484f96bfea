/*
 * Starts an asynchronous put of one local file under the given bucket and object key, and returns
 * before the upload finishes; the outcome arrives only through callbacks. Each progress, success
 * or failure callback is passed on to every listener UploadManager holds at the moment that
 * callback fires. The listener list is read again inside each callback, so a listener added or
 * removed during an upload takes effect for the callbacks that follow. Listeners must tell uploads
 * apart by the request object they receive.
 */
package com.belvinex.shejiao.net;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import upload.UploadListener;
import upload.UploadManager;

/**
 * Uploads a local file to OSS and passes the SDK's callbacks to UploadManager's listeners.
 */
public class OSSFileUploadRequest {
    public void request(String bucket, String objectKey, String localPath) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        put.setProgressCallback((request, currentSize, totalSize) -> {
            for (UploadListener listener : UploadManager.getInstance().getListeners()) {
                listener.onProgress(request, currentSize, totalSize);
            }
        });
        UploadManager.getInstance().getOss().asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        for (UploadListener listener : UploadManager.getInstance().getListeners()) {
                            listener.onSuccess(request, result);
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                        for (UploadListener listener : UploadManager.getInstance().getListeners()) {
                            listener.onFailure(request, clientException, serviceException);
                        }
                    }
                });
    }
}
