-- Sample rows of the stand-in database, used by the README start and by the tests.

-- Database users: SA (the real account) and IVANOV (an application user that logs on by pseudo log-on).
CREATE USER IF NOT EXISTS SA PASSWORD 'pw' ADMIN;
CREATE USER IF NOT EXISTS IVANOV PASSWORD 'secret' ADMIN;
ALTER USER SA SET PASSWORD 'pw';
ALTER USER IVANOV SET PASSWORD 'secret';
INSERT INTO XXI_LOGON.ACCOUNT (CUSRLOGNAME, REAL_LOGIN, REAL_PASSWORD) VALUES ('IVANOV', 'SA', 'pw');

-- Menu XXI of the main window (--ru.dorrara.menu=XXI): "Сервис" with change password and switch branch.
INSERT INTO xmnb (imnbid, cmnbmna, cmnbname, cmnbitem, imnbref, iMnbNum, iGrNum, iOrdBy, cJava_Class, cJava_Method) VALUES
    (1, 'XXI', 'Сервис', 'SERVICE', NULL, 1, 1, 1, NULL, NULL),
    (2, 'XXI', 'Сменить пароль', 'CH_PSWD', 1, 1, 1, 1, 'ru.dorrara.fx.app.user.UserService', 'changePassword'),
    (3, 'XXI', 'Сменить филиал', 'CH_BRANCH', 1, 1, 1, 2, 'ru.dorrara.fx.form.dialogbranch.DialogBranch', 'showDialog');
