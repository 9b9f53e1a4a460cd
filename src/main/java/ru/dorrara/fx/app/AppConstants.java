package ru.dorrara.fx.app;

/**
 * Системные свойства приложения
 *
 */
public interface AppConstants {
    /**
     * Системные константы
     * */
    String BASE_DB_URL = "ru.dorrara.base_db_url";
    String START_CLASS = "ru.dorrara.start_class";
    String START_METHOD = "ru.dorrara.start_method";
    /**
     * The value stored under this key is an Integer user id.
     */
    String USER_ID = "ru.dorrara.userid"; // (Integer) user id
    String LOGIN = "login";
    String PASSWORD = "password";
    String DB = "db";
    /**
     * The key string is spelled "pseudoConnecton"; lookups must match that exact spelling.
     */
    String PSEUDO_CONNECTION = "pseudoConnecton";
    String ARCHITECT_MODE = "architect_mode";
    String ORACLE_TNS_ADMIN = "oracle.net.tns_admin";
    String TNS_ADMIN = "tns_admin";
    String DB_TOOLS = "ru.dorrara.db_tools";
    String CONSOLE_LOGGING = "console_logging";
    String MIDDLE_DRV_SERVER = "ru.dorrara.middle_drv_server";//спец код для драйверов в центре обработки

    //key in Java sys.prop && --> OptionName in PRP
    String VIEW_MODE = "ru.dorrara.view_mode";//рисует экраны в режиме SMR_VIEW
    String LOGGER_FOLDER = "ru.dorrara.logpath";//место размещения лог файлов
    String SMR_CUR = "ru.dorrara.app.csmrcur";///персональные настройки пользователя подключаем при запуске приложения

    String PRP_CHECK_XXI_UPGRADE_DISABLE = "ru.dorrara.check_xxi_upgrade_disable";//Отключить проверку обновлений ядра при старте
    /**
     * When set, login skips initialising user name, password, repository and start bindings, and
     * bypasses the property cache.
     */
    String PRP_USE_TOKEN_4_LOGIN="ru.dorrara.use_token";//Использовать Страж при входе в приложение -  не инициализировать имя пользователя, пароль, привязки к репозиторию и старту и не использовать кэш со свойствами

}
