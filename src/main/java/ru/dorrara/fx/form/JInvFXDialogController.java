package ru.dorrara.fx.form;

/**
 * Контроллер диалога: FXML диалога сам содержит свои кнопки (OK - handleOK, отмена -
 * handleCancel).
 *
 * @param <R> тип результата диалога
 */
public abstract class JInvFXDialogController<R> extends JInvFXFormController<R> {
}
