package ru.dorrara.fx.form;

/**
 * Состояние формы: WAIT - форма готовится (init/afterInit), ACTIVE - готова к работе пользователя.
 */
public enum StateEnum {
    /**
     * Every form starts here and stays here if afterInit fails.
     */
    WAIT,
    ACTIVE
}
