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

-- Passwords of the database users (XXI_USER.PSWD): SA logs on with "pw"; the form upper-cases what is typed.
INSERT INTO XXI_USER.PSWD (CUSRLOGNAME, CON_TYPE, PSWD, DO_CHPSWD) VALUES ('SA', 'F', XXI_CHECKSUM('PW'), 0);

-- Branches with departments (switch branch); SA works in branch 10, department 1.
INSERT INTO smr_mf (idsmr, csmrname, dsmrclose) VALUES
    ('1', 'Головной офис', NULL), ('2', 'Северный филиал', NULL), ('10', 'Южный филиал', NULL),
    ('3', 'Западный филиал', DATE '2020-01-01');
INSERT INTO otd_mf (idsmr, iotdnum, cotdname, dotdclose) VALUES
    ('1', 1, 'Операционный отдел', NULL), ('1', 2, NULL, NULL), ('10', 1, 'Касса', NULL),
    ('10', 2, 'Кредитный отдел', DATE '2021-06-01'), ('3', 1, 'Касса', DATE '2020-01-01');
INSERT INTO usr (cusrlogname, idsmr, iusrbranch) VALUES ('SA', '10', 1), ('IVANOV', '1', NULL);
-- Currencies and calendars of the date picker (JInvCalendar).
INSERT INTO cur (CCURISO) VALUES ('EUR'), ('RUB'), ('USD');
INSERT INTO cal_module (CCODE, ITYPE) VALUES ('CREDIT', 0), ('DEPOSIT', 0), ('MOSCOW', 1);
