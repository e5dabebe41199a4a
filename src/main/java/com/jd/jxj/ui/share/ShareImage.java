/*
 * Holds one image's path and a selection flag that starts false; the list and preview toggles read
 * and flip this flag.
 */
package com.jd.jxj.ui.share;

public class ShareImage {
    private String path;
    private boolean checked;

    public ShareImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
