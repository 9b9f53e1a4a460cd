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
