/*
 * Checks the list plugin of the area field registrations (pbs_indecatorlibfieldreg). The filter
 * and order that setFilter leaves on the event must pick out the ten registrations of the
 * library's area, in a fixed sequence. packageData must rewrite the text of the fieldprop column
 * only.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormHost;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.common.constants.PbsCommonConstants;

public class AreaFiledRegShowColumListPluginTest {

    /**
     * The plugin is taken back from a FormHost built over an empty list view, so it is bound to a
     * view before setFilter or packageData is called on it.
     */
    private final AreaFiledRegShowColumListPlugin plugin = (AreaFiledRegShowColumListPlugin) new FormHost(
            new ListView(new ListShowParameter(), null), new AreaFiledRegShowColumListPlugin()).plugin;

    @Test
    public void registrationsAreListedInIndexOrder() {
        // The area filter sits in a mutable ArrayList so that setFilter can change the list. The
        // query below then runs both the event's final filters and its order.
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>(Arrays.asList(new QFilter("area", QCP.equals, PbsCommonConstants.AREA_ID))));
        plugin.setFilter(e);
        DynamicObject[] rows = new HRBaseServiceHelper("pbs_indecatorlibfieldreg")
                .query("number", e.getQFilters().toArray(new QFilter[0]), e.getOrderBy());
        List<String> numbers = Arrays.stream(rows).map(row -> row.getString("number")).collect(Collectors.toList());
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype", "indctrdesc", "evaltype", "unit",
                "evalcriteria", "evalmode", "indctrsource", "remarks"), numbers);
    }

    @Test
    public void fieldPropColumnShowsThePropertyType() {
        // Registration 2003 is expected to be a basedata field, so its fieldprop text becomes
        // "basedata". The name column keeps the incoming "x", which shows that other columns pass
        // through untouched.
        DynamicObject row = new HRBaseServiceHelper("pbs_indecatorlibfieldreg").loadSingle(2003L);
        PackageDataEvent fieldProp = new PackageDataEvent(new AbstractColumnDesc("fieldprop") { }, row, "x");
        PackageDataEvent name = new PackageDataEvent(new AbstractColumnDesc("name") { }, row, "x");
        plugin.packageData(fieldProp);
        plugin.packageData(name);
        assertEquals("basedata", fieldProp.getFormatValue());
        assertEquals("x", name.getFormatValue());
    }
}
