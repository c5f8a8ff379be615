/*
 * Tests the plugin of the library edit form on a new pbs_indicatorlib opened without a parent.
 * Field rows (entryentity) refer to area field registrations. The three core registrations are
 * seeded, and others are added through the addfield operation followed by the areaclickfield
 * picker. Organization rows (orgentryentity) come from picks on orgf7. Operations, picks, value
 * changes and message answers go through FormHost in the order a user would make them. The helpers
 * read rows back by registration number, so the checks see row order.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormHost;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.TestForms;

public class IndicatorLibEditPluginTest {

    private static FormHost newLibrary() {
        return TestForms.open("pbs_indicatorlib", null, null, new IndicatorLibEditPlugin());
    }

    private static List<String> numbers(DynamicObject[] rows, String field) {
        return Arrays.stream(rows).map(row -> row.getString(field)).collect(Collectors.toList());
    }

    private static List<String> fieldNumbers(FormHost host) {
        // The number is read through the areafield reference, which gives the rows' registrations
        // in grid order.
        return numbers(host.model().getEntryEntity("entryentity").toArray(new DynamicObject[0]), "areafield.number");
    }

    /** Adds the registrations of these numbers through the addfield operation and the picker. */
    private static void addFields(FormHost host, String... numbers) {
        // The operation opens the picker, which counts as one click on areaclickfield. The pick
        // then returns the chosen registration ids in index order.
        host.operate("addfield");
        host.pick("areaclickfield", TestForms.fieldIds(numbers));
    }

    private static EntryGrid grid(FormHost host, String key) {
        return host.view.getControl(key);
    }

    @Test
    public void newLibrarySeedsTheDefaultFieldsInIndexOrder() {
        FormHost host = newLibrary();
        // Opening seeds the three core fields without counting as a user change, so isDataChanged
        // stays false.
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype"), fieldNumbers(host));
        assertFalse(host.model().isDataChanged());
    }

    @Test
    public void selectionCheckBoxFollowsStatusAfterBindingAndOperations() {
        FormHost host = newLibrary();
        // selchexkbox is set to true once the form is bound. After status becomes C and any
        // operation runs, it is expected to turn false.
        assertEquals(true, host.view.controlMetadata.get("orgentryentity").get("selchexkbox"));
        host.model().setValue("status", "C");
        host.operate("movetop");
        assertEquals(false, host.view.controlMetadata.get("orgentryentity").get("selchexkbox"));
    }

    @Test
    public void addFieldOpensThePickerAndAddsAFilledRowPerPick() {
        FormHost host = newLibrary();
        addFields(host, "indctrdesc", "unit");
        assertEquals(1, host.view.<BasedataEdit>getControl("areaclickfield").clicks);
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype", "indctrdesc", "unit"), fieldNumbers(host));
        // Row 4 is unit, the last field added. Its caption and length 20 are filled from the
        // registration, and its ismustinput is false and left editable. Core row 2 has ismustinput
        // locked and no length.
        DynamicObject unit = host.model().getEntryRowEntity("entryentity", 4);
        assertEquals("单位", unit.getString("fieldcustname"));
        assertEquals(20, unit.getInt("fieldlength"));
        assertFalse(unit.getBoolean("ismustinput"));
        assertFalse(host.view.disabled.contains("ismustinput#4"));
        assertTrue(host.view.disabled.contains("ismustinput#2"));
        assertNull(host.model().getEntryRowEntity("entryentity", 2).get("fieldlength"));
    }

    @Test
    public void fieldPickerLeavesOutTheFieldsAlreadyInTheLibrary() {
        FormHost host = newLibrary();
        addFields(host, "remarks");
        // After remarks is added, the picker's custom filters must leave out every registration
        // already in the entry. With the three core rows and remarks taken, six of the ten
        // registrations remain.
        List<QFilter> filters = host.openPicker("areaclickfield").getCustomQFilters();
        List<String> offered = numbers(new HRBaseServiceHelper("pbs_indecatorlibfieldreg")
                .query("number", filters.toArray(new QFilter[0]), "index asc"), "number");
        assertEquals(Arrays.asList("indctrdesc", "evaltype", "unit", "evalcriteria", "evalmode", "indctrsource"), offered);
    }

    @Test
    public void deleteEntryKeepsTheCoreFieldsWhereverTheyAreSelected() {
        FormHost host = newLibrary();
        addFields(host, "indctrdesc", "unit");
        // Rows 4 and 1 mix an added field with a core one. The whole deletion is refused with a
        // single error, and all five rows stay.
        grid(host, "entryentity").selectRows(4, 1);
        assertFalse(host.operate("deleteentry"));
        assertEquals(Arrays.asList("“指标名称”、“指标编码”、“指标分类”为必选字段，不可删除。"), host.view.errors);
        assertEquals(5, host.model().getEntryEntity("entryentity").size());

        // Once only the added rows 3 and 4 are selected, the delete goes through and the core rows
        // are left.
        grid(host, "entryentity").selectRows(3, 4);
        assertTrue(host.operate("deleteentry"));
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype"), fieldNumbers(host));
    }

    @Test
    public void moveTopAndBottomCarryTheSelectionToTheEdge() {
        FormHost host = newLibrary();
        // Seven added fields plus the three core ones give ten rows, with indices 0 to 9. Each
        // move is checked by comparing registration numbers taken before and after, and the
        // selection must follow the moved rows.
        addFields(host, "indctrdesc", "evaltype", "unit", "evalcriteria", "evalmode", "indctrsource", "remarks");
        List<String> before = fieldNumbers(host);
        grid(host, "entryentity").selectRows(3, 5);
        host.operate("movetop");
        assertArrayEquals(new int[] {0, 2}, grid(host, "entryentity").getSelectRows());
        assertEquals(before.get(3), fieldNumbers(host).get(0));
        assertEquals(before.get(5), fieldNumbers(host).get(2));

        before = fieldNumbers(host);
        grid(host, "entryentity").selectRows(4, 7);
        host.operate("movebottom");
        assertArrayEquals(new int[] {6, 9}, grid(host, "entryentity").getSelectRows());
        assertEquals(before.get(4), fieldNumbers(host).get(6));
        assertEquals(before.get(7), fieldNumbers(host).get(9));
    }

    @Test
    public void moveWithoutSelectionGivesATip() {
        FormHost host = newLibrary();
        host.operate("movetop");
        host.operate("movebottom");
        // Each move made with nothing selected gives its own tip and leaves the three seeded rows
        // where they were.
        assertEquals(Arrays.asList("请选择要置顶的字段。", "请选择要置底的字段。"), host.view.tips);
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype"), fieldNumbers(host));
    }

    @Test
    public void newOrgEntryOpensThePickerAndAddsAnOrganizationRowPerPick() {
        FormHost host = newLibrary();
        Object[] ids = TestForms.orgs(3);
        // The first pick adds one row. neworgentry then empties orgf7 and opens its picker once.
        // The next pick of two organizations appends rows after the first, and all three rows have
        // iscontainlower on.
        host.pick("orgf7", new Object[] {ids[0]});
        host.operate("neworgentry");
        assertTrue(((DynamicObjectCollection) host.model().getValue("orgf7")).isEmpty());
        assertEquals(1, host.view.<BasedataEdit>getControl("orgf7").clicks);
        host.pick("orgf7", new Object[] {ids[1], ids[2]});
        DynamicObjectCollection rows = host.model().getEntryEntity("orgentryentity");
        assertEquals(Arrays.asList(ids), rows.stream().map(row -> row.getDynamicObject("orgbasedata").getPkValue())
                .collect(Collectors.toList()));
        assertTrue(rows.stream().allMatch(row -> row.getBoolean("iscontainlower")));
    }

    @Test
    public void orgPickerLeavesOutTheListedOrganizations() {
        FormHost host = newLibrary();
        Object[] ids = TestForms.orgs(2);
        // With no organization rows the picker has no list filter. After one pick the filter must
        // exclude that organization, which is checked by running the filter against bos_adminorg.
        assertNull(((ListShowParameter) host.openPicker("orgf7").getFormShowParameter()).getListFilterParameter().getFilter());
        host.pick("orgf7", new Object[] {ids[0]});
        QFilter filter = ((ListShowParameter) host.openPicker("orgf7").getFormShowParameter()).getListFilterParameter().getFilter();
        List<Object> offered = TestForms.ids(new HRBaseServiceHelper("bos_adminorg").query("id", new QFilter[] {filter}, null));
        assertFalse(offered.contains(ids[0]));
        assertTrue(offered.contains(ids[1]));
    }

    @Test
    public void orgEntryHoldsAtMost1999Rows() {
        FormHost host = newLibrary();
        // 1997 empty rows plus two picked ones reach exactly 1999. One more pick would make 2000,
        // so it is refused with a tip that names the limit, orgf7 is emptied and the count stays
        // at 1999.
        for (int i = 0; i < 1997; i++) {
            host.model().createNewEntryRow("orgentryentity");
        }
        host.pick("orgf7", TestForms.orgs(2));
        assertEquals(1999, host.model().getEntryEntity("orgentryentity").size());

        host.pick("orgf7", TestForms.orgs(1));
        assertEquals(Arrays.asList("“适用行政组织”可设置数量的最大值：1999，请重新选择。"), host.view.tips);
        assertTrue(((DynamicObjectCollection) host.model().getValue("orgf7")).isEmpty());
        assertEquals(1999, host.model().getEntryEntity("orgentryentity").size());
    }

    @Test
    public void deleteOrgEntryNeedsASelection() {
        FormHost host = newLibrary();
        host.pick("orgf7", TestForms.orgs(3));
        // With no selection, deleteorgentry fails with a tip. Selecting rows 0 and 2 of three
        // removes both and leaves one row.
        assertFalse(host.operate("deleteorgentry"));
        assertEquals(Arrays.asList("请选择一条数据。"), host.view.tips);

        grid(host, "orgentryentity").selectRows(0, 2);
        assertTrue(host.operate("deleteorgentry"));
        assertEquals(1, host.model().getEntryEntity("orgentryentity").size());
    }

    @Test
    public void turningOffIncludeSubordinatesOnASavedRowAsksFirst() {
        FormHost host = newLibrary();
        host.pick("orgf7", TestForms.orgs(3));
        // Example: on an unsaved row, switching iscontainlower off asks nothing. After save the
        // same change asks for confirmation. Cancel puts the box back on, and Yes leaves it off.
        host.change("iscontainlower", false, 2);
        assertNull(host.view.confirm);

        host.operate("save");
        host.change("iscontainlower", false, 1);
        assertEquals("确认关闭？", host.view.confirm);
        host.answer(MessageBoxResult.Cancel);
        assertTrue(host.model().getEntryRowEntity("orgentryentity", 1).getBoolean("iscontainlower"));

        host.change("iscontainlower", false, 0);
        host.answer(MessageBoxResult.Yes);
        assertFalse(host.model().getEntryRowEntity("orgentryentity", 0).getBoolean("iscontainlower"));
    }

    @Test
    public void saveNeedsAnOrganizationThenStoresTheLibrary() {
        FormHost host = newLibrary();
        // bar_save is refused with a tip until an organization row exists. After a successful save
        // the page returns the new id, and the model is no longer marked as changed.
        assertFalse(host.clickItem("bar_save"));
        assertEquals(Arrays.asList("请填写“适用行政组织”。"), host.view.tips);

        host.pick("orgf7", TestForms.orgs(1));
        assertTrue(host.clickItem("bar_save"));
        assertTrue(host.operate("save"));
        Object id = host.model().getDataEntity().getPkValue();
        assertEquals(id, host.view.returnedData);
        assertFalse(host.model().isDataChanged());
        // A fresh plugin's getObjectById reloads the record from storage. It shows that the one
        // organization row and the three seeded field rows were stored.
        DynamicObject stored = new IndicatorLibEditPlugin().getObjectById((Long) id);
        assertEquals(1, stored.getDynamicObjectCollection("orgentryentity").size());
        assertEquals(3, stored.getDynamicObjectCollection("entryentity").size());

        // submit after an edit also leaves the model with no pending change.
        host.change("name", "changed");
        host.operate("submit");
        assertFalse(host.model().isDataChanged());
    }
}
