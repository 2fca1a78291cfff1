/*
 * Tree node whose parent, children and expand flag are package-private and set only by the
 * adapter. Level and visibility are worked out by walking up the parent chain on every call, so
 * they cost one step per level of depth and need no upkeep.
 */
package com.bribetor.jzfp.widget.tree.bean;

import java.util.ArrayList;
import java.util.List;

/** A node of the tree built by TreeListViewAdapter. */
public class Node {

    private final String id;
    private final String name;
    Node parent;
    final List<Node> children = new ArrayList<Node>();
    boolean expand;

    public Node(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    /** 0 for a root, one more for each level below. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    boolean isShown() {
        return parent == null || (parent.expand && parent.isShown());
    }
}
