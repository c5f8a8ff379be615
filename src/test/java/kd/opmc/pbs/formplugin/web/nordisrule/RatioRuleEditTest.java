/*
 * Tests RatioRuleEdit, an editor opened from a pbs_nordisrule parent form for the grade ratio
 * rules that sit in ratioruleentry rows under orgperfentry row 1. parent builds the parent's data,
 * and editor opens the editor with custom param index "1". controlData reads what the editor sent
 * to its custom control. submit sends rules written in a short text notation as a customEvent
 * payload. The tests then check the control data, the errors the view collected and the rows
 * written back to the parent.
 */
package kd.opmc.pbs.formplugin.web.nordisrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormHost;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.CustomEventArgs;
import kd.opmc.pbs.TestForms;

public class RatioRuleEditTest {

    /**
     * Expected error texts: COMBO is used in full, while RANGE and AT_LEAST are prefixes that the
     * cases complete with a bound and "。".
     */
    private static final String COMBO = "组合等级中的任意“等级”只能再单独或组合设置另外一次等级比例规则，且设置后等级组合中的其他“等级”不支持再设置等级。 "
            + "举例说明：已设置“S+A+B≤60”，可再设置“S+A≤20”；已设置“S+A+B≤60”，“S+A≤20”，不可再设置“B≤40”。";
    private static final String RANGE = "当前等级比例设置的“值”受限于第“1”行等级比例的“值”，可设置范围为：1~";
    private static final String AT_LEAST = "当前设置等级的“值”受限于第1行等级的“值”，可设置范围为：≥";

