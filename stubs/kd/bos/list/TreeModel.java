/* Stand-in for the host platform: the nodes of a tree list. */
package kd.bos.list;

import kd.bos.entity.tree.TreeNode;

public class TreeModel {
    private final TreeNode root = new TreeNode("");

    public TreeNode getRoot() {
        return root;
    }
}
