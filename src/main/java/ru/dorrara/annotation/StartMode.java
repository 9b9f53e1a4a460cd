package ru.dorrara.annotation;

//! Перечислимый тип, определяющий режим работы приложения.
//!
//! \sa StartClass
//! \sa IgnoreStartMethod

public enum StartMode {
    //! Без особенностей.
    NONE,
    //! Запускается в среде AWP.
    AWP
}
