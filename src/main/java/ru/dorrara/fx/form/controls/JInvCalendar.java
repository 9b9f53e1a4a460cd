package ru.dorrara.fx.form.controls;

import javafx.scene.control.DatePicker;
import javafx.scene.control.Skin;

import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.calendar.impl.JInvDataPickerSkin;
import ru.dorrara.fx.form.controls.calendar.impl.JInvDataPickerSkin.CalendarTypeViewEnum;

/**
 * Поле даты с календарём: в выпадающей части выбираются тип календаря (ядро - по валюте, модуль,
 * дополнительный) и его элемент, выходные и праздничные дни выделены (JInvDataPickerSkin).
 */
public class JInvCalendar extends DatePicker {

    /**
     * Defaults: kernel calendar type, no preset currency or module, and type and element selection
     * shown.
     */
    private CalendarTypeViewEnum defaultType = CalendarTypeViewEnum.KERNEL;
    private String defaultCurrency;
    private String defaultModuleId;
    private boolean hideFeatures;
    /**
     * Optional. null means the field is not tied to a form.
     */
    private JInvFXFormController<?> controller;

    @Override
    protected Skin<?> createDefaultSkin() {
        // Replaces the standard DatePicker skin.
        return new JInvDataPickerSkin(this);
    }

    /**
     * Тип календаря при открытии.
     */
    public CalendarTypeViewEnum getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(CalendarTypeViewEnum defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * ISO-код валюты календаря ядра при открытии.
     */
    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    /**
     * Код модуля при открытии (тип не ядро); пустой - первый в списке.
     */
    public String getDefaultModuleId() {
        return defaultModuleId;
    }

    public void setDefaultModuleId(String defaultModuleId) {
        this.defaultModuleId = defaultModuleId;
    }

    /**
     * true - без выбора типа и элемента календаря в выпадающей части.
     */
    public boolean isHideFeatures() {
        return hideFeatures;
    }

    public void setHideFeatures(boolean hideFeatures) {
        this.hideFeatures = hideFeatures;
    }

    /**
     * Форма поля: пока она в состоянии WAIT, календарь откроется только при переходе в ACTIVE.
     */
    public JInvFXFormController<?> getController() {
        return controller;
    }

    public void setController(JInvFXFormController<?> controller) {
        this.controller = controller;
    }
}
