package ru.dorrara.fx.form;

/**
 * Результат закрытой формы (передаётся в closeCallback FXFormLauncher).
 *
 * @param <R> тип результата формы
 */
public class ResultForm<R> {

    private final boolean ok;

    /**
     * Cancel, a title-bar close and an afterInit failure all give false.
     */
    public ResultForm(boolean ok) {
        this.ok = ok;
    }

    /**
     * true - форма закрыта по OK, false - отменена.
     */
    public boolean isOK() {
        return ok;
    }

}
