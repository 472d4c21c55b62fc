/*
 * Holds an immutable id and name plus a growing list of Child items, kept in the order
 * addChildrenItem adds them.
 */
package com.ixtemex.lawyer.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类中的一组，含若干子项
 */
public class Group {
    private final String id;
    private final String name;
    private final List<Child> children = new ArrayList<Child>();

    public Group(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addChildrenItem(Child child) {
        children.add(child);
    }
}
