/*
 * Drives IndicatorTypeListPlugin through a FormHost that pairs a ListView with a fresh plugin,
 * then checks what the view recorded: hidden keys, updated controls, invoked operations and the
 * page cache. The first test compares a look-up list with a plain one. The second fires tree node
 * events and counts refresh operations across several bindings. The third makes the refresh
 * operation throw, then checks both the text written to System.err and the reset of the
 * treeNodeClick cache entry.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.form.FormHost;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;

public class IndicatorTypeListPluginTest {

    /**
     * Each call pairs the view with a new plugin instance, so no plugin state carries from one
     * host to the next.
     */
    private static FormHost open(ListView view) {
        return new FormHost(view, new IndicatorTypeListPlugin());
    }

    @Test
    public void treeListHidesItsButtonsAndNamesItsRoot() {
        ListShowParameter lookUp = new ListShowParameter();
        lookUp.setLookUp(true);
        FormHost host = open(new ListView(lookUp, null));
        // Only a look-up list is expected to hide the new, edit and delete buttons and
        // iscontainnow; comparing sets ignores the order of the hide calls.
        assertEquals(new HashSet<>(Arrays.asList("btnnew", "btnedit", "btndel", "iscontainnow")), host.view.hidden);
        assertEquals("全部分类", ((ListView) host.view).getTreeListView().getTreeModel().getRoot().getText());
        // updated is a list, so the order matters: treeview comes first, then iscontainnow.
        assertEquals(Arrays.asList("treeview", "iscontainnow"), host.view.updated);

        // Without look-up mode only the tree view is updated.
        host = open(new ListView(new ListShowParameter(), null));
        assertEquals(Collections.singletonList("treeview"), host.view.updated);
    }

    @Test
    public void aNodeClickRefreshesTheNextBindingOnce() {
        FormHost host = open(new ListView(new ListShowParameter(), null));
        TreeView tree = host.view.getControl("treeview");
        tree.listeners.forEach(listener -> listener.treeNodeClick(new TreeNodeEvent(tree)));
        host.plugin.afterBindData(new EventObject(host.view));
        // The second binding after the same click must not refresh again.
        host.plugin.afterBindData(new EventObject(host.view));
        // A double click also arms one refresh, so the three bindings give exactly two refreshes.
        tree.listeners.forEach(listener -> listener.treeNodeDoubleClick(new TreeNodeEvent(tree)));
        host.plugin.afterBindData(new EventObject(host.view));
        assertEquals(Arrays.asList("refresh", "refresh"), host.view.invoked);
    }

    @Test
    public void aFailedRefreshIsLoggedAndBindingCompletes() {
        FormHost host = open(new ListView(new ListShowParameter(), null) {
            @Override
            public void invokeOperation(String operateKey) {
                throw new IllegalStateException(operateKey);
            }
        });
        // Sets the flag directly, so that binding attempts the refresh without any tree event;
        // this view makes that refresh throw.
        host.view.getPageCache().put("treeNodeClick", "1");
        // System.err is swapped to capture the log and restored in finally, so a failing binding
        // cannot leave later output going into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            host.plugin.afterBindData(new EventObject(host.view));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("IndicatorTypeListPlugin.treeNodeDoubleClick: refresh erro,no care."));
        // The flag must be back to "0" even though the operation threw, so the next binding does
        // not try again.
        assertEquals("0", host.view.getPageCache().get("treeNodeClick"));
    }
}
