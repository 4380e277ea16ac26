/*
 * Groups ImageInfo objects under a directory path, deriving the folder name from that path and
 * using the first added image as cover when none is set. Folders and images link both ways:
 * addImage and the parcel constructor point each image at its folder, which ImageInfo.getPath then
 * prefers. groupByFolder rebuilds folders from a flat image list, collectImages flattens them
 * back, and equality rests on dirPath alone.
 */
package com.jalnelix.tuwen.imageselector.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnelix.tuwen.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ImageFolder implements Parcelable {

    /**
     * 图片文件夹路径
     */
    private String dirPath;
    /**
     * 封面图片路径
     */
    private String coverPath;
    /**
     * 图片文件夹名称
     */
    private String name;
    /**
     * 文件夹中的图片列表
     */
    private List<ImageInfo> images = new ArrayList<>();

    public ImageFolder() {

    }

    /**
     * Shares the source's ImageInfo objects in a new list, and those images still point back at
     * the source folder; throws if dirPath is null.
     */
    public ImageFolder(ImageFolder folder) {
        setDirPath(folder.getDirPath());
        setCoverPath(folder.getCoverPath());
        images = new ArrayList<>();
        images.addAll(folder.images);
    }

    public void clearImages(){
        images.clear();
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
        // "/sdcard/DCIM/Camera" gives "Camera"; with no slash the whole path becomes the name.
        int lastIndexof = this.dirPath.lastIndexOf("/");
        this.name = this.dirPath.substring(lastIndexof + 1);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public int getImageCount() {
        return images.size();
    }

    public void addImage(ImageInfo info) {
        // Only the first image added to a folder without a cover becomes the cover.
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = info.getPath();
        }
        images.add(info);
        // This replaces any earlier folder link.
        info.setFolder(this);
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected ImageFolder(Parcel in) {
        dirPath = in.readString();
        coverPath = in.readString();
        name = in.readString();
        images = in.createTypedArrayList(ImageInfo.CREATOR);
        // ImageInfo parcels carry no folder, so the link is restored here.
        for (ImageInfo imageInfo : images) {
            imageInfo.setFolder(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dirPath);
        dest.writeString(coverPath);
        dest.writeString(name);
        dest.writeTypedList(images);
    }

    public static final Creator<ImageFolder> CREATOR = new ImageFolderCreator();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageFolder)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ImageFolder anotherFolder = (ImageFolder) obj;
        // Same dirPath means equal, which lets groupByFolder find an existing folder with indexOf.
        return ObjectUtils.equalsSafe(dirPath, anotherFolder.dirPath);
    }

    /**
     * Returns the same ImageInfo objects, not copies.
     */
    public static ArrayList<ImageInfo> collectImages(List<ImageFolder> folders) {
        ArrayList<ImageInfo> result = new ArrayList<>();
        for (ImageFolder folder : folders) {
            result.addAll(folder.getImages());
        }
        return result;
    }

    /**
     * Returns new folders holding new ImageInfo copies. Example: /a/1.jpg, /b/2.jpg, /a/3.jpg
     * without folders give [a: {1, 3}, b: {2}].
     */
    public static ArrayList<ImageFolder> groupByFolder(List<ImageInfo> images) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        for (ImageInfo image : images) {
            ImageFolder folder = image.getFolder();
            // Images with neither folder nor directory are dropped.
            if (folder == null && image.getDirectory() != null) {
                folder = new ImageFolder();
                folder.setDirPath(image.getDirectory());
                folder.setCoverPath(image.getPath());
            }
            if (folder != null) {
                int index = folders.indexOf(folder);
                ImageFolder targetFolder;
                if (index >= 0) {
                    targetFolder = folders.get(index);
                } else {
                    // The copy keeps path and cover but holds only the clones added below.
                    targetFolder = new ImageFolder(folder);
                    targetFolder.clearImages();
                    folders.add(targetFolder);
                }
                // addImage relinks the clone from its source folder to targetFolder.
                ImageInfo cloneImg = new ImageInfo(image);
                targetFolder.addImage(cloneImg);
            }
        }
        return folders;
    }

    /**
     * Largest count first: counts 3, 9, 5 sort as 9, 5, 3.
     */
    public static class FolderCountComparator implements Comparator {
        public int compare(Object a, Object b) {
            ImageFolder na = (ImageFolder) a;
            ImageFolder nb = (ImageFolder) b;
            return compareByCount(na, nb);
        }

        public int compareByCount(ImageFolder a, ImageFolder b) {
            int countA = a.getImageCount();
            int countB = b.getImageCount();
            if (countA == countB) {
                return 0;
            } else {
                if (countA < countB) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    }
}
