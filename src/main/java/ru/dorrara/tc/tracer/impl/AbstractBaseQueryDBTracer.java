package ru.dorrara.tc.tracer.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

/**
 * Основа обработчиков прокси соединения, через которые идут запросы к БД.
 */
public abstract class AbstractBaseQueryDBTracer implements InvocationHandler {

    /**
     * Снимает обёртки отражения, чтобы вызывающий видел исходное исключение драйвера.
     */
    protected static Throwable unwrapThrowable(Throwable t) {
        // Nested reflective calls can wrap more than once, so the loop unwraps every level. A
        // wrapper with no cause is returned as it is.
        Throwable th = t;
        while (true) {
            if (th instanceof InvocationTargetException && th.getCause() != null) {
                th = th.getCause();
            } else {
                return th;
            }
        }
    }

}
