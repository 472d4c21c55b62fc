/*
 * Immutable id-and-name pair, appended to a Group through addChildrenItem.
 */
package com.ixtemex.lawyer.view;

/**
 * 二级分类中的子项
 */
public class Child {
    private final String id;
    private final String name;

    public Child(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
