/*
 * Holds a lookup table from each ArticlePluginType ordinal to a fixed case number, IMG as 1
 * through HYPERLINK as 10, so a switch can branch on small constant numbers instead of on
 * ordinals. The table is filled once, in the static initializer, when the class is first used.
 */
package com.jalnelix.tuwen.article.edit.helper;

import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;

/**
 * Ordinal lookup table used when switching over ArticlePluginType.
 */
class ArticlePluginTypeSwitchMap {
    /**
     * Sized by the enum's constant count at runtime, so every ordinal has a slot; a slot that is
     * never assigned stays 0, which matches no case number.
     */
    static final int[] $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType = new int[ArticlePluginType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime throws
        // NoSuchFieldError only for its own entry, leaving that slot 0 while the others are still
        // filled.
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.IMG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.TXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.MORE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.VIDEO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.MUSIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.LOCATION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.CLOUD_IMG.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.DIVIDER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.VOTE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalnelix$tuwen$article$edit$plugin$ArticlePluginType[ArticlePluginType.HYPERLINK.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
