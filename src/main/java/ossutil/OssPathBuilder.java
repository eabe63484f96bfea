package ossutil;

import android.text.TextUtils;

/**
 * Builds OSS object keys: prefix, id and the file's extension.
 */
public class OssPathBuilder {
    public static String build(String prefix, String id, String extension) {
        return prefix + id + (TextUtils.isEmpty(extension) ? "" : "." + extension);
    }
}
