-- Sample rows of the stand-in database, used by the README start and by the tests.

-- Database users: SA (the real account) and IVANOV (an application user that logs on by pseudo log-on).
CREATE USER IF NOT EXISTS SA PASSWORD 'pw' ADMIN;
CREATE USER IF NOT EXISTS IVANOV PASSWORD 'secret' ADMIN;
ALTER USER SA SET PASSWORD 'pw';
ALTER USER IVANOV SET PASSWORD 'secret';
INSERT INTO XXI_LOGON.ACCOUNT (CUSRLOGNAME, REAL_LOGIN, REAL_PASSWORD) VALUES ('IVANOV', 'SA', 'pw');
