/*
 * Builds a forest from flat beans in the constructor and then keeps two lists: all nodes in
 * depth-first order, and the subset whose ancestors are all expanded. Rows, counts and positions
 * come from the shown list only. The constructor also takes over the list view's item click
 * listener. A click toggles the tapped node, refilters and redraws the list, and only then tells
 * the listener.
 */
package com.bribetor.jzfp.widget.tree.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter showing a tree built from FileBeans (linked by id and parent id): nodes above
 * defaultExpandLevel start expanded. Tapping a row opens or closes it, marks it selected and is
 * reported to the OnTreeNodeClickListener. Subclasses draw the rows.
 */
public abstract class TreeListViewAdapter<T extends FileBean> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected final Context mContext;
    /** Every node, in tree order (each parent before its children). */
    private final List<Node> mAllNodes = new ArrayList<Node>();
    /** The nodes now shown. */
    protected final List<Node> mNodes = new ArrayList<Node>();
    protected Node mSelected;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        mContext = context;
        // A repeated id keeps only the last bean with that id in the map, so children naming that
        // parent id attach to it alone.
        Map<String, Node> byId = new HashMap<String, Node>();
        List<Node> nodes = new ArrayList<Node>();
        for (T bean : datas) {
            Node node = new Node(bean.id, bean.name);
            nodes.add(node);
            byId.put(bean.id, node);
        }
        List<Node> roots = new ArrayList<Node>();
        for (int i = 0; i < datas.size(); i++) {
            Node node = nodes.get(i);
            Node parent = byId.get(datas.get(i).pId);
            // A node becomes a root when its parent id matches no bean or matches its own id; "0"
            // counts as a root parent only because no bean has that id. Nodes caught in a parent
            // loop with no root are never added to the list.
            if (parent != null && parent != node) {
                node.parent = parent;
                parent.children.add(node);
            } else {
                roots.add(node);
            }
        }
        // Roots keep their input order, and each node's children keep the order in which they
        // appear in the input.
        for (Node root : roots) {
            addInOrder(root, defaultExpandLevel);
        }
        filterShown();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shown list. It matches the rows because every refilter is
                // followed by notifyDataSetChanged.
                Node node = mNodes.get(position);
                mSelected = node;
                // A leaf cannot toggle, but it is still selected and reported to the listener.
                if (!node.isLeaf()) {
                    node.expand = !node.expand;
                }
                filterShown();
                notifyDataSetChanged();
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    private void addInOrder(Node node, int defaultExpandLevel) {
        mAllNodes.add(node);
        // With defaultExpandLevel 1, roots (level 0) start open so their children show, but those
        // children start closed.
        node.expand = node.getLevel() < defaultExpandLevel;
        for (Node child : node.children) {
            addInOrder(child, defaultExpandLevel);
        }
    }

    private void filterShown() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            // Depth-first order means a shown child always comes after its shown parent, so the
            // rows read as a tree.
            if (node.isShown()) {
                mNodes.add(node);
            }
        }
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.onTreeNodeClickListener = listener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across expanding and collapsing.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
