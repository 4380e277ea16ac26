/*
 * Serializable holder for one boolean setting, false in a new instance.
 */
package com.jalnelix.tuwen.lab.model;

import java.io.Serializable;

public class ConfigModel implements Serializable {
    // 音乐相册自动启动
    public boolean musicAutoStart;
}
