-- Stand-in for the Oracle database: run by the H2 URL's INIT on every connection; the schema,
-- the stand-in routines and the sample rows are created once (stubs.StubDb.init).
CREATE ALIAS IF NOT EXISTS STUB_INIT FOR 'stubs.StubDb.init';
CALL STUB_INIT();
