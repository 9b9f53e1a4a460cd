/*
 * Maps annotated entity classes to H2 tables and drives the DAO that EntityMetadataFactory builds
 * for them. Columns, keys and sequences come from JPA annotations on the getters, and NamedClient
 * reroutes DML to a Java alias and an XML script. The class shares one TaskContext; it creates the
 * tables, the sequence and the alias before all tests and removes them after. Each test uses its
 * own key values (1, 2, 3, 4 and 5, 999, and pairs with A = 1) so that tests in any order do not
 * meet each other's rows.
 */
package ru.dorrara.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.StoredProcedureParameter;
import javax.persistence.Table;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;

/**
 * Entity metadata and DAO on the H2 stand-in; the entities and their tables are test data.
 */
public class EntityDaoTest {

    @Table(name = "ENT_CLIENT")
    public static class Client {
        private Long id;
        private String name, note;
        private BigDecimal amount;

        /**
         * The sequence named here supplies ID when an inserted Client has a null key.
         */
        @Id
        @Column(name = "ID")
        @SequenceGenerator(name = "ENT_CLIENT_SEQ")
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }

        @Column(name = "NAME")
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        @Column(name = "AMOUNT")
        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }

        /** A get/set pair without @Column. */
        public String getNote() { return note; }
        public void setNote(String note) { this.note = note; }
    }

    /** Insert through an H2 alias, update and delete through a $PL/SQL$ XML script, no locking. */
    @Table(name = "ENT_CLIENT")
    @NamedStoredProcedureQueries({
        // The parameters are named by column in the order insertClient takes them; the Connection
        // argument is supplied by H2 to an alias method whose first parameter is a Connection.
        @NamedStoredProcedureQuery(name = "insert", procedureName = "ENT_CLIENT_INS", parameters = {
            @StoredProcedureParameter(name = "ID", type = Long.class),
            @StoredProcedureParameter(name = "NAME", type = String.class)}),
        @NamedStoredProcedureQuery(name = "update", procedureName = "$PL/SQL$client-dml.xml"),
        @NamedStoredProcedureQuery(name = "delete", procedureName = "$PL/SQL$client-dml.xml"),
        @NamedStoredProcedureQuery(name = "lock", procedureName = "$NONE$")})
    public static class NamedClient extends Client {
    }

    @Table(name = "ENT_PAIR")
    public static class KeyPair {
        private Long a, b;

        @Id @Column(name = "A")
        public Long getA() { return a; }
        public void setA(Long a) { this.a = a; }

        @Id @Column(name = "B")
        public Long getB() { return b; }
        public void setB(Long b) { this.b = b; }
    }

    @Table(name = "ENT_PAIR")
    public static class NoKey {
        private Long a;

        @Column(name = "A")
        public Long getA() { return a; }
        public void setA(Long a) { this.a = a; }
    }

    /** The procedure behind the ENT_CLIENT_INS alias. */
    public static void insertClient(Connection c, Long id, String name) throws Exception {
        // Binds ID and NAME only, so AMOUNT stays null for rows inserted through the alias.
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO ENT_CLIENT(ID, NAME) VALUES (?, ?)")) {
            ps.setLong(1, id);
            ps.setString(2, name);
            ps.executeUpdate();
        }
    }

    /**
     * The connection of this single context is shared by every test, and the setup and teardown
     * use it too.
     */
    private static TaskContext tc;

    @BeforeAll
    static void tables() throws Exception {
        StandIn.login();
        tc = new TaskContext();
        try (Statement st = tc.getConnection().createStatement()) {
            st.execute("CREATE TABLE ENT_CLIENT (ID NUMBER PRIMARY KEY, NAME VARCHAR2(30), AMOUNT NUMBER)");
            // Starting at 100 keeps generated keys clear of the keys the tests give by hand.
            st.execute("CREATE SEQUENCE ENT_CLIENT_SEQ START WITH 100");
            st.execute("CREATE TABLE ENT_PAIR (A NUMBER, B NUMBER, PRIMARY KEY (A, B))");
            // The alias points at the static insertClient method below by its full class and
            // method name.
            st.execute("CREATE ALIAS ENT_CLIENT_INS FOR 'ru.dorrara.meta.EntityDaoTest.insertClient'");
        }
    }

    @AfterAll
    static void drop() throws Exception {
        // The rows the tests wrote are undone before the DDL drops the objects.
        tc.rollback();
        try (Statement st = tc.getConnection().createStatement()) {
            st.execute("DROP TABLE ENT_CLIENT");
            st.execute("DROP SEQUENCE ENT_CLIENT_SEQ");
            st.execute("DROP TABLE ENT_PAIR");
            st.execute("DROP ALIAS ENT_CLIENT_INS");
        }
    }

    /**
     * The key type is widened to Serializable so that a Long and a composite Map can both be
     * passed as IDs.
     */
    private static <P> IEntityDao<P, Serializable> dao(Class<P> c) {
        return EntityMetadataFactory.getEntityMetaData(c).getEntityDao(tc);
    }

    /**
     * Every sample gets an AMOUNT of 10, so inserts always write all three columns.
     */
    private static Client client(Long id, String name) {
        Client c = new Client();
        c.setId(id);
        c.setName(name);
        c.setAmount(BigDecimal.TEN);
        return c;
    }

    /**
     * Reads the first column of the first row as a long.
     */
    private static long count(String sql) throws Exception {
        try (Statement st = tc.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void metadataReadsKeyColumnsTableAndMapsRows() throws Exception {
        IEntityMetaData<Client> md = EntityMetadataFactory.getEntityMetaData(Client.class);
        assertEquals("ENT_CLIENT", md.getTableName());
        assertEquals("ENT_CLIENT_SEQ", md.getIDList().get(0).getColumnInfo().getSequenceName());
        // the get/set pair without @Column is a property, not a column
        assertEquals(Set.of("ID", "NAME", "AMOUNT", "note"), md.getPropertiesMap().keySet());
        // The columns map keeps only the three annotated columns, keyed by their column names.
        assertEquals(Set.of("ID", "NAME", "AMOUNT"), md.getColumnsMap().keySet());
        // The SELECT aliases match the column names, which is how the row mapper finds each value.
        try (Statement st = tc.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT 7 ID, 'Ivan' NAME, 1.5 AMOUNT FROM DUAL")) {
            rs.next();
            Client c = md.getRowMapper().mapRow(rs, 0);
            assertEquals(7L, c.getId());
            assertEquals("Ivan", c.getName());
            assertEquals(new BigDecimal("1.5"), c.getAmount());
        }
    }

    @Test
    void generatedDmlAndLoads() {
        IEntityDao<Client, Serializable> dao = dao(Client.class);
        dao.insert(client(1L, "Ivan"));
        assertEquals("Ivan", dao.getById(1L).getName());

        Client c = client(1L, "Petr");
        dao.update(c);
        // get takes a sample entity and looks the row up by that sample's key; the null name does
        // not matter.
        assertEquals("Petr", dao.get(client(1L, null)).getName());

        // The diff maps a column to its old and new value, and the new value "Oleg" is written
        // even though the entity still says "Petr".
        dao.update(c, Map.of("NAME", Pair.makePair("Petr", "Oleg")));
        assertEquals("Oleg", dao.getById(1L).getName());

        dao.delete(c);
        assertNull(dao.getById(1L));
        dao.insert(c);
        dao.deleteById(1L);
        assertNull(dao.getById(1L));
    }

    @Test
    void dmlThroughNamedProcedureAndXmlScript() throws Exception {
        IEntityDao<NamedClient, Serializable> dao = dao(NamedClient.class);
        NamedClient c = new NamedClient();
        c.setId(2L);
        c.setName("Ivan");
        // The lock query is mapped to $NONE$, so locking a row that does not exist yet does not
        // fail.
        dao.lock(c);
        dao.insert(c);
        c.setName("Petr");
        dao.update(c);
        // NamedClient uses the same table, so a plain Client DAO reads back what the script wrote.
        assertEquals("Petr", dao(Client.class).getById(2L).getName());
        dao.delete(c);
        assertEquals(0, count("SELECT COUNT(*) FROM ENT_CLIENT WHERE ID = 2"));
    }

    @Test
    void sequenceFillsOnlyAMissingKey() throws Exception {
        IEntityDao<Client, Serializable> dao = dao(Client.class);
        dao.insert(client(3L, "given"));
        dao.insert(client(null, "generated"));
        // A key that is already set is kept as given.
        assertEquals(3, count("SELECT ID FROM ENT_CLIENT WHERE NAME = 'given'"));
        // The null key is taken from the sequence, so it equals the sequence's current value in
        // this session.
        assertEquals(count("SELECT ENT_CLIENT_SEQ.CURRVAL FROM DUAL"), count("SELECT ID FROM ENT_CLIENT WHERE NAME = 'generated'"));
    }

    @Test
    void diffTouchingTheKeyFindsTheRowByTheOldKey() {
        IEntityDao<Client, Serializable> dao = dao(Client.class);
        dao.insert(client(4L, "old"));
        Client c = client(5L, "new");
        // The diff moves ID from 4 to 5 and also carries note, a property that has no column.
        dao.update(c, Map.of("ID", Pair.makePair(4L, 5L), "NAME", Pair.makePair("old", "new"), "note", Pair.makePair(null, "x")));
        // The update finds the row by the old key 4 and rewrites it under 5, so no row keeps key
        // 4.
        assertNull(dao.getById(4L));
        assertEquals("new", dao.getById(5L).getName());
    }

    @Test
    void missingRowAndMissingKey() {
        IEntityDao<Client, Serializable> dao = dao(Client.class);
        // An absent key gives null instead of an exception, for both kinds of lookup.
        assertNull(dao.getById(999L));
        assertNull(dao.get(client(999L, null)));
        // Deleting an absent key does not throw.
        dao.deleteById(999L);
        // Without a key column, a lookup by ID fails with DAOException.
        assertThrows(DAOException.class, () -> dao(NoKey.class).getById(1L));
    }

    @Test
    void deleteByCompositeId() throws Exception {
        IEntityDao<KeyPair, Serializable> dao = dao(KeyPair.class);
        // Inserts the rows (1, 1) and (1, 2).
        for (long b = 1; b <= 2; b++) {
            KeyPair p = new KeyPair();
            p.setA(1L);
            p.setB(b);
            dao.insert(p);
        }
        // A composite ID is given as a map from key column to value.
        dao.deleteById((Serializable) Map.of("A", 1L, "B", 2L));
        // Only (1, 2) is deleted, so one row with A = 1 remains.
        assertEquals(1, count("SELECT COUNT(*) FROM ENT_PAIR WHERE A = 1"));
        assertEquals(0, count("SELECT COUNT(*) FROM ENT_PAIR WHERE B = 2"));
    }
}
