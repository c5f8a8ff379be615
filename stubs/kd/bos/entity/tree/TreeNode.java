/* Stand-in for the host platform: a node of a tree list. */
package kd.bos.entity.tree;

public class TreeNode {
    private String text;

    public TreeNode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
