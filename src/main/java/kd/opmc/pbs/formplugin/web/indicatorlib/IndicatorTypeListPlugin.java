/*
 * Tree list of indicator categories. It hides the new, edit and delete buttons and the
 * "iscontainnow" control, and relabels the tree root with a localized "all categories" text. A
 * click or double-click on a node sets the page-cache flag "treeNodeClick" to "1". The next
 * afterBindData sees that flag, resets it to "0" and invokes "refresh" once.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.opmc.pbs.common.utils.OpmcLogUtils;

/**
 * <min>指标分类的树列表插件</min>
 *
 */
public class IndicatorTypeListPlugin extends HRDataBaseList implements TreeNodeClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView groupTree = this.getControl("treeview");
        // Required so treeNodeClick and treeNodeDoubleClick are called for this tree.
        groupTree.addTreeNodeClickListener(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        this.getView().setVisible(false, "btnnew", "btnedit", "btndel", "iscontainnow");
    }

    public void afterCreateNewData(EventObject e) {
        TreeNode root = ((IListView)this.getView()).getTreeListView().getTreeModel().getRoot();
        // Replaces the root node's text with the localized "all categories" label.
        root.setText(ResManager.loadKDString("全部分类","IndicatorTypeListPlugin_0","opmc-pbs-formplugin", new Object[0]));
        // Pushes the new root text to the client tree.
        this.getView().updateView("treeview");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        ListShowParameter parameter = (ListShowParameter) this.getView().getFormShowParameter();
        // In lookup mode the same controls are hidden again and "iscontainnow" is refreshed on the
        // client.
        if (parameter.isLookUp()) {
            this.getView().setVisible(false, "btnnew", "btnedit", "btndel", "iscontainnow");
            this.getView().updateView("iscontainnow");
        }
        try {
            // The null check runs first, so a page with no click yet never calls equals on null.
            if (null != this.getView().getPageCache().get("treeNodeClick") && this.getView().getPageCache().get("treeNodeClick").equals("1")) {
                // Reset before refreshing, so the refresh's own rebind does not trigger another
                // refresh.
                this.getView().getPageCache().put("treeNodeClick", "0");
                this.getView().invokeOperation("refresh");
            }

        } catch (Exception ex) {
            // Any exception from the refresh is only logged and binding still completes.
            OpmcLogUtils.error("IndicatorTypeListPlugin.treeNodeDoubleClick", "refresh erro,no care.");
        }
    }

    /**
     * 单击节点
     * @param evt
     */
    public void treeNodeClick(TreeNodeEvent evt) {
        // Marks that the tree was clicked; afterBindData reads this flag.
        this.getView().getPageCache().put("treeNodeClick", "1");
    }

    /**
     * 双击节点
     * @param evt
     */
    public void treeNodeDoubleClick(TreeNodeEvent evt) {
        this.getView().getPageCache().put("treeNodeClick", "1");
    }

    @Override
    public void setFilter(SetFilterEvent e) {
    }

}
