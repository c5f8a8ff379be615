/* Stand-in for the host platform: a form's view, which records what the plugins ask of it. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.property.FieldProp;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    public final Set<String> hidden = new HashSet<>();
    public final Set<String> disabled = new HashSet<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public final List<String> updated = new ArrayList<>();
    public final List<String> invoked = new ArrayList<>();
    public final List<FormShowParameter> shown = new ArrayList<>();
    public final List<IFormView> formActions = new ArrayList<>();
    public final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    public String confirm;
    public ConfirmCallBackListener confirmListener;
    public Object returnedData;

    private final FormShowParameter formShowParameter;
    private final IFormView parentView;
    private final String pageId;
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final MainEntityType type;
    private final AbstractFormDataModel model;

    public FormView(FormShowParameter formShowParameter, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
        this.pageId = formShowParameter.getPageId() != null ? formShowParameter.getPageId() : UUID.randomUUID().toString();
        String formId = formShowParameter.getFormId();
        this.type = formId == null ? null : EntityMetadataCache.getDataEntityType(formId);
        Object pkId = formShowParameter.getPkId();
        this.model = type == null ? null : new AbstractFormDataModel(type,
                pkId == null ? new DynamicObject(type) : new HRBaseServiceHelper(formId).loadSingle(pkId));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        FieldProp prop = type.findProperty(key);
        switch (prop == null ? "" : prop.getType()) {
            case "entry":
                return new EntryGrid(key, this);
            case "basedata":
            case "mulbasedata":
                return new BasedataEdit(key, this);
            case "customcontrol":
                return new CustomControl(key, this);
            default:
                return new Control(key, this);
        }
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public void updateView(String key) {
        updated.add(key);
    }

    /**
     * Disabled cells are only kept as key#row strings, whereas the platform locks the field on the
     * form.
     */
    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            if (enable) {
                disabled.remove(key + "#" + row);
            } else {
                disabled.add(key + "#" + row);
            }
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    /**
     * Only the message and listener are recorded: nothing is shown, and the plugin gets no answer
     * until FormHost.answer is called.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = message;
        confirmListener = listener;
    }

    /**
     * Only the parameter is recorded, and unlike the platform no form opens.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shown.add(parameter);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    /**
     * Only the key is recorded: the operation does not run and no plugin events are raised, unlike
     * the platform.
     */
    @Override
    public void invokeOperation(String operateKey) {
        invoked.add(operateKey);
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActions.add(view);
    }
}
