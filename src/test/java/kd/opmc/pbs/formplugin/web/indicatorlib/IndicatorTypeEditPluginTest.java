/*
 * Tests the indicator category edit plugin against a limit of five levels. A stored parent at
 * level 5 is dropped when the form opens, without marking the model changed, and picking such a
 * parent is refused with a tip. Parents at level 4 are kept in both cases. Organizations are added
 * through orgf7 but are not needed for a save.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormHost;
import kd.opmc.pbs.TestForms;

public class IndicatorTypeEditPluginTest {

    private static DynamicObject category(int level) {
        // The level is stored directly, so a category of any level can be made without building
        // its ancestors.
        return TestForms.store("pbs_indicatortype", "name", "level " + level, "level", level);
    }

    private static FormHost open(Object pkId) {
        return TestForms.open("pbs_indicatortype", pkId, null, new IndicatorTypeEditPlugin());
    }

    @Test
    public void openingDropsALevel5ParentButKeepsALevel4One() {
        DynamicObject level4 = category(4);
        // Passing a pkId opens the stored record in EDIT status.
        FormHost host = open(TestForms.store("pbs_indicatortype", "parent", category(5)).getPkValue());
        assertNull(host.model().getValue("parent"));
        assertFalse(host.model().isDataChanged());

        host = open(TestForms.store("pbs_indicatortype", "parent", level4).getPkValue());
        assertEquals(level4, host.model().getValue("parent"));
    }

    @Test
    public void pickingALevel5ParentIsRefused() {
        FormHost host = open(null);
        // Picking a level 5 parent gives one tip and leaves parent empty. The level 4 pick then
        // sets parent without adding a second tip.
        host.pick("parent", category(5).getPkValue());
        assertEquals(Arrays.asList("指标分类层级最多5级，请重新选择。"), host.view.tips);
        assertNull(host.model().getValue("parent"));

        DynamicObject level4 = category(4);
        host.pick("parent", level4.getPkValue());
        assertEquals(level4, host.model().getValue("parent"));
        assertEquals(1, host.view.tips.size());
    }

    @Test
    public void organizationsAreAddedAndNotRequiredToSave() {
        FormHost host = open(null);
        // Unlike the library form, bar_save passes with no organization rows.
        assertTrue(host.clickItem("bar_save"));
        host.pick("orgf7", TestForms.orgs(2));
        assertEquals(2, host.model().getEntryEntity("orgentryentity").size());
        host.operate("save");
        Long id = (Long) host.model().getDataEntity().getPkValue();
        // getObjectById on a fresh plugin reloads the stored category, which must equal the
        // model's entity.
        assertEquals(host.model().getDataEntity(), new IndicatorTypeEditPlugin().getObjectById(id));
    }
}
