package ru.dorrara.fx.app.service;

/**
 * Сохраняемые параметры одного видимого контрола (см. IViewPrefSaver).
 */
public class PPrefComponent {
}
