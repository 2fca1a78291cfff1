/*
 * Plain mutable record of an id, a parent id and a label; TreeListViewAdapter links these into
 * nodes by matching each pId to an id.
 */
package com.bribetor.jzfp.widget.tree.bean;

/** One row of tree input: its id, its parent's id ("0" or unknown for a root) and its label. */
public class FileBean {

    public String id;
    public String pId;
    public String name;

    public FileBean(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }
}
