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

-- Get_LongOps_Info (fx.app.lo.LOTask): progress of the latest long operation of a session, read from
-- the stand-in table SESSION_LONGOPS (the columns of Oracle's V$SESSION_LONGOPS that it returns).
CREATE TABLE IF NOT EXISTS SESSION_LONGOPS (
    SID              NUMBER(19) NOT NULL,
    OPNAME           VARCHAR2(64),
    MESSAGE          VARCHAR2(512),
    SOFAR            NUMBER(10),
    TOTALWORK        NUMBER(10),
    START_TIME       TIMESTAMP,
    LAST_UPDATE_TIME TIMESTAMP,
    ELAPSED_SECONDS  NUMBER(10),
    TIME_REMAINING   NUMBER(10)
);
CREATE ALIAS IF NOT EXISTS GET_LONGOPS_INFO FOR 'stubs.LongOps.getLongOpsInfo';
