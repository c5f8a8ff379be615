/*
 * Tests the indicator list plugin on the list that the library list opens for a library. The list
 * is expected to hide its new, edit and delete buttons and the iscontainlower control. A hyperlink
 * click on indctrname is cancelled with an error while the library's modify lock is held.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormHost;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.opmc.pbs.TestForms;

public class IndicatorListPluginTest {

    /** Opens the indicator list as the library list shows it. */
    private static FormHost indicatorList(DynamicObject library) {
        FormHost libraryList = IndicatorLibListPluginTest.libraryList(library);
        libraryList.operate("viewindicator");
        // The parameters come from the library list's own viewindicator call, so this list carries
        // the library id and organization exactly as they are used in the form.
        return new FormHost(new ListView((ListShowParameter) libraryList.view.shown.get(0), null), new IndicatorListPlugin());
    }

    private static HyperLinkClickArgs click(FormHost host, String fieldName) {
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(fieldName));
        ((IndicatorListPlugin) host.plugin).billListHyperLinkClick(args);
        return args;
    }

    @Test
    public void listHidesItsEditButtons() {
        FormHost host = indicatorList(IndicatorLibListPluginTest.library());
        assertEquals(new HashSet<>(Arrays.asList("btnnew", "btnedit", "btndel", "iscontainlower")), host.view.hidden);
    }

    @Test
    public void nameLinkOpensTheIndicatorUnlessTheLibraryIsLocked() {
        DynamicObject library = IndicatorLibListPluginTest.library();
        FormHost host = indicatorList(library);
        assertFalse(click(host, "indctrname").isCancel());
        // An edit form opened under this list is bound to the library that the list was opened
        // for.
        FormHost indicator = TestForms.open("pbs_indicator", null, host.view, new IndicatorEditPlugin());
        assertEquals(library, indicator.model().getValue("indicatorlib"));

        IndicatorLibListPluginTest.lock(library, TestForms.store("bos_user", "name", "Han Mei").getPkValue());
        // With the lock held, the indctrnumber link still goes ahead without an error. The
        // indctrname link is the one checked against the lock.
        assertFalse(click(host, "indctrnumber").isCancel());
        assertTrue(host.view.errors.isEmpty());
        assertTrue(click(host, "indctrname").isCancel());
        assertEquals(Arrays.asList("Han Mei正在PC端编辑该记录，请稍后再试或联系系统管理员。"), host.view.errors);
    }
}
