package com.jalnelix.tuwen.column.my.model.data;

/**
 * One entry of the "my" menu: which menu it is, its title and the count shown beside it.
 */
public class MyTabInfoData {
    public int menuType;
    public String title;
    /**
     * The fields are public and mutable, so a row's count can be updated in place.
     */
    public int count;

    public MyTabInfoData(int menuType, String title, int count) {
        this.menuType = menuType;
        this.title = title;
        this.count = count;
    }
}
