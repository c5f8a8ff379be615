/* Stand-in for the host platform: the view of a form. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    String getPageId();

    Map<String, String> getPageCache();

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    void setEnable(Boolean enable, int row, String... keys);

    void setVisible(Boolean visible, String... keys);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void invokeOperation(String operateKey);

    void sendFormAction(IFormView view);
}
