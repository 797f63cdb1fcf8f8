/*
 * Null-tolerant checks run before reading a collection by index. isIndexNotOutOfBounds is false
 * for a null or empty collection, so index 0 of an empty list counts as out of bounds.
 */
package com.prisavia.qysjui.utils;

import java.util.Collection;

/**
 * 轮播图工具
 */
public class QYSJBannerUtils {

    /**
     * 集合是否为空（null 或没有元素）
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 下标是否在集合范围内：0 <= index < size
     */
    public static boolean isIndexNotOutOfBounds(int index, Collection<?> collection) {
        return !isCollectionEmpty(collection) && index >= 0 && index < collection.size();
    }
}
