package ru.dorrara.fx.app.service;

import java.util.Collection;

import ru.dorrara.fx.app.AppException;

/**
 * Управляет множеством PPrefComponent, через которые сохраняются / восстанавливаются
 * параметры видимых контролов.
 */
public interface IViewPrefSaver {

    /**
     * Registers one component whose control parameters are saved and restored by this saver.
     */
    void addViewPref(PPrefComponent viewPref);

    void addAll(Collection<PPrefComponent> moreViewPrefs);

    /**
     * Persists the parameters of all registered components and reports failure as AppException.
     */
    void save() throws AppException;

    Collection<PPrefComponent> getInitialPrefs();

}
