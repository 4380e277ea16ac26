/*
 * Holds a tag's int id, its name and an articleNum count.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;

public class TagBean implements Serializable{
    public int id;
    public String name;
    public int articleNum;
}
