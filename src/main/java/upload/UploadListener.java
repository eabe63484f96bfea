/*
 * Callbacks through which an upload reports: bytes sent so far out of the total, failure with the
 * client-side and server-side exceptions, or success with the put result. Each callback names its
 * PutObjectRequest.
 */
package upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * OSS upload callbacks, called on the OSS SDK's thread.
 */
public interface UploadListener {
    void onProgress(PutObjectRequest request, long currentSize, long totalSize);

    void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException);

    void onSuccess(PutObjectRequest request, PutObjectResult result);
}
