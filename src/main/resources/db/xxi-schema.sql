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
