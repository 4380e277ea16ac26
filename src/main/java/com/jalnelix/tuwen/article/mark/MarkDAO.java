/*
 * Holds two string lists: the user's own marks and the recommended marks.
 */
package com.jalnelix.tuwen.article.mark;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签DTO
 */
public class MarkDAO implements Serializable {
    public ArrayList<String> myMark;
    public ArrayList<String> recommendMark;
}
