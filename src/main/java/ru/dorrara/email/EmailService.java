package ru.dorrara.email;

import java.util.function.BiConsumer;
import java.util.function.Function;

import ru.dorrara.email.impl.EmailBuilderImpl;
import ru.dorrara.email.impl.EmailServiceImpl;
import ru.dorrara.utils.U;

public class EmailService {

    /**
     * SMTP server, использумый для отправки e-mail
     */
    public static final String SMTP_HOST           = "ri.mail.smtp.host";
    /**
     * Порт SMTP сервера, использумый для отправки e-mail
     */
    public static final String SMTP_PORT           = "ri.mail.smtp.port";
    /**
     * Параметр e-mail по умолчанию: адрес, от имени которого будет отправлено сообщение
     */
    public static final String DEFAULT_FROM_ADDR   = "ri.mail.default_from_addr";
    /**
     * Параметр e-mail по умолчанию: имя, от имени которого будет отправлено сообщение
     */
    public static final String DEFAULT_FROM_NAME   = "ri.mail.default_from_name";
    /**
     * Mail debug parameter
     */
    public static final String SMTP_DEBUG          = "ri.mail.smtp.debug";
    /**
     * SMTP авторизация (Login)
     */
    public static final String SMTP_LOGIN          = "ri.mail.smtp.login";
    /**
     * SMTP авторизация (password)
     */
    public static final String SMTP_PASSWORD       = "ri.mail.smtp.password";

    /**
     * Shared, unsynchronized global; changes affect every later newBuilder and send call that does
     * not pass its own supplier.
     */
    private static Function<String, Object> defaultSettingsSupplier = null;

    /**
     * Установка параметров, используемых в Email-сервисе
     *
     * @param settingsSupplier - функция, возвращающая значения параметров. Может вернуть null.
     * @return - предыдущая версия функции поставщика параметров
     */
    public static Function<String, Object> setDefaultSettingsSupplier(Function<String, Object> settingsSupplier) {

        Function<String, Object> old = defaultSettingsSupplier;

        defaultSettingsSupplier = settingsSupplier;

        return old;
    }

    public static Function<String, Object> getDefaultSettingsSupplier() {
        return defaultSettingsSupplier;
    }

    /**
     * Создание нового построителя e-mail
     */
    public static IEmailBuilder newBuilder() {
        // The default supplier is read when the builder is created, so replacing it later does not
        // affect builders already made.
        return new EmailBuilderImpl(getDefaultSettingsSupplier());
    }

    public static IEmailBuilder newBuilder(Function<String, Object> settingsSupplier) {
        return new EmailBuilderImpl(settingsSupplier);
    }

    /**
     * Отправка e-mail, использумя параметры по умолчанию
     * @param email - параметры e-mail
     * @param listener - обработчик прогрессa отправки
     */
    public static void send(IEmail email, BiConsumer<Integer, String> listener) throws EmailException{
        // Passes the default supplier through as is, which may be null.
        EmailServiceImpl.instance().send(email, defaultSettingsSupplier, listener);
    }

    /**
     * Отправка e-mail
     * @param email - параметры e-mail
     * @param settingsSupplier - функция, возвращающая значения параметров. Может вернуть null.
     * @param listener - обработчик прогрессa отправки
     */
    public static void send(IEmail email, Function<String, Object> settingsSupplier, BiConsumer<Integer, String> listener) throws EmailException{
        // A null supplier falls back to the current default supplier.
        EmailServiceImpl.instance().send(email, U.nvl(settingsSupplier, getDefaultSettingsSupplier()), listener);
    }
}
