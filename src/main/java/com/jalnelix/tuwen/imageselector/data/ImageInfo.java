/*
 * Describes one image file by directory and file name, plus checked state, dates, size and an
 * optional crop path. When linked to an ImageFolder, getPath and equals use that folder's dirPath
 * instead of the image's own directory, so two objects for the same file compare equal. Parcels
 * carry only the checked flag, directory, file name, dates and size. The copy helpers and
 * DateAddedComparator build and order lists of images.
 */
package com.jalnelix.tuwen.imageselector.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ImageInfo implements Parcelable {

    /**
     * Back-reference set by ImageFolder.addImage; when non-null it takes precedence over directory
     * in getPath.
     */
    private ImageFolder folder;
    /**
     * 是否已选中
     */
    private boolean checked;
    /**
     * 文件目录
     */
    private String directory;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 添加日期
     */
    private long dateAdded;
    /**
     * 修改日期
     */
    private long dateModified;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 裁剪文件地址
     */
    private String cropPath;

    public ImageInfo() {

    }

    /**
     * Returns null for null input; otherwise returns a new list of copies in the same order.
     */
    public static ArrayList<ImageInfo> copyList(List<ImageInfo> list){
        ArrayList<ImageInfo> copyList = null;
        if(list == null) return null;
        copyList = new ArrayList<>();
        for(ImageInfo i : list){
            ImageInfo copyImage = new ImageInfo(i);
            if(i.getFolder() != null) {
                // Copies the folder's path into directory, so the path still resolves once the
                // folder link is lost; writeToParcel writes directory but not folder.
                copyImage.setDirectory(i.getFolder().getDirPath());
            }
            copyList.add(copyImage);
        }
        return copyList;
    }

    /**
     * The copy shares the same ImageFolder reference rather than a copy of it.
     */
    public ImageInfo(ImageInfo info) {
        setChecked(info.isChecked());
        setDirectory(info.getDirectory());
        setFolder(info.getFolder());
        setFileName(info.getFileName());
        setDateAdded(info.getDateAdded());
        setDateModified(info.getDateModified());
        setSize(info.getSize());
        // An empty crop path is not copied, so the copy's cropPath stays null.
        if(!TextUtils.isEmpty(info.cropPath)){
            setCropPath(info.cropPath);
        }
    }

    public void setCropPath(String cropPath){
        this.cropPath = cropPath;
    }
    public String getCropPath(){
        return this.cropPath;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public ImageFolder getFolder() {
        return folder;
    }

    public void setFolder(ImageFolder folder) {
        this.folder = folder;
    }

    /**
     * Example: directory "/sdcard/DCIM" and file "a.jpg" give "/sdcard/DCIM/a.jpg"; a linked
     * folder's dirPath replaces directory.
     */
    public String getPath() {
        if (folder == null) {
            return new File(directory, fileName).getAbsolutePath();
        } else {
            return new File(folder.getDirPath(), fileName).getAbsolutePath();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; folder and cropPath are not in the parcel
     * and stay null.
     */
    protected ImageInfo(Parcel in) {
        checked = in.readByte() == 1;
        directory = in.readString();
        fileName = in.readString();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        size = in.readLong();
    }

    public boolean isGif() {
        return UriHelper.isGif(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as one byte, 1 for checked and 0 otherwise.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(directory);
        dest.writeString(fileName);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeLong(size);
    }

    public static final Creator<ImageInfo> CREATOR = new ImageInfoCreator();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageInfo)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ImageInfo anotherImage = (ImageInfo) obj;
        // Equality compares full paths only, ignoring checked, dates and size.
        return ObjectUtils.equalsSafe(getPath(), anotherImage.getPath());
    }

    /**
     * Sorts newest first: dateAdded 300, 100, 200 orders as 300, 200, 100; equal dates compare as
     * 0.
     */
    public static class DateAddedComparator implements Comparator {

        public int compare(Object a, Object b) {
            ImageInfo na = (ImageInfo) a;
            ImageInfo nb = (ImageInfo) b;
            return compareByDateAdded(na, nb);
        }

        public int compareByDateAdded(ImageInfo a, ImageInfo b) {
            if (a.getDateAdded() > b.getDateAdded()) {
                return -1;
            } else if (a.getDateAdded() < b.getDateAdded()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
