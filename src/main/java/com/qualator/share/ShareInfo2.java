/*
 * Mutable bag of share content passed to each ShareChannel. The QQ sharers require title and an
 * http(s) jumpUrl, and AbsSharer reports shareId and type with click events.
 */
package com.qualator.share;

import android.graphics.Bitmap;

public class ShareInfo2 {
    public String shareId;
    public String type;
    public String reqId;
    public String title;
    public String description;
    public String jumpUrl;
    public Bitmap image;
    public Bitmap thumbImage;

    public String imageUrl;
    public String imagePath;
    public String miniProgramPath;

    @Override
    public String toString() {
        // Used by AbsSharer's debug log; bitmaps print via their default toString, not their
        // pixels.
        return "ShareInfo{" +
                "id='" + shareId + '\'' +
                ", type='" + type + '\'' +
                ", reqId='" + reqId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", image=" + image +
                ", thumbImage=" + thumbImage +
                ", imageUrl='" + imageUrl + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                '}';
    }

}
