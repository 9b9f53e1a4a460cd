package ru.dorrara.fx.app;

/**
 * Проверяемое исключение приложения: работа формы или сервиса не может быть продолжена.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

}
