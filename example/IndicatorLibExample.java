/*
 * Example: the host's part for the indicator library edit form. It opens a new library on the
 * stand-in host and prints the field rows that the form seeds.
 */
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormHost;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.opmc.pbs.formplugin.web.indicatorlib.IndicatorLibEditPlugin;

public class IndicatorLibExample {
    public static void main(String[] args) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pbs_indicatorlib");
        FormView view = new FormView(parameter, null);
        new FormHost(view, new IndicatorLibEditPlugin());
        System.out.println("field | name | type | length | must input | locked");
        int row = 0;
        for (DynamicObject field : view.getModel().getEntryEntity("entryentity")) {
            System.out.println(field.getString("areafield.number") + " | " + field.getString("fieldcustname") + " | "
                    + field.getString("proptype") + " | " + (field.get("fieldlength") == null ? "-" : field.get("fieldlength"))
                    + " | " + field.getBoolean("ismustinput") + " | " + view.disabled.contains("ismustinput#" + row++));
        }
    }
}
