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

-- Users of the applications with their branch (fx.form.dialogbranch.DialogBranchDAO, SMR_AppProperties).
CREATE TABLE usr (
    cusrlogname VARCHAR2(30) PRIMARY KEY,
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
