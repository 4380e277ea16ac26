package com.jalnelix.a.a.key;

/**
 * 缓存key生成器接口 。
 */
public interface KeyGenerator {
    /**
     * 将传入origin字符串生成key .
     * @param origin 传入的字符串
     * @return 对应的缓存key
     */
    public String generate(String origin);
}
