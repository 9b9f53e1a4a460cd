-- Tables, views and sequences that the program's jobs read, in the plainest form that H2 (MODE=Oracle)
-- accepts; the stand-in database runs it once when it is created.

-- Menu items of the applications (xxi.impl.XXIMenuLoader): cmnbmna is the menu code, imnbref the parent item.
CREATE TABLE xmnb (
    imnbid       NUMBER(10) PRIMARY KEY,
    cmnbmna      VARCHAR2(30) NOT NULL,
    cmnbname     VARCHAR2(250),
    cmnbitem     VARCHAR2(30),
    imnbref      NUMBER(10),
    iMnbNum      NUMBER(10),
    iGrNum       NUMBER(10),
    iOrdBy       NUMBER(10),
    cJava_Class  VARCHAR2(250),
    cJava_Method VARCHAR2(100),
    cParams      VARCHAR2(2000)
);

-- Users of the applications with their id and branch (fx.form.dialogbranch.DialogBranchDAO, SMR_AppProperties,
-- ACCESS_2.Get_Cur_User_ID).
CREATE TABLE usr (
    cusrlogname VARCHAR2(30) PRIMARY KEY,
    iusrid      NUMBER(10),
    idsmr       VARCHAR2(10),
    iusrbranch  NUMBER(10)
);

-- Branches (SMR) and their departments (the branch switch dialog); a date of closing marks a closed one.
CREATE TABLE smr_mf (
    idsmr     VARCHAR2(10) PRIMARY KEY,
    csmrname  VARCHAR2(250),
    dsmrclose DATE
);
CREATE TABLE otd_mf (
    idsmr     VARCHAR2(10) NOT NULL,
    iotdnum   NUMBER(10) NOT NULL,
    cotdname  VARCHAR2(250),
    dotdclose DATE,
    PRIMARY KEY (idsmr, iotdnum)
);

-- Marked rows of data sets (XXIDataSet, XXIDsMarkerDao): views in Oracle, plain tables here; one table
-- per mark mode (ROWID, one number key, two number keys, string key) and the marks saved as a filter.
CREATE TABLE IF NOT EXISTS V_JF_MRK (IMRKMARKERID NUMBER NOT NULL, RMRKROWID VARCHAR2(64) NOT NULL);
CREATE TABLE IF NOT EXISTS V_JF_MRK_ID (IDMARKER NUMBER NOT NULL, IDROW NUMBER NOT NULL);
CREATE TABLE IF NOT EXISTS V_JF_MRK_ID2 (IDMARKER NUMBER NOT NULL, IDROW NUMBER NOT NULL, IDAROW NUMBER NOT NULL);
CREATE TABLE IF NOT EXISTS V_JF_MRK_U (IDMARKER NUMBER NOT NULL, UROW VARCHAR2(4000) NOT NULL);
CREATE TABLE IF NOT EXISTS V_JF_MRK_TMP (IMRKMARKERID NUMBER NOT NULL, RMRKROWID VARCHAR2(64), IDMRKROW NUMBER,
    IDAMRKROW NUMBER, UMRKROW VARCHAR2(4000));

-- Saved filters of forms and data sets (XXIDsDao): the filter text, its parameters with defaults
-- ('&NAME' = macro UTIL.CallMacro), and the user groups a filter is set up for.
CREATE TABLE IF NOT EXISTS FRM_FILTER (ID NUMBER PRIMARY KEY, CWHEREBLK VARCHAR2(4000), CWHERENAME VARCHAR2(255),
    CAUTOSETUP VARCHAR2(255), CFORMNAME VARCHAR2(64), CBLOCKNAME VARCHAR2(64));
CREATE TABLE IF NOT EXISTS FRM_FILTER_PARAMETER (IDFILTER NUMBER NOT NULL, IPARAMNUM NUMBER NOT NULL,
    CPARAMDEFAULT VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS FRM_FILTER_ODB_GROUP (IDFILTER NUMBER NOT NULL, IDGROUP NUMBER NOT NULL);
CREATE TABLE IF NOT EXISTS ODB_GRP_MEMBER (GRP_ID NUMBER NOT NULL, IUSRID NUMBER NOT NULL);
-- Currencies (calendar of the kernel by currency, fx.form.controls.calendar.impl.PCurrency).
CREATE TABLE cur (
    CCURISO VARCHAR2(3) PRIMARY KEY
);

-- Calendars of modules (ITYPE = 0) and additional calendars (ITYPE = 1) (calendar.impl.PModule).
CREATE TABLE cal_module (
    CCODE VARCHAR2(30) PRIMARY KEY,
    ITYPE NUMBER(1) NOT NULL
);
