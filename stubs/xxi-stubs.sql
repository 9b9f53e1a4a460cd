-- Stand-ins for the Oracle packages and stored routines that the code calls by name: one H2
-- schema per package, one alias per routine, bound to a Java method in stubs/java/stubs.

-- XXI_LOGON: the real database account of an application user (pseudo log-on, XxiConnector).
CREATE SCHEMA IF NOT EXISTS XXI_LOGON;
CREATE TABLE IF NOT EXISTS XXI_LOGON.ACCOUNT (
    CUSRLOGNAME VARCHAR(30) PRIMARY KEY,
    REAL_LOGIN VARCHAR(30) NOT NULL,
    REAL_PASSWORD VARCHAR(30) NOT NULL
);
CREATE ALIAS IF NOT EXISTS XXI_LOGON.GET_ACCOUNT FOR 'stubs.XxiLogon.getAccount';

-- XXI_CheckSum and XXI_USER: passwords of the database users (change password, fx.app.user.chpswd).
CREATE ALIAS IF NOT EXISTS XXI_CHECKSUM FOR 'stubs.XxiUser.checkSum';
CREATE SCHEMA IF NOT EXISTS XXI_USER;
CREATE TABLE IF NOT EXISTS XXI_USER.PSWD (
    CUSRLOGNAME VARCHAR(30) PRIMARY KEY,
    CON_TYPE CHAR(1) NOT NULL,
    PSWD VARCHAR(100) NOT NULL,
    DO_CHPSWD NUMBER(1) DEFAULT 0 NOT NULL
);
CREATE ALIAS IF NOT EXISTS XXI_USER.CHPSWD_INIT FOR 'stubs.XxiUser.chPswdInit';
CREATE ALIAS IF NOT EXISTS XXI_USER.SET_UP_PASSWORD FOR 'stubs.XxiUser.setUpPassword';
CREATE ALIAS IF NOT EXISTS XXI_USER.GET_ERRORMESSAGE FOR 'stubs.XxiUser.getErrorMessage';
