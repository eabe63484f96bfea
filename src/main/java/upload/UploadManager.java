/*
 * Lazily created singleton holding one OSS client and the upload listeners. init must run before
 * getOss returns anything but null; it builds the client from the endpoint and key pair in
 * ConfigManager's config. Listeners sit in a CopyOnWriteArrayList, so one thread can iterate
 * getListeners while another adds, without locking.
 */
package upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.model.ConfigModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the OSS client and the listeners that every upload reports to.
 */
public class UploadManager {
    private static UploadManager instance;

    /**
     * Adding copies the array, which suits a list that is read on every progress callback but
     * rarely changed.
     */
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    private OSS oss;

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void init(Context context) {
        ConfigModel config = ConfigManager.getInstance().getConfig();
        oss = new OSSClient(context, config.ossEndpoint,
                new OSSPlainTextAKSKCredentialProvider(config.ossAccessKeyId, config.ossAccessKeySecret));
    }

    public OSS getOss() {
        return oss;
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public List<UploadListener> getListeners() {
        // The live list itself is returned; anything added through it reaches every upload that
        // reads the listeners.
        return listeners;
    }
}