    /**
     * A distribution rule form whose level has these grades (none: no level), and whose
     * orgperfentry row 0 holds the rule C≤10 and row 1 the rules S+A+B≤60 and the default one.
     */
    private static FormView parent(String... grades) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pbs_nordisrule");
        FormView parent = new FormView(parameter, null);
        AbstractFormDataModel model = parent.getModel();
        // A null array skips the level altogether, while an empty array still sets a level that
        // has no grades; the no-grades test uses both.
        if (grades != null) {
            DynamicObject level = TestForms.store("pbs_perflevel");
            for (String grade : grades) {
                // Each grade becomes one row of the level's entryentity, built from that entry's
                // item type.
                DynamicObject row = new DynamicObject(level.getDataEntityType().getProperties().get("entryentity").getItemType());
                row.set("levelname", new LocaleString(grade));
                level.getDynamicObjectCollection("entryentity").add(row);
            }
            // The level field is given the record's id, not the record itself.
            model.setValue("indperflevel", level.getPkValue());
        }
        model.createNewEntryRow("orgperfentry");
        model.createNewEntryRow("orgperfentry");
        storeRule(model, 0, "≤", 10, "[\"C\"]");
        storeRule(model, 1, "≤", 60, "[\"S\",\"A\",\"B\"]");
        // A rule with null operator, value and grades, which stored shows as "default nullnull
        // null".
        storeRule(model, 1, null, null, null);
        return parent;
    }

    /**
     * ratioruleentry rows are created under the current orgperfentry row, so that row has to be
     * made current first; otherwise every rule would land under row 0, the default.
     */
    private static void storeRule(AbstractFormDataModel model, int orgRow, String opeTwo, Integer numTwo, String grades) {
        model.setEntryCurrentRowIndex("orgperfentry", orgRow);
        int row = model.createNewEntryRow("ratioruleentry");
        model.setValue("exptype", "default", row);
        model.setValue("opetwo", opeTwo, row);
        model.setValue("numtwo", numTwo, row);
        // Grades are stored as JSON array text, such as ["S","A","B"].
        model.setValue("scoreLevels", grades, row);
    }

    /**
     * The editor is a child of parent, and index "1" names the orgperfentry row whose rules it
     * edits; the status sets readOnly (VIEW gives true).
     */
    private static FormHost editor(FormView parent, OperationStatus status) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pbs_ratioruleedit");
        parameter.setStatus(status);
        parameter.setCustomParam("index", "1");
        return new FormHost(new FormView(parameter, parent), new RatioRuleEdit());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> controlData(FormHost host) {
        return (Map<String, Object>) host.view.<CustomControl>getControl("customcontrolap").getData();
    }

    /** The stored rules of an orgperfentry row, as formula, operator, value and grades. */
    private static List<String> stored(FormView parent, int orgRow) {
        // This leaves orgRow as the parent's current orgperfentry row.
        parent.getModel().setEntryCurrentRowIndex("orgperfentry", orgRow);
        // A null operator and a null value print as "nullnull".
        return parent.getModel().getEntryEntity("ratioruleentry").stream().map(row -> row.getString("exptype") + " "
                + row.get("opetwo") + row.get("numtwo") + " " + row.get("scoreLevels")).collect(Collectors.toList());
    }

    /** A rule written as S+A≤60 (the default formula), S:5~9 (between) or "" (the rule without grades). */
    private static JSONObject rule(String text) {
        // The lookahead splits before the first operator or colon, at most once, so the operator
        // stays in parts[1]. "S+A≤60" gives ["S+A", "≤60"], "S:5~9" gives ["S", ":5~9"], and ""
        // gives [""], which means no grades and no operator.
        String[] parts = text.split("(?=[<>=≤≥:])", 2);
        JSONObject rule = new JSONObject();
        JSONArray grades = new JSONArray();
        if (!parts[0].isEmpty()) {
            grades.addAll(Arrays.asList(parts[0].split("\\+")));
        }
        rule.put("scoreLevels", grades);
        rule.put("unit", "%");
        rule.put("expType", "default");
        // A between rule always has opeOne ">" and opeTwo "<"; "S:5~9" gives numOne 5 and numTwo
        // 9.
        if (parts.length > 1 && parts[1].startsWith(":")) {
            String[] numbers = parts[1].substring(1).split("~");
            rule.put("expType", "between");
            rule.put("opeOne", ">");
            rule.put("numOne", Integer.valueOf(numbers[0]));
            rule.put("opeTwo", "<");
            rule.put("numTwo", Integer.valueOf(numbers[1]));
        } else if (parts.length > 1) {
            // The operator is a single character: "A+B<3" gives opeTwo "<" and numTwo 3.
            rule.put("opeTwo", parts[1].substring(0, 1));
            rule.put("numTwo", Integer.valueOf(parts[1].substring(1)));
        }
        return rule;
    }

    /**
     * A null updateRow means no submitted rule is marked as the one being edited;
     * theEditedRuleIsCheckedLast passes 0.
     */
    private static void submit(FormHost host, Integer updateRow, String... rules) {
        JSONObject payload = new JSONObject();
        JSONArray lineRatioRules = new JSONArray();
        for (String text : rules) {
            lineRatioRules.add(rule(text));
        }
        payload.put("lineRatioRules", lineRatioRules);
        payload.put("updateRow", updateRow);
        ((RatioRuleEdit) host.plugin).customEvent(new CustomEventArgs(payload.toJSONString()));
    }

    @Test
    public void openingSendsTheGradesAndTheRowsStoredRules() {
        FormView parent = parent("S", "A", "B", "C");
        FormHost host = editor(parent, OperationStatus.EDIT);
        Map<String, Object> data = controlData(host);
        assertEquals(false, data.get("readOnly"));
        // Each grade is sent with its name as both title and value, in the level's row order.
        assertEquals("[{\"title\":\"S\",\"value\":\"S\"},{\"title\":\"A\",\"value\":\"A\"},{\"title\":\"B\",\"value\":\"B\"},"
                + "{\"title\":\"C\",\"value\":\"C\"}]", JSONObject.toJSONString(data.get("allScoreLevels")));
        // Only orgperfentry row 1 is sent. Null numbers come out as "", a null operator is left
        // out, and null grades become []. MapSortField orders the keys so the text comparison does
        // not depend on map order.
        assertEquals("[{\"expType\":\"default\",\"numOne\":\"\",\"numTwo\":60,\"opeTwo\":\"≤\",\"scoreLevels\":[\"S\",\"A\",\"B\"],"
                + "\"unit\":\"%\"},{\"expType\":\"default\",\"numOne\":\"\",\"numTwo\":\"\",\"scoreLevels\":[],\"unit\":\"%\"}]",
                JSONObject.toJSONString(data.get("lineRatioRules"), SerializerFeature.MapSortField));
        // The grade names are cached as a JSON array under alllevelnames.
        assertEquals("[\"S\",\"A\",\"B\",\"C\"]", host.view.getPageCache().get("alllevelnames"));
        // The parent's showPageId holds the editor's page id.
        assertEquals(host.view.getPageId(), parent.getPageCache().get("showPageId"));
        assertEquals(true, controlData(editor(parent, OperationStatus.VIEW)).get("readOnly"));
    }

    @Test
    public void openingWithoutGradesSendsEmptyListsAndCachesNothing() {
        for (FormView parent : Arrays.asList(parent((String[]) null), parent())) {
            FormHost host = editor(parent, OperationStatus.EDIT);
            assertEquals(Collections.emptyList(), controlData(host).get("allScoreLevels"));
            assertEquals(Collections.emptyList(), controlData(host).get("lineRatioRules"));
            assertNull(host.view.getPageCache().get("alllevelnames"));
        }
    }

    @Test
    public void savingReplacesTheRulesOfTheRowTheFormWasOpenedFor() {
        FormView parent = parent("S", "A", "B", "C");
        FormHost host = editor(parent, OperationStatus.EDIT);
        // The empty third rule is stored as well, with null operator, value and grades.
        submit(host, null, "S+A+B≤60", "S+A≤20", "");
        assertTrue(host.view.errors.isEmpty());
        assertEquals(Arrays.asList("default ≤60 [\"S\",\"A\",\"B\"]", "default ≤20 [\"S\",\"A\"]", "default nullnull null"),
                stored(parent, 1));
        // Row 0 keeps its C≤10 rule, so only the row named by index changes.
        assertEquals(Arrays.asList("default ≤10 [\"C\"]"), stored(parent, 0));
        // The parent sees exactly one update, for ratioruleentry.
        assertEquals(Arrays.asList("ratioruleentry"), parent.updated);
        assertEquals(Arrays.asList(parent), host.view.formActions);
    }

    @Test
    public void aRejectedRuleReloadsTheStoredRulesAndWritesNothing() {
        FormView parent = parent("S", "A", "B", "C");
        FormHost host = editor(parent, OperationStatus.EDIT);
        // Grade A set alone twice must be rejected.
        submit(host, null, "A≤10", "A≤20");
        assertEquals(Arrays.asList("当前“等级”已单独设置等级比例，不支持重复设置。"), host.view.errors);
        // A rejection resends the control data with a time entry and the two rules still stored
        // for row 1, not the submitted ones.
        assertTrue(controlData(host).containsKey("time"));
        assertEquals(2, ((List<?>) controlData(host).get("lineRatioRules")).size());
        assertEquals(Arrays.asList("default ≤60 [\"S\",\"A\",\"B\"]", "default nullnull null"), stored(parent, 1));

        // With no level the submit shows no error, yet it still resends the data and leaves both
        // stored rows.
        host = editor(parent((String[]) null), OperationStatus.EDIT);
        submit(host, null, "A≤10");
        assertTrue(controlData(host).containsKey("time"));
        assertTrue(host.view.errors.isEmpty());
        assertEquals(2, stored((FormView) host.view.getParentView(), 1).size());
    }

    @Test
    public void eachCheckRejectsItsCaseAndAcceptsItsBoundary() {
        // Each case is the expected error (null for none) followed by the rules submitted
        // together. For example, after "S+A+B≤60" a later "S+A≤61" may reach only 60, and "S+A>60"
        // only 59. After "S+A≤20", a later "S+A+B≤19" must be at least 20, while "S+A+B≤20" is
        // accepted.
        String[][] cases = {
            {"仅支持三个等级组合设置。（例如：不支持设置A+B+C+D≤10%。）。", "S+A+B+C≤10"},
            {"每个“等级”可引用的最大次数：2。", "S+A+B≤60", "S+A≤20", "S≤10"},
            {"不支持相同组合等级重复设置。（例如：不支持同时设置A+B＜3%和A+B＜2%）。", "A+B<3", "B+A<2"},
            {"“区间”公式应满足：最低比例＜最高比例。", "A:5~5"},
            {COMBO, "S+A≤60", "A+B≤30"},
            {COMBO, "S+A+B≤60", "S+A≤20", "B≤40"},
            {"当前的“等级”已被“组合等级”已使用，等级的“公式”应设定为“默认”。", "S+A≤60", "S:1~10"},
            {null, "S+A+B≤60", "S+A≤60", "C:1~2"},
            {RANGE + "60。", "S+A+B≤60", "S+A≤61"},
            {null, "S+A≤20", "S+A+B≤20"},
            {AT_LEAST + "20。", "S+A≤20", "S+A+B≤19"},
            {RANGE + "59。", "S+A+B≤60", "S+A>60"},
            {AT_LEAST + "21。", "S+A>20", "S+A+B≤20"},
            {RANGE + "60。", "S+A+B<60", "S+A<70"},
            {"当前等级比例设置的“值”受限于第“1”行等级比例的“值”，可设置范围为：值≥20。", "S+A<20", "S+A+B<10"},
            {RANGE + "59。", "S+A+B<60", "S+A>60"},
            {AT_LEAST + "21。", "S+A>20", "S+A+B<20"},
            {RANGE + "59。", "S+A+B<60", "S+A≤60"},
            {AT_LEAST + "21。", "S+A≥20", "S+A+B<20"},
        };
        // One editor serves every case. An accepted submit replaces row 1's rules rather than
        // adding to them, and errors are cleared before each round.
        FormHost host = editor(parent("S", "A", "B", "C"), OperationStatus.EDIT);
        for (String[] c : cases) {
            host.view.errors.clear();
            submit(host, null, Arrays.copyOfRange(c, 1, c.length));
            // The joined case is the assertion message, so a failure names the case that failed.
            assertEquals(String.join(" ", c), c[0] == null ? Collections.emptyList() : Arrays.asList(c[0]), host.view.errors);
        }
    }

    @Test
    public void theEditedRuleIsCheckedLast() {
        FormHost host = editor(parent("S", "A", "B", "C"), OperationStatus.EDIT);
        // With updateRow 0 the first rule is checked after the others, so its bound comes from row
        // 2: S+A≤61 may reach only 1~60. Without it the first rule bounds the second, so S+A+B
        // must be at least 61. Errors are not cleared between the submits, so both messages are
        // expected.
        submit(host, 0, "S+A≤61", "S+A+B≤60");
        submit(host, null, "S+A≤61", "S+A+B≤60");
        assertEquals(Arrays.asList("当前等级比例设置的“值”受限于第“2”行等级比例的“值”，可设置范围为：1~60。", AT_LEAST + "61。"), host.view.errors);
    }
}
