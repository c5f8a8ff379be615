/*
 * Validates and saves the grade-ratio rules that the custom control "customcontrolap" submits, and
 * writes them into the ratioruleentry child entry of the parent form. beforeBindData sends the
 * control the grade names of the parent's indperflevel and the rules already stored for the chosen
 * orgperfentry row, and caches those names in the page cache. customEvent receives the control's
 * full rule list and runs checkRatioRule. That check builds a map from each grade to the accepted
 * rules that use it, and tests every rule against the rules before it; the edited row is tested
 * last, against all the others. On failure an error is shown and the control is reloaded from the
 * stored rows; on success createRatioRuleEntity replaces the stored rows.
 */
package kd.opmc.pbs.formplugin.web.nordisrule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.common.enums.ExpTypeEnum;
import kd.opmc.pbs.common.enums.OpeTypeEnum;

/**
 * 等级比例规则编辑插件
 */
public class RatioRuleEdit extends HRDataBaseEdit {

    /**
     * Keys of the JSON payload exchanged with the custom control; the pairs below hold the
     * lowercase field name of a ratioruleentry row and the camelCase key of the same value in the
     * control's rule objects.
     */
    private static final String LINE_RATIO_RULES = "lineRatioRules";
    private static final String UPDATE_ROW = "updateRow";
    private static final String SCORE_LEVELS = "scoreLevels";
    /**
     * ROW is written into each accepted rule during checking and holds its 1-based position in the
     * submitted list, for use in error messages.
     */
    private static final String ROW = "row";
    private static final String ALL_LEVELNAMES = "alllevelnames";
    private static final String OPE_TWO = "opetwo", OPE_TWO_M = "opeTwo";
    private static final String NUM_TWO = "numtwo", NUM_TWO_M = "numTwo";
    private static final String EXP_TYPE = "exptype", EXP_TYPE_M = "expType";
    private static final String NUM_ONE = "numone", NUM_ONE_M = "numOne";
    private static final String OPE_ONE = "opeone", OPE_ONE_M = "opeOne";
    /**
     * Custom parameter of the show parameter giving the orgperfentry row this form edits; it is
     * parsed from its string form, and row 0 is used when it is absent.
     */
    private static final String INDEX = "index";
    /**
     * 最大支持组合等级个数
     */
    private static final int MAX_COMBO_LEVELS = 3;
    /**
     * 当个等级最大引用次数
     */
    private static final int MAX_LIMIT_USAGE = 2;

    @Override
    public void registerListener(EventObject ev) {
        super.registerListener(ev);
    }

    /**
     * updateRow is the index of the rule being edited in lineRatioRules, or absent when a rule is
     * added; both are read from the event args JSON.
     */
    public void customEvent(CustomEventArgs ce) {
        // 响应自定义控件提交的参数
        String eventArgs = ce.getEventArgs();
        // Parsing into a HashMap leaves nested values as fastjson JSONArray and JSONObject
        // instances, which is why the rule list is tested with instanceof rather than cast.
        Map<String, Object> requestMap = JSON.parseObject(eventArgs, HashMap.class);
        // 比例规则
        Object lineRatioRules = requestMap.get(LINE_RATIO_RULES);
        // 要更新的行
        Object updateRow = requestMap.get(UPDATE_ROW);
        // A payload without a rule array is ignored: nothing is checked or saved.
        if (lineRatioRules instanceof JSONArray) {
            JSONArray lineRatioRulesAr = (JSONArray) lineRatioRules;
            // 检查比例规则
            if (!checkRatioRule(lineRatioRulesAr, updateRow)) {
                // 刷新自定义控件数据
                refreshCustomControlAp();
                // After a failed check, the control is reloaded from the parent's stored rows, so
                // the rejected edit disappears from the screen and nothing is written.
                return;
            }
            // 保存规则到实体中
            Object index = this.getView().getFormShowParameter().getCustomParams().get(INDEX);
            createRatioRuleEntity(lineRatioRulesAr, index == null ? 0 : Integer.parseInt(index.toString()));
        }
    }

