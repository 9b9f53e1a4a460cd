package ru.dorrara.fx.form.valid;

/**
 * Проверка значения; validate возвращает null, если значение верно, иначе Result с сообщением или
 * исключением.
 */
public interface Validator {

    /**
     * Null means valid. Any non-null Result is a failure, even if its message is null.
     */
    Result validate(Object obj);

    /**
     * Итог неуспешной проверки.
     */
    class Result {

        private final String message;
        private final Exception exception;

        /**
         * @param source  проверявшийся объект (элемент формы) или null; форме достаточно сообщения
         * @param message сообщение пользователю
         */
        public Result(Object source, String message) {
            // The source argument is not kept; only the message is stored.
            this.message = message;
            this.exception = null;
        }

        /**
         * Проверка не выполнена из-за ошибки.
         */
        public Result(Exception exception) {
            // The exception must not be null. Its message may be null, and getException() is
            // non-null only when this constructor is used.
            this.message = exception.getMessage();
            this.exception = exception;
        }

        public String getMessage() {
            return message;
        }

        public Exception getException() {
            return exception;
        }
    }

}
