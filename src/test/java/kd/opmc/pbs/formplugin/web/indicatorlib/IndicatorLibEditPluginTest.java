package kd.opmc.pbs.formplugin.web.indicatorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.form.FormHost;
import kd.opmc.pbs.TestForms;

public class IndicatorLibEditPluginTest {

    private static List<String> fieldNumbers(FormHost host) {
        return host.model().getEntryEntity("entryentity").stream().map(row -> row.getString("areafield.number"))
                .collect(Collectors.toList());
    }

    @Test
    public void newLibrarySeedsTheDefaultFieldsInIndexOrder() {
        FormHost host = TestForms.open("pbs_indicatorlib", null, null, new IndicatorLibEditPlugin());
        assertEquals(Arrays.asList("indctrnumber", "indctrname", "indctrtype"), fieldNumbers(host));
        assertFalse(host.model().isDataChanged());
    }
}
