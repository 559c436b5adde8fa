package model.dao;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import garlavan.shared.model.Auction;

/**
 * The tests' database: garlavan_test on the local MariaDB, made afresh from
 * garlavan-schema.sql once per run.
 */
public class WebDatabase {

    static final String SERVER = "jdbc:mariadb://127.0.0.1:3306/";

    /**
     * Set after the first connect, so the drop and rebuild happen once per JVM; synchronized stops
     * a second thread from rebuilding too.
     */
    private static boolean created;

    public static synchronized Connection connect() throws Exception {
        if (!created) {
            create("garlavan_test", true);
            created = true;
        }
        // Connects as root with no password.
        return DriverManager.getConnection(SERVER + "garlavan_test", "root", null);
    }

    /**
     * Creates the database with the schema; an existing one is dropped first, or kept as it is.
     */
    static void create(String database, boolean dropExisting) throws Exception {
        Connection con = DriverManager.getConnection(SERVER, "root", null);
        try {
            Statement st = con.createStatement();
            if (dropExisting) {
                st.executeUpdate("DROP DATABASE IF EXISTS " + database);
            }
            // IF NOT EXISTS keeps a database that was not dropped.
            st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + database);
            st.execute("USE " + database);
            // The live_auctions table marks a loaded schema; if it is present, the script is not
            // run again.
            ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'live_auctions'");
            boolean hasSchema = rs.next();
            rs.close();
            if (!hasSchema) {
                InputStream in = WebDatabase.class.getResourceAsStream("/garlavan-schema.sql");
                // "\\A" reads the whole file as one token. Statements split where ";" ends a line,
                // so a ";" inside a line stays in its statement.
                String[] statements = new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";\\s*\n");
                for (int i = 0; i < statements.length; i++) {
                    // Chunks holding only "--" comments or blanks are skipped; the others run with
                    // their comments in place.
                    if (statements[i].replaceAll("--[^\n]*", "").trim().length() > 0) {
                        st.execute(statements[i]);
                    }
                }
            }
        } finally {
            con.close();
        }
    }

    /**
     * Stores an auction with only a title, a date and a start time, and returns its id.
     */
    static int newAuction(Connection con, String title, String status) throws Exception {
        Auction auction = new Auction();
        auction.setTitle(title);
        auction.setAuctionStatus(status);
        auction.setDate(java.sql.Date.valueOf("2030-05-01"));
        auction.setStartTime(java.sql.Time.valueOf("10:00:00"));
        return AuctionDAO.insert(con, auction);
    }
}
