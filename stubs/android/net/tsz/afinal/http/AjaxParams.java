/* Stand-in for afinal (not served by Maven Central): AjaxParams, the form fields and files of a
   POST. A null key or value is left out, and a key keeps only its last value. */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** Sent as a file part named key; the file must exist and be readable. */
    public void put(String key, File file) throws FileNotFoundException {
        // A null file throws FileNotFoundException in this stub, whereas afinal passes the file to
        // new FileInputStream and so throws NullPointerException.
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (key != null) {
            fileParams.put(key, file);
        }
    }

    public Map<String, String> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    public Map<String, File> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }
}
