/*
 * Plain mutable holder for a title, cover, count and folder list, without behavior.
 */
package com.jalnelix.tuwen.imageselector.data;

import java.util.List;

public class FolderSummary {
    public String title;
    public String cover;
    public int count;

    public List<ImageFolder> folders;
}
