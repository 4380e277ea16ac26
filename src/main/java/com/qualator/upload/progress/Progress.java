/*
 * An immutable progress snapshot that can travel in a Parcel; the three fields are written and
 * read back in the same order.
 */
package com.qualator.upload.progress;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bytes written of a request body so far, of how many, and whether it is all written.
 */
public class Progress implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ProgressCreator();

    private final long currentBytes;
    private final long totalBytes;
    private final boolean finish;

    public Progress(long currentBytes, long totalBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.finish = finish;
    }

    Progress(Parcel in) {
        // The read order must match writeToParcel: current bytes, then total bytes, then the
        // finish flag.
        this(in.readLong(), in.readLong(), in.readByte() != 0);
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currentBytes);
        dest.writeLong(totalBytes);
        // The flag goes out as one byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (finish ? 1 : 0));
    }
}
