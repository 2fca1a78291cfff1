/*
 * Serializable bean for one image: an id, a thumbnail path, a full image path and a selection
 * flag. It holds no logic, so whoever fills it must keep the paths valid. Because it is
 * Serializable, a list of these can be put in an Intent extra.
 */
package com.bribetor.jzfp.photo;

import java.io.Serializable;

/** One image of the picker: the upload screens pass their current selection as a list of these. */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageId;
    private String thumbnailPath;
    private String imagePath;
    /**
     * Starts unselected; only setIsSelected changes it.
     */
    private boolean isSelected = false;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
