/*
 * Checks what LoadCustomerImage writes into CUSTPROFILE in a database file under target. Each test
 * starts from a fresh table holding two rows for person 1001 and one for 1002. It calls
 * LoadCustomerImage through load, then reads the type and bytes back with rows and compares them
 * as strings.
 */
import static org.junit.Assert.assertEquals;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// LoadCustomerImageTest - runs LoadCustomerImage through the DB2 stand-in on a database under target/
public class LoadCustomerImageTest {
    private final String database = "target/testdb";
    private Connection con;

    @Before
    public void createTable() throws Exception {
        // Opening target/testdb here also creates the file, which DB2Driver's IFEXISTS=TRUE URL
        // needs before it will connect.
        con = DriverManager.getConnection("jdbc:h2:./" + database, "db2admin", "db2admin");
        // The file outlives each test, so leftovers from the previous test are dropped before the
        // schema script recreates CUSTPROFILE.
        con.createStatement().execute("DROP ALL OBJECTS");
        RunScript.execute(con, new FileReader("src/main/sql/custprofile.sql"));
        PreparedStatement insertPS = con.prepareStatement("INSERT INTO CUSTPROFILE (personid) VALUES (?)");
        // The duplicate 1001 rows check that every row of the person is updated, while the 1002
        // row must stay untouched.
        for (String personid : new String[] {"1001", "1001", "1002"}) {
            insertPS.setString(1, personid);
            insertPS.execute();
        }
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    // Writes target/<name> with length bytes and loads it for 1001
    private String load(String name, int length, String password) throws Exception {
        byte[] data = new byte[length];
        // The cast wraps above 127, so for example i = 300 gives 44, and large files still hold a
        // varied pattern.
        for (int i = 0; i < length; i++)
            data[i] = (byte) i;
        Files.write(Paths.get("target", name), data);
        new LoadCustomerImage(new String[] {database, "db2admin", password, "1001", "target/" + name});
        // This is the same Arrays.toString form that rows produces, so the lists compare directly.
        return Arrays.toString(data);
    }

    // imagetype and imagedata of every row of personid
    private List<String> rows(String personid) throws Exception {
        PreparedStatement selectPS = con.prepareStatement("SELECT imagetype, imagedata FROM CUSTPROFILE WHERE personid = ?");
        selectPS.setString(1, personid);
        ResultSet rs = selectPS.executeQuery();
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(1));
            // A NULL column gives a null array, which Arrays.toString turns into the string
            // "null".
            values.add(Arrays.toString(rs.getBytes(2)));
        }
        return values;
    }

    @Test
    public void loadsTypeAndBytesIntoEveryRowOfThePerson() throws Exception {
        // The expected type is jpg, the text after the last dot rather than the first.
        String data = load("face.v2.jpg", 300, "db2admin");
        assertEquals(Arrays.asList("jpg", data, "jpg", data), rows("1001"));
        assertEquals(Arrays.asList(null, "null"), rows("1002"));
    }

    @Test
    public void loadsUpToMaxFileLengthOnly() throws Exception {
        String data = load("limit.png", 10240, "db2admin");
        // One byte over the 10240 limit is not stored, so the limit.png load stays in place.
        load("over.gif", 10241, "db2admin");
        assertEquals(Arrays.asList("png", data, "png", data), rows("1001"));
    }

    @Test
    public void nameWithoutDotStoresSpace() throws Exception {
        String data = load("photo", 10, "db2admin");
        assertEquals(Arrays.asList(" ", data, " ", data), rows("1001"));
    }

    @Test
    public void missingFileKeepsTheLoadedImage() throws Exception {
        String data = load("face.jpg", 10, "db2admin");
        new LoadCustomerImage(new String[] {database, "db2admin", "db2admin", "1001", "target/missing.png"});
        assertEquals(Arrays.asList("jpg", data, "jpg", data), rows("1001"));
    }

    @Test
    public void wrongPasswordLoadsNothing() throws Exception {
        load("face.jpg", 10, "wrong");
        assertEquals(Arrays.asList(null, "null", null, "null"), rows("1001"));
    }
}
