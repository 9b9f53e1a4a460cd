package ru.dorrara.db.session.xxi;

import java.net.PasswordAuthentication;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.Properties;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Псевдо-подключение: вход с логином и паролем пользователя приложения, запрос на сервере
 * реальной учётной записи БД этого пользователя.
 */
public class XxiConnector {

    private static final Logger g_logger = LoggerFactory.getLogger(XxiConnector.class);

    /**
     * Функция пакета XXI_LOGON, возвращающая реальную учётную запись в виде "login/password".
     */
    private static final String SQL_GET_ACCOUNT = "{? = call XXI_LOGON.Get_Account(?)}";

    /**
     * @param resultHandler получает соединение пользователя и ответ сервера до закрытия соединения; может быть null
     * @return реальные логин и пароль БД
     */
    public static PasswordAuthentication login(String connectUrl, String login, String password, Properties info,
            BiFunction<Connection, Object, Object> resultHandler) throws Exception {

        // Properties(info) uses info only as defaults, so the user and password set here take
        // precedence and info itself is left unchanged.
        Properties p = new Properties(info);
        p.setProperty("user", login);
        p.setProperty("password", password);

        try (Connection c = DriverManager.getConnection(connectUrl, p);
             CallableStatement cs = c.prepareCall(SQL_GET_ACCOUNT)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, login);
            cs.execute();
            String account = cs.getString(1);

            // The handler runs while the connection is still open and before the account is
            // checked, so it may receive a null account.
            if (resultHandler != null) {
                resultHandler.apply(c, account);
            }

            // The account must be "login/password" with a non-empty login. It is split at the
            // first slash, so "u/p/q" gives login "u" and password "p/q". A null account, one with
            // no slash or one with a leading slash fails.
            int slashIndex = account == null ? -1 : account.indexOf('/');
            if (slashIndex <= 0) {
                throw new IllegalStateException("[Inv-Common] - Pseudo logon: no database account for the user '" + login + "'");
            }
            g_logger.debug("Pseudo logon of '{}' done", login);
            return new PasswordAuthentication(account.substring(0, slashIndex), account.substring(slashIndex + 1).toCharArray());
        }
    }

}
