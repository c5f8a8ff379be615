/*
 * Tests the viewindicator operation of the library list plugin on a focused library. When it
 * passes, the pbs_indicator list opens in a new main tab. That list carries the library id and the
 * library's creating organization as custom parameters, and its filters limit indicators to the
 * library and categories to the organization. When someone holds the library's modify lock, the
 * operation reports who holds it and opens nothing. The helpers have package access because
 * IndicatorListPluginTest reuses them.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormHost;
import kd.bos.form.ShowType;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.TestForms;

public class IndicatorLibListPluginTest {

    /** Opens the library list with this library focused. */
    static FormHost libraryList(DynamicObject library) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("pbs_indicatorlib");
        parameter.setAppId("pbs");
        ListView view = new ListView(parameter, null);
        // The focused library is the row that viewindicator acts on.
        view.focus(library);
        return new FormHost(view, new IndicatorLibListPlugin());
    }

    /** Stores a library of a new organization, with its default fields. */
    static DynamicObject library() {
        return TestForms.library("Sales", TestForms.org(), "indctrnumber", "indctrname", "indctrtype");
    }

    /** Takes the library's modify lock for the user, as the host does when the user edits it. */
    static void lock(DynamicObject library, Object userId) {
        // The lock key is the library id as a string, taken within the modify mutex group of
        // pbs_indicatorlib.
        DataMutex.lock(String.valueOf(library.getPkValue()), MutexHelper.getMutexGroupId("pbs_indicatorlib", "modify"),
                "pbs_indicatorlib", (Long) userId);
    }

    @Test
    public void viewIndicatorOpensTheLibrarysIndicatorList() {
        DynamicObject library = library();
        FormHost host = libraryList(library);
        host.operate("viewindicator");
        ListShowParameter shown = (ListShowParameter) host.view.shown.get(0);
        Object orgId = library.getDynamicObject("createorg").getPkValue();
        assertEquals("pbs_indicator", shown.getBillFormId());
        assertEquals(library.getPkValue(), shown.getCustomParam("indicatorLibId"));
        assertEquals(orgId, shown.getCustomParam("createOrg"));
        // The caption is the library name followed by a fixed suffix. The page id joins the list's
        // page id, the app id "pbs" and the library id, so it differs for each library.
        assertEquals("Sales-指标", shown.getCaption());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(host.view.getPageId() + "pbs" + library.getPkValue(), shown.getPageId());

        // One indicator of this library and one of another library show that the list filter keeps
        // only this library's indicators. A category of the same organization checks the tree
        // filter.
        DynamicObject indicator = TestForms.store("pbs_indicator", "indicatorlib", library);
        TestForms.store("pbs_indicator", "indicatorlib", library());
        assertEquals(Collections.singletonList(indicator.getPkValue()), TestForms.ids(new HRBaseServiceHelper("pbs_indicator")
                .query("id", new QFilter[] {shown.getListFilterParameter().getFilter()}, null)));
        DynamicObject category = TestForms.store("pbs_indicatortype", "createorg", library.getDynamicObject("createorg"));
        assertEquals(Collections.singletonList(category.getPkValue()), TestForms.ids(new HRBaseServiceHelper("pbs_indicatortype")
                .query("id", shown.getTreeFilterParameter().getQFilters().toArray(new QFilter[0]), null)));
    }

    @Test
    public void aLockedLibraryNamesItsEditorAndOpensNothing() {
        DynamicObject library = library();
        // Example: when a stored user holds the lock, the error starts with that user's name. When
        // the lock holder's id is -1, which matches no stored user, the same message comes without
        // a name.
        lock(library, TestForms.store("bos_user", "name", "Li Lei").getPkValue());
        FormHost host = libraryList(library);
        host.operate("viewindicator");
        assertEquals(Arrays.asList("Li Lei正在PC端编辑该记录，请稍后再试或联系系统管理员。"), host.view.errors);
        assertTrue(host.view.shown.isEmpty());

        DynamicObject unknownUsers = library();
        lock(unknownUsers, -1L);
        host = libraryList(unknownUsers);
        host.operate("viewindicator");
        assertEquals(Arrays.asList("正在PC端编辑该记录，请稍后再试或联系系统管理员。"), host.view.errors);
        assertTrue(host.view.shown.isEmpty());
    }
}
