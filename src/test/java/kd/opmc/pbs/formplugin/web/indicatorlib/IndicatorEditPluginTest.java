/*
 * Tests the plugin of the indicator edit form when it is opened from an indicator list. That list
 * carries a library id and the library's creating organization as custom parameters. newIndicator
 * stores a library with the chosen field rows, puts both values on a list view and opens a new
 * pbs_indicator under it. The checks then read the model, the view's hidden keys, the category
 * picker's filters and the entity's change flags. Each test builds its own organizations and
 * library, so no test depends on records made by another.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormHost;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.TestForms;

public class IndicatorEditPluginTest {

    /** Opens a new indicator from the indicator list of a new library with these fields. */
    private static FormHost newIndicator(DynamicObject org, String... fieldNumbers) {
        // The library gets one row for each given registration number, in registration index
        // order. Those rows are what decide which indicator fields stay visible.
        DynamicObject library = TestForms.library("lib", org, fieldNumbers);
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setCustomParam("indicatorLibId", library.getPkValue());
        listParameter.setCustomParam("createOrg", org.getPkValue());
        // A null pk opens the indicator in ADDNEW status. The list view that carries the custom
        // parameters is passed as its parent.
        return TestForms.open("pbs_indicator", null, new ListView(listParameter, null), new IndicatorEditPlugin());
    }

    private static boolean bizChanged(FormHost host, String key) {
        DataEntityState state = host.model().getDataEntity().getDataEntityState();
        // Change flags are kept per property ordinal. The key is therefore turned into its ordinal
        // in pbs_indicator's metadata before isBizChanged is asked.
        return state.isBizChanged(EntityMetadataCache.getDataEntityType("pbs_indicator").getProperties().get(key).getOrdinal());
    }

    @Test
    public void bindingTiesTheIndicatorToTheLibraryAndItsOrganization() {
        DynamicObject org = TestForms.org();
        FormHost host = newIndicator(org);
        DynamicObject library = (DynamicObject) host.model().getValue("indicatorlib");
        assertEquals("lib", library.getString("name"));
        assertEquals(org, host.model().getValue("createorg"));
    }

    @Test
    public void fieldsThatTheLibraryDoesNotListAreHidden() {
        // Only indctrnumber, unit and remarks are listed. Even so, indctrname and indctrtype are
        // not expected among the hidden keys, and exactly the five other registrations are.
        FormHost host = newIndicator(TestForms.org(), "indctrnumber", "unit", "remarks");
        assertEquals(new HashSet<>(Arrays.asList("indctrdesc", "evaltype", "evalcriteria", "evalmode", "indctrsource")),
                host.view.hidden);
    }

    @Test
    public void categoryPickerListsOnlyTheLibraryOrganizationsCategories() {
        DynamicObject org = TestForms.org();
        DynamicObject own = TestForms.store("pbs_indicatortype", "name", "own", "createorg", org);
        TestForms.store("pbs_indicatortype", "name", "other", "createorg", TestForms.org());
        FormHost host = newIndicator(org);
        // The list filters and the tree filters of the indctrtype picker must each admit only the
        // category of the library's organization. Each set is run against the stored categories,
        // and the category of a second organization must not come back.
        ListShowParameter picker = (ListShowParameter) host.openPicker("indctrtype").getFormShowParameter();
        for (List<QFilter> filters : Arrays.asList(picker.getListFilterParameter().getQFilters(),
                picker.getTreeFilterParameter().getQFilters())) {
            DynamicObject[] offered = new HRBaseServiceHelper("pbs_indicatortype").query("id", filters.toArray(new QFilter[0]), null);
            assertEquals(Arrays.asList(own.getPkValue()), TestForms.ids(offered));
        }
    }

    @Test
    public void checkBoxMovesTheChangeFlagToItsPicker() {
        FormHost host = newIndicator(TestForms.org());
        // Switching a box off is expected to leave the box itself unflagged and to flag its picker
        // instead. isorgcheck flags org1 and org1_id, and ispositioncheck flags objectscope.
        // isjobcheck was never changed, and assessgroup must stay clear.
        host.change("isorgcheck", false);
        host.change("ispositioncheck", false);
        for (String box : Arrays.asList("isorgcheck", "ispositioncheck", "isjobcheck")) {
            assertFalse(bizChanged(host, box));
        }
        assertTrue(bizChanged(host, "org1"));
        assertTrue(bizChanged(host, "org1_id"));
        assertTrue(bizChanged(host, "objectscope"));
        assertFalse(bizChanged(host, "assessgroup"));
    }

    @Test
    public void checkBoxOnEmptiesItsPickerAndOffKeepsIt() {
        FormHost host = newIndicator(TestForms.org());
        Object orgId = TestForms.orgs(1)[0];
        // Example: org1 holds an organization. Switching isorgcheck off keeps that value, and
        // switching it back on empties it. The view is refreshed for org1 on both changes, so its
        // updated list holds org1 twice.
        host.model().setValue("org1", orgId);
        host.change("isorgcheck", false);
        assertEquals(orgId, ((DynamicObject) host.model().getValue("org1")).getPkValue());
        host.change("isorgcheck", true);
        assertNull(host.model().getValue("org1"));
        assertEquals(Arrays.asList("org1", "org1"), host.view.updated);
    }

    @Test
    public void copyEmptiesNumberAndName() {
        FormHost host = newIndicator(TestForms.org());
        host.model().setValue("indctrnumber", "N1");
        host.model().setValue("indctrname", "Name");
        // afterCopyData is called directly on the plugin. The number comes back as an empty string
        // but the name as null, so the two are checked differently.
        host.plugin.afterCopyData(new EventObject(host.view));
        assertEquals("", host.model().getValue("indctrnumber"));
        assertNull(host.model().getValue("indctrname"));
    }
}