    /**
     * 检查单行比例规则
     *
     * @param lineRatioRules
     * @param updateRow 要修改的行，若为null表示新增操作
     * @return
     */
    private boolean checkRatioRule(JSONArray lineRatioRules, Object updateRow) {
        // 等级集合，检查规则需要
        String alllevelnames = getPageCache().get(ALL_LEVELNAMES);
        // The grade names are cached only by beforeBindData, when the parent has a performance
        // level with entries; without them every submission stops here with no notification, and
        // the caller reloads the control.
        if (ObjectUtils.isEmpty(alllevelnames)) {
            return false;
        }
        // levelMixData maps each grade name to the list of accepted rules that use it; known
        // grades start as null, and handleLevelMixData creates a grade's list when a rule first
        // uses it.
        Map<String, Object> levelMixData = new HashMap<>(16);
        JSONArray alllevelnameArr = JSON.parseArray(alllevelnames);
        for (int i = 0; i < alllevelnameArr.size(); i++) {
            String levelName = alllevelnameArr.getString(i);
            levelMixData.put(levelName, null);
        }
        // 更新的数据
        JSONObject updateRatioRule = null;
        // Each rule is checked only against the rules accepted before it, then added to the map.
        // Example: with [S+A+B≤60, S+A≤20] and updateRow 0, S+A is checked against an empty map
        // first, and S+A+B is checked afterwards against S+A.
        for (int i = 0; i < lineRatioRules.size(); i++) {
            JSONObject ratioRule = lineRatioRules.getJSONObject(i);
            JSONArray scoreLevels = ratioRule.getJSONArray(SCORE_LEVELS);
            // 默认规则没有等级，跳过
            if (scoreLevels == null || scoreLevels.size() == 0) {
                continue;
            }
            // The cast expects the control to send the index as an integer; an absent updateRow
            // sends every rule through the ordinary path in list order.
            if (!ObjectUtils.isEmpty(updateRow) && (int) updateRow == i) {
                // 要更新的数据最后处理
                updateRatioRule = ratioRule;
                // The held-back index is also kept in the view's page cache under UPDATE_ROW.
                getView().getPageCache().put(UPDATE_ROW, Integer.toString(i));
            } else {
                if (!checkRatioRuleItem(ratioRule, levelMixData)) {
                    return false;
                }
                // ROW is set after the rule passes and before it enters the map, so every rule
                // later found in the map carries a row number; the held-back rule never receives
                // one.
                ratioRule.put(ROW, i + 1);
                // 添加到混合等级集合中
                handleLevelMixData(ratioRule, levelMixData);
            }
        }
        // The edited rule is checked but not added to the map, because no rule follows it.
        if (updateRatioRule != null) {
            if (!checkRatioRuleItem(updateRatioRule, levelMixData)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs three checks and stops at the first failure, and each check shows its own notification:
     * at most three grades per rule, then usage counts and duplicate grade sets, then nesting and
     * value limits against rules that share a grade.
     */
    private boolean checkRatioRuleItem(JSONObject ratioRule, Map<String, Object> levelMixData) {
        JSONArray scoreLevels = ratioRule.getJSONArray(SCORE_LEVELS);
        // 当前选中的组合等级
        if (scoreLevels.size() > MAX_COMBO_LEVELS) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("仅支持三个等级组合设置。（例如：不支持设置A+B+C+D≤10%。）。",
                    "RatioRuleEdit_13", "opmc-pbs-formplugin"));
            return false;
        }
        // 每个等级在所有组合中不可重复出现超过2次
        if (!uniqueLimitCheck(scoreLevels, levelMixData)) {
            return false;
        }
        // 检查每个组合中单个等级
        if (!checkLevel(ratioRule, levelMixData)) {
            return false;
        }
        return true;
    }

    private boolean checkLevel(JSONObject ratioRule, Map<String, Object> levelMixData) {
        // checkLevel first validates the rule's own interval, then its relation to the accepted
        // rules that share any of its grades.
        String expType = ratioRule.getString(EXP_TYPE_M);
        Integer numOne = ratioRule.getInteger(NUM_ONE_M);
        Integer numTwo = ratioRule.getInteger(NUM_TWO_M);
        // 如果是区间，检查区间规则：最低比例<最高比例
        if (ExpTypeEnum.BETWEEN.getValue().equals(expType) && numOne != null && numTwo != null
            && numTwo <= numOne) {
            this.getView().showErrorNotification(ResManager.loadKDString(
                "“区间”公式应满足：最低比例＜最高比例。", "RatioRuleEdit_26", "opmc-pbs-formplugin"));
            return false;
        }
        // 当前选中的组合等级
        JSONArray currentScoreLevels = ratioRule.getJSONArray(SCORE_LEVELS);
        // Sets ignore order and repeated names, so A+B and B+A compare as equal.
        Set<String> currentScoreLevelSet = currentScoreLevels.stream()
            .map(Object::toString).collect(Collectors.toSet());
        JSONObject firstRatioRule = null;
        // 组合数量
        int count = 0;
        // 以已经添加到等级组合中的组合等级（不重复过滤）
        List<Set<String>> comboLevelList = new ArrayList<>(10);
        for (int i = 0; i < currentScoreLevels.size(); i++) {
            String levelName = currentScoreLevels.getString(i);
            List<JSONObject> levelRules = (List<JSONObject>) levelMixData.get(levelName);
            // A grade that no accepted rule uses adds nothing to the count.
            if (levelRules == null || levelRules.isEmpty()) {
                continue;
            }
            // 如果次数≥2，报错。（已有等级设置1次，这次设置2次，引用了两次，不准再设置组合。）
            if (levelRules.size() >= MAX_LIMIT_USAGE) {
                this.getView()
                    .showErrorNotification(
                        ResManager.loadKDString(
                            "组合等级中的任意“等级”只能再单独或组合设置另外一次等级比例规则，且设置后等级组合中的其他“等级”不支持再设置等级。 "
                                + "举例说明：已设置“S+A+B≤60”，可再设置“S+A≤20”；"
                                + "已设置“S+A+B≤60”，“S+A≤20”，不可再设置“B≤40”。",
                            "RatioRuleEdit_23", "opmc-pbs-formplugin"));
                return false;
            }
            // 遍历引用次数
            for (JSONObject scoreLevelObj : levelRules) {
                JSONArray mixedScoreLevels = scoreLevelObj.getJSONArray(SCORE_LEVELS);
                Set<String> mixedScoreLevelSet = mixedScoreLevels.stream()
                    .map(Object::toString).collect(Collectors.toSet());
                // 如果组合等级≥2个，检查不可拆分的组合等级不存在
                if (currentScoreLevelSet.size() >= 2 && mixedScoreLevelSet.size() >= 2
                    && (!currentScoreLevelSet.containsAll(mixedScoreLevelSet)
                        && !mixedScoreLevelSet.containsAll(currentScoreLevelSet))
                    && !currentScoreLevelSet.equals(mixedScoreLevelSet)) {
                    // 如果两个都是组合并且同时有同级别元素，又不完全相同则报错
                    this.getView()
                        .showErrorNotification(
                            ResManager.loadKDString(
                                "组合等级中的任意“等级”只能再单独或组合设置另外一次等级比例规则，且设置后等级组合中的其他“等级”不支持再设置等级。 "
                                    + "举例说明：已设置“S+A+B≤60”，可再设置“S+A≤20”；"
                                    + "已设置“S+A+B≤60”，“S+A≤20”，不可再设置“B≤40”。",
                                "RatioRuleEdit_23", "opmc-pbs-formplugin"));
                    return false;
                }
                // 同一个等级下次数是2次，且当前有n>1个等级组合，找到这些组合中的等级
                for (int j = 0; j < mixedScoreLevels.size(); j++) {
                    String mixedLevelName = mixedScoreLevels.getString(j);
                    List<JSONObject> mixedLevelRules =
                        (List<JSONObject>) levelMixData.get(mixedLevelName);
                    for (JSONObject itemScoreLevelObj : mixedLevelRules) {
                        JSONArray comboScoreLevels = itemScoreLevelObj.getJSONArray(SCORE_LEVELS);
                        Set<String> itemScoreLevelSet = comboScoreLevels.stream()
                            .map(Object::toString).collect(Collectors.toSet());
                        // Deduplication is by set content, so the same rule reached through
                        // several grades counts once.
                        if (!comboLevelList.contains(itemScoreLevelSet)) {
                            comboLevelList.add(itemScoreLevelSet);
                            count++;
                        }
                    }
                }
                // When count ends at 1 there is only one grade set among the reached rules, so the
                // rule kept here is the one the current rule must nest with.
                firstRatioRule = scoreLevelObj;
            }
        }
        // 不可超过2个组合，这个大于2个不在支持组合范围。
        if (count >= 2) {
            // 如果大于2个组合，报错信息
            this.getView()
                .showErrorNotification(ResManager.loadKDString(
                    "组合等级中的任意“等级”只能再单独或组合设置另外一次等级比例规则，且设置后等级组合中的其他“等级”不支持再设置等级。 "
                        + "举例说明：已设置“S+A+B≤60”，可再设置“S+A≤20”；已设置“S+A+B≤60”，“S+A≤20”，不可再设置“B≤40”。",
                    "RatioRuleEdit_23", "opmc-pbs-formplugin"));
            return false;
        }
        // 如果只有一次组合，当前等级组合的公式必须是默认。
        if (count == 1) {
            String firstLevelExpType = firstRatioRule.getString(EXP_TYPE_M);
            // The values are compared only when both rules use the default formula; any other
            // formula on either side is rejected.
            if (ExpTypeEnum.DEFAULT.getValue().equals(firstLevelExpType)
                && ExpTypeEnum.DEFAULT.getValue().equals(expType)) {
                // 检查规则是否合法
                return checkRatioRule(firstRatioRule, ratioRule);
            } else {
                this.getView()
                    .showErrorNotification(
                        ResManager.loadKDString("当前的“等级”已被“组合等级”已使用，等级的“公式”应设定为“默认”。",
                            "RatioRuleEdit_7", "opmc-pbs-formplugin"));
                return false;
            }
        }

        return true;
    }

    /**
     * 检查规则是否合法，不包含默认
     *
     * @param firstRatioRule
     * @return
     */
    private boolean checkRatioRule(JSONObject firstRatioRule, JSONObject ratioRule) {
        // The operator and value that are compared are the second ones, opeTwo and numTwo, of the
        // existing rule and of the current rule.
        JSONArray firstLevelArr = firstRatioRule.getJSONArray(SCORE_LEVELS);
        Integer firstLevelNumTwo = firstRatioRule.getInteger(NUM_TWO_M);
        String firstLevelOpeTwo = firstRatioRule.getString(OPE_TWO_M);

        JSONArray levelArr = ratioRule.getJSONArray(SCORE_LEVELS);
        Integer numTwo = ratioRule.getInteger(NUM_TWO_M);
        String opeTwo = ratioRule.getString(OPE_TWO_M);

        Integer compareValN, compareValM;
        String opeN, opeM;
        // 替换，n>m，注意：相等的情况不做替换，否则影响后续检查
        boolean isSubCombo = false;
        // 如果已有组合的等级多于当前组合，那么当前是子组合
        if (firstLevelArr.size() > levelArr.size()) {
            isSubCombo = true;
        }
        // N is the larger combination and M the smaller. Example: existing S+A+B≤60 and current
        // S+A≤20 give isSubCombo true, N = ≤60 and M = ≤20.
        if (isSubCombo) {
            compareValN = firstLevelNumTwo;
            opeN = firstLevelOpeTwo;
            compareValM = numTwo;
            opeM = opeTwo;
        } else {
            compareValN = numTwo;
            opeN = opeTwo;
            compareValM = firstLevelNumTwo;
            opeM = firstLevelOpeTwo;
        }

        // When either side lacks an operator or a value, nothing can be compared and the rule
        // passes.
        if (StringUtils.isEmpty(opeN) || StringUtils.isEmpty(opeM) || compareValN == null
            || compareValM == null) {
            return true;
        }
        OpeTypeEnum opeTypeEnumN = OpeTypeEnum.valueToEnum(opeN);
        OpeTypeEnum opeTypeEnumM = OpeTypeEnum.valueToEnum(opeM);
        // The existing rule came from the map, so it always holds the ROW set when it was
        // accepted; the messages cite that row.
        int row = firstRatioRule.getInteger(ROW);
        // 检查规则合法性
        switch (opeTypeEnumN) {
            case LESSTHAN:
                // X1 <
                return checkLessThan(opeTypeEnumM, compareValM, compareValN, row, isSubCombo);
            case GREATERTHAN:
                // X1 >
            case EQUAL:
                // X1 =
            case GREATERTHANOREQUAL:
                // X1 ≥
            case LESSTHANOREQUAL:
                // X1 ≤
                return checkNotLessThan(opeTypeEnumM, compareValM, compareValN, row, isSubCombo);
            default:
                break;
        }
        return true;
    }

    /**
     * 检查X1为“<”
     *
     * @param opeTypeEnumM m元素运算符
     * @param m m
     * @param n n
     * @param row 第几行
     * @return
     */
    private boolean checkLessThan(OpeTypeEnum opeTypeEnumM, int m, int n, int row, boolean isSubCombo) {
        // Every case has two branches. When the current rule is the sub-combination, m is its
        // value and must lie between 1 and a bound taken from n; break then skips the second test.
        // Otherwise m is the existing smaller rule's value, and n, the current value, must reach a
        // bound taken from m.
        switch (opeTypeEnumM) {
            case LESSTHAN:
                // <
                if (isSubCombo) {
                    // Example: with S+A+B<60 accepted, S+A<20 passes because 1≤20≤60, while S+A<70
                    // fails with the range 1~60.
                    if (1 <= m && m <= n) {
                        break;
                    } else {
                        this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：1~{1}。", "RatioRuleEdit_24",
                                    "opmc-pbs-formplugin", row, n));
                        return false;
                    }
                }
                // Reached only when the current rule is the larger combination: with S+A<20
                // accepted, S+A+B<10 fails because 10<20, and the message asks for at least 20.
                if (n < m) {
                    this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：值≥{1}。", "RatioRuleEdit_25",
                                    "opmc-pbs-formplugin", row, m));
                    return false;
                }
                break;
            case GREATERTHAN:
                // >
                if (isSubCombo) {
                    // With ">" on the smaller combination, its value must stay strictly below n:
                    // n=60 allows 1~59.
                    if (1 <= m && m <= n - 1) {
                        break;
                    } else {
                        this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：1~{1}。", "RatioRuleEdit_24",
                                    "opmc-pbs-formplugin", row, n - 1));
                        return false;
                    }
                }
                // The larger combination's value must exceed the smaller one's by at least one:
                // m=20 requires n≥21.
                if (n < m + 1) {
                    this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前设置等级的“值”受限于第{0}行等级的“值”，可设置范围为：≥{1}。",
                                    "RatioRuleEdit_27", "opmc-pbs-formplugin", row, m + 1));
                    return false;
                }
                break;
            case EQUAL:
                // =
            case GREATERTHANOREQUAL:
                // ≥
            case LESSTHANOREQUAL:
                // ≤
                if (isSubCombo) {
                    // "=", "≥" and "≤" on the smaller side take the same bounds as ">", because a
                    // strict "<" on the larger total leaves no room for equality.
                    if (1 <= m && m <= n - 1) {
                        break;
                    } else {
                        this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：1~{1}。", "RatioRuleEdit_24",
                                    "opmc-pbs-formplugin", row, n - 1));
                        return false;
                    }
                }
                // Example: with S+A≥20 accepted, a submitted S+A+B<20 fails and the message asks
                // for at least 21.
                if (n < m + 1) {
                    this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前设置等级的“值”受限于第{0}行等级的“值”，可设置范围为：≥{1}。",
                                    "RatioRuleEdit_27", "opmc-pbs-formplugin", row, m + 1));
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 检查非“<”的判断
     *
     * @param opeTypeEnumM m元素运算符
     * @param m
     * @param n
     * @param row 第几行
     * @return
     */
    private boolean checkNotLessThan(OpeTypeEnum opeTypeEnumM, int m, int n, int row, boolean isSubCombo) {
        // Same two-branch layout as checkLessThan, but N's operator is not strict, so "<", "≤",
        // "≥" and "=" on the M side allow equality; only ">" on M needs one more.
        switch (opeTypeEnumM) {
            case LESSTHAN:
                // <
            case LESSTHANOREQUAL:
                // ≤
            case GREATERTHANOREQUAL:
                // ≥
            case EQUAL:
                // =
                if (isSubCombo) {
                    // Example: with S+A+B≤60 accepted, S+A≤60 passes because 1≤60≤60, while S+A≤61
                    // fails with the range 1~60.
                    if (1 <= m && m <= n) {
                        break;
                    } else {
                        this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：1~{1}。", "RatioRuleEdit_24",
                                    "opmc-pbs-formplugin", row, n));
                        return false;
                    }
                }
                // Example: with S+A≤20 accepted, S+A+B≤20 passes, while S+A+B≤19 fails and the
                // message asks for at least 20.
                if (n < m) {
                    this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前设置等级的“值”受限于第{0}行等级的“值”，可设置范围为：≥{1}。",
                                    "RatioRuleEdit_28", "opmc-pbs-formplugin", row, m));

                    return false;
                }
                break;
            case GREATERTHAN:
                // >
                if (isSubCombo) {
                    // With ">" on the smaller combination, n=60 allows 1~59.
                    if (1 <= m && m <= n - 1) {
                        break;
                    } else {
                        this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前等级比例设置的“值”受限于第“{0}”行等级比例的“值”，可设置范围为：1~{1}。", "RatioRuleEdit_24",
                                    "opmc-pbs-formplugin", row, n - 1));
                        return false;
                    }
                }
                // With S+A>20 accepted, the larger combination needs at least 21.
                if (n < m + 1) {
                    this.getView()
                            .showErrorNotification(
                                ResManager.loadKDString(
                                    "当前设置等级的“值”受限于第{0}行等级的“值”，可设置范围为：≥{1}。",
                                    "RatioRuleEdit_29", "opmc-pbs-formplugin", row, m + 1));
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 处理等级组合表
     *
     * @param ratioRule 比例规则
     * @param levelMixData 等级->比例规则
     */
    private void handleLevelMixData(JSONObject ratioRule, Map<String, Object> levelMixData) {
        // Appends the accepted rule to the list of each of its grades; a grade named twice in one
        // rule gets the rule twice, which later counts as two uses.
        JSONArray scoreLevels = ratioRule.getJSONArray(SCORE_LEVELS);
        for (int i = 0; i < scoreLevels.size(); i++) {
            String scoreLevel = scoreLevels.getString(i);
            List<JSONObject> scoreLevelList = (List<JSONObject>) levelMixData.get(scoreLevel);
            if (scoreLevelList == null) {
                scoreLevelList = new ArrayList<>(10);
            }
            scoreLevelList.add(ratioRule);
            // The put is needed for a newly created list; for an existing list it stores the same
            // list again.
            levelMixData.put(scoreLevel, scoreLevelList);
        }
    }

    /**
     * 检查当前选中的组合等级元素不可重复超过情况
     *
     * @param scoreLevels 当前选中的组合等级
     * @param levelMixData 等级->比例规则
     * @return
     */
    private boolean uniqueLimitCheck(JSONArray scoreLevels, Map<String, Object> levelMixData) {
        // For each grade of the current rule, a grade already used by two accepted rules is
        // rejected outright; otherwise any accepted rule with exactly the same grade set is a
        // duplicate. Example: with A+B<3 accepted, A+B<2 is rejected as a repeated combination;
        // with A alone accepted, A again is rejected as a repeated single grade.
        Set<String> scoreLevel = scoreLevels.stream().map(Object::toString)
            .collect(Collectors.toSet());
        for (int i = 0; i < scoreLevels.size(); i++) {
            String scoreLevelItem = scoreLevels.getString(i);
            List<JSONObject> scoreLevelList = (List<JSONObject>) levelMixData.get(scoreLevelItem);
            // 如果总数≥2，报错。
            if (scoreLevelList == null) {
                continue;
            }
            if (scoreLevelList.size() >= MAX_LIMIT_USAGE) {
                // 该等级已被引用两次，不可再引用
                this.getView().showErrorNotification(
                    ResManager.loadKDString("每个“等级”可引用的最大次数：2。", "RatioRuleEdit_9", "opmc-pbs-formplugin"));
                return false;
            } else {
                for (JSONObject scoreLevelObj : scoreLevelList) {
                    JSONArray itemScoreLevels = scoreLevelObj.getJSONArray(SCORE_LEVELS);
                    if (itemScoreLevels == null || itemScoreLevels.isEmpty()) {
                        continue;
                    }
                    Set<String> itemScoreLevel = itemScoreLevels.stream()
                        .map(Object::toString).collect(Collectors.toSet());
                    if (scoreLevel.equals(itemScoreLevel)) {
                        // The choice of message uses the entry count, so a rule listing one grade
                        // twice gets the combination message.
                        if (scoreLevels.size() > 1) {
                            // 不支持重复设置相同组合等级
                            this.getView().showErrorNotification(ResManager.loadKDString(
                                "不支持相同组合等级重复设置。（例如：不支持同时设置A+B＜3%和A+B＜2%）。",
                                "RatioRuleEdit_14", "opmc-pbs-formplugin"));
                        } else {
                            // 当前“等级”已单独设置等级比例，不支持重复设置。
                            this.getView()
                                .showErrorNotification(ResManager.loadKDString(
                                    "当前“等级”已单独设置等级比例，不支持重复设置。", "RatioRuleEdit_8", "opmc-pbs-formplugin"));
                        }
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 通过控件规则参数，保持到单行实体字段中
     */
    private void createRatioRuleEntity(JSONArray lineRatioRules, int parentRow) {
        // Rewrites all submitted rules into the parent's ratioruleentry, under the orgperfentry
        // row selected here; every rule becomes a row, the default rule included.
        IFormView parentView = this.getView().getParentView();
        IEntryOperate entryOperate = parentView.getModel();
        entryOperate.setEntryCurrentRowIndex("orgperfentry", parentRow);
        AbstractFormDataModel model = (AbstractFormDataModel) parentView.getModel();
        // 父行实体
        DynamicObjectCollection orgPerfEntry = entryOperate.getEntryEntity("orgperfentry");
        // An empty parent entry gets one row created, so the child rows have a parent row to
        // belong to.
        if (orgPerfEntry.isEmpty()) {
            entryOperate.createNewEntryRow("orgperfentry");
        }
        // The deletion and all field writes happen between beginInit and endInit on the parent
        // model.
        model.beginInit();
        // Existing rows are deleted first, so the submitted list fully replaces the stored one,
        // and rules removed in the control are dropped.
        model.deleteEntryData("ratioruleentry");
        // 设置子表信息
        for (int i = 0; i < lineRatioRules.size(); i++) {
            JSONObject jsonObject = lineRatioRules.getJSONObject(i);
            // Values are written in the order formula, first value, first operator, second
            // operator, second value, then grades.
            int row = entryOperate.createNewEntryRow("ratioruleentry");
            // 公式
            model.setValue(EXP_TYPE, jsonObject.getString(EXP_TYPE_M), row);
            // 数值
            model.setValue(NUM_ONE, jsonObject.getInteger(NUM_ONE_M), row);
            // 符号
            model.setValue(OPE_ONE, jsonObject.getString(OPE_ONE_M), row);
            // 符号
            model.setValue(OPE_TWO, jsonObject.getString(OPE_TWO_M), row);
            // 数值
            model.setValue(NUM_TWO, jsonObject.getInteger(NUM_TWO_M), row);
            // 等级
            if (jsonObject.getJSONArray(SCORE_LEVELS).size() == 0) {
                // A rule without grades stores null; any other rule stores its grade array as JSON
                // text, which buildLineRatioRules parses back.
                model.setValue(SCORE_LEVELS, null, row);
            } else {
                model.setValue(SCORE_LEVELS, jsonObject.getString(SCORE_LEVELS), row);
            }
        }
        // The changes were made on the parent view from this form, so the parent is refreshed and
        // sendFormAction sends its changes to the client.
        model.endInit();
        // 重新加载ratioruleentry
        parentView.updateView("ratioruleentry");
        // 将刷新后的数据同步到 客户端内存中，容器中进行
        this.getView().sendFormAction(parentView);
    }

    /**
     * 构造已设置的比例规则
     *
     * @param lineRatioRules 比例规则
     * @param index 行
     */
    private void buildLineRatioRules(List<Map<String, Object>> lineRatioRules, int index, IFormView parentView) {
        // 已设规则转成控件参数
        IEntryOperate entryOperate = parentView.getModel();
        // Converts stored rows back into the control's map format, the reverse of
        // createRatioRuleEntity; the orgperfentry row is selected before its child ratioruleentry
        // rows are read.
        entryOperate.setEntryCurrentRowIndex("orgperfentry", index);
        DynamicObjectCollection ratioRuleEntry =
            entryOperate.getEntryEntity("ratioruleentry");
        // 单行结构 {expType=between, numOne=1, opeOne=>, opeTwo=<, numTwo=3, scoreLevels=
        // [A], unit=%}
        DynamicObject ratioRule = null;
        String scoreLevels = null;
        for (int i = 0; i < ratioRuleEntry.size(); i++) {
            ratioRule = ratioRuleEntry.get(i);
            Map<String, Object> ratioRuleMap = new HashMap<>(16);
            ratioRuleMap.put(EXP_TYPE_M, ratioRule.getString(EXP_TYPE));
            // A stored 0 becomes an empty string, so the control shows a blank field; a value of 0
            // cannot be told apart from an unset one.
            ratioRuleMap.put(NUM_ONE_M,
                    ratioRule.getInt(NUM_ONE) == 0 ? "" : ratioRule.getInt(NUM_ONE));
            ratioRuleMap.put(OPE_ONE_M, ratioRule.getString(OPE_ONE));
            ratioRuleMap.put(OPE_TWO_M, ratioRule.getString(OPE_TWO));
            ratioRuleMap.put(NUM_TWO_M,
                    ratioRule.getInt(NUM_TWO) == 0 ? "" : ratioRule.getInt(NUM_TWO));
            // 等级需要特殊处理
            scoreLevels = ratioRule.getString(SCORE_LEVELS);
            // Null or empty grade text, as written for the default rule, becomes an empty array.
            if (HRStringUtils.isNotEmpty(scoreLevels)) {
                ratioRuleMap.put(SCORE_LEVELS, JSON.parseArray(scoreLevels));
            } else {
                ratioRuleMap.put(SCORE_LEVELS, new String[0]);
            }
            // The unit is the constant "%" for every rule.
            ratioRuleMap.put("unit", "%");
            lineRatioRules.add(ratioRuleMap);
        }
    }

    /**
     * 刷新控件参数
     *
     */
    private void refreshCustomControlAp() {
        // Rebuilds the control data from the parent's stored rows to discard a rejected edit; only
        // the rule list and a timestamp are set here, and the timestamp makes each payload differ
        // from the one before.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object index = customParams.get(INDEX);
        IFormView parentView = this.getView().getParentView();
        CustomControl formulaeditor = this.getView().getControl("customcontrolap");
        Map<String, Object> data = new HashMap<>(16);
        List<Map<String, Object>> lineRatioRules = new ArrayList<>(10);
        data.put(LINE_RATIO_RULES, lineRatioRules);
        data.put("time", System.currentTimeMillis());
        formulaeditor.setData(data);
        // The index is parsed from its string form; a missing index means row 0, and a non-numeric
        // value throws NumberFormatException.
        int indexN = index == null ? 0 : Integer.parseInt(index.toString());
        buildLineRatioRules(lineRatioRules, indexN, parentView);
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        // 初始化参数
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The status decides whether the control opens read-only.
        OperationStatus status = formShowParameter.getStatus();
        // 获取自定义参数
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object index = customParams.get(INDEX);
        // 所有等级集合——>从编辑界面获取建立时的等级集合
        IFormView parentView = this.getView().getParentView();
        // 父页面实体
        DynamicObject parentDataEntity = parentView.getModel().getDataEntity();
        DynamicObject indPerfLevel = parentDataEntity.getDynamicObject("indperflevel");
        CustomControl formulaeditor = this.getView().getControl("customcontrolap");
        // 所有等级集合：[{title:title1,value:1},{title:title2,value:2}]
        Map<String, Object> data = new HashMap<>(16);
        // readOnly is true only for VIEW status; every other status allows editing.
        data.put("readOnly", OperationStatus.VIEW == status);
        // 所有等级集合——>从编辑界面获取建立时的等级集合
        // [{title: "title1",value: "1"},{title: "title2",value: "2"}]
        List<Map<String, String>> allScoreLevels = new ArrayList<>(10);
        data.put("allScoreLevels", allScoreLevels);
        // 已设置的比例规则
        List<Map<String, Object>> lineRatioRules = new ArrayList<>(10);
        data.put(LINE_RATIO_RULES, lineRatioRules);
        // 设置参数
        formulaeditor.setData(data);
        // 记录当前页面ID到父页面缓存
        parentView.getPageCache().put("showPageId", getView().getPageId());
        // 所有等级集合的处理
        if (indPerfLevel == null) {
            return;
        }
        DynamicObjectCollection indPerfLevelEntry = indPerfLevel.getDynamicObjectCollection("entryentity");
        if (indPerfLevelEntry.size() == 0) {
            return;
        }
        // 获取等级列表
        List<String> levelnames = indPerfLevelEntry.stream()
            .map(item -> item.getLocaleString("levelname").getLocaleValue())
            .collect(Collectors.toList());
        // 缓存下所有等级集合
        getPageCache().put(ALL_LEVELNAMES, JSON.toJSONString(levelnames));
        Map<String, String> scoreMap = null;
        for (String levelname : levelnames) {
            // 保证每次都是新的，因为需要一个个的添加到集合中
            scoreMap = new HashMap<>(16);
            scoreMap.put("title", levelname);
            scoreMap.put("value", levelname);
            allScoreLevels.add(scoreMap);
        }
        int indexN = index == null ? 0 : Integer.parseInt(index.toString());
        IEntryOperate entryOperate = parentView.getModel();
        // The orgperfentry row from the index parameter is selected before the stored rules are
        // read for the control.
        entryOperate.setEntryCurrentRowIndex("orgperfentry", indexN);
        buildLineRatioRules(lineRatioRules, indexN, parentView);
    }

    @Override
    public void afterBindData(EventObject event) {
        // Only delegates; all control data is set in beforeBindData.
        super.afterBindData(event);
    }
}
