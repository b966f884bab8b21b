/*
 * Loads one image file into a database row chosen by a person ID. It takes the database, user,
 * password, person ID and file path from the command line and connects through the DB2 JDBC
 * driver. It checks the file size against a limit, then runs two UPDATE statements on the same
 * connection: one sets the image type from the file extension, the next streams the file bytes.
 * Finally it closes the stream, the statement and the connection.
 */
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

// LoadCustomerImage - load a customer image file into an existing database table
public class LoadCustomerImage {
    // Usage:
    //  java LoadCustomerImage <database> <userID> <password> <personid> < file>

    public final int MAX_FILE_LENGTH = 10240;  // The maximum size of image file

	/**
	 * The table and column names below are joined into the SQL text, while the image type, person
	 * ID and data are bound as parameters.
	 */
	private String database = "";
	private String user = "";
	private String password = "";
	private String personid = "";
	private String filename = "";
	private String table = "CUSTPROFILE";
	private String column_imagetype = "imagetype";	
	private String column_imagedata = "imagedata";

	public static void main(String[] args) {
            new LoadCustomerImage(args);
	    System.exit(0);	
        }

	public LoadCustomerImage(String[] argv) {
	   // Any other argument count prints the usage line and exits with status 0.
	   if (argv.length == 5) {
	       database = argv[0];
	       user = argv[1];
	       password = argv[2];
	       personid = argv[3];
	       filename = argv[4];
	   } else {
               System.out.println("usage: java LoadCustomerImage <database> <userID> <password> <personid> < file>");
               System.exit(0);
	   }
		
	   // Loading db2 JDBC driver
	   try {
                // A missing driver is only reported, so the code still goes on to getConnection.
                Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
           } catch (ClassNotFoundException e) {
		System.err.print("ClassNotFoundException: ");
		System.err.println(e.getMessage());
	   }

	   // Create url and get connection.
	   String url = "jdbc:db2:" + database;
           Connection con = null;
	   try {
                con = DriverManager.getConnection(url, user, password);
           } catch (Exception e) {
		System.out.println("   Exception from getConnection() =" +e.toString());
           }

	   // If no connection was made, the whole load and close sequence is skipped.
	   if (con != null) {
	        PreparedStatement sqlPS = null;
		FileInputStream mFile = null;
                int fileLength = 0;

		File imageFile = new File(filename);
                // Check the image file size
                if (imageFile != null && imageFile.isFile()) {
                    // A missing file leaves fileLength at 0, which passes the size check, so the
                    // failure then surfaces when the stream is opened below.
                    fileLength = (int)imageFile.length();
                } else {
                    System.out.println("no file: " + filename + " is found");
                }
                // The limit is inclusive, so a 10240-byte file is loaded and a 10241-byte file is
                // rejected.
                if (fileLength <= MAX_FILE_LENGTH) {
                    // Update data
		    try {
		         // Update image type from the file extension
	                 String imageName = imageFile.getName();
			 String imgtype = " ";
			 if (imageName!=null) {
		             // The type is the text after the last dot, so "photo.v1.jpg" gives "jpg". A
		             // name with no dot keeps the single-space type.
		             int ind = imageName.lastIndexOf(".");
			     if (ind >= 0) 
		                 imgtype = imageName.substring(ind+1);
			 }

			 // Open the file before any update, so a missing file changes no row
			 mFile = new FileInputStream(imageFile);

	                 sqlPS = con.prepareStatement("UPDATE "+table+" SET "+column_imagetype+"= ? "+" WHERE personid = ?");
	                 sqlPS.setString(1, imgtype);
	                 sqlPS.setString(2, personid);
                         // The update count is not read, so a person ID that matches no row still
                         // reaches the success message.
                         sqlPS.execute();
                         sqlPS.close();

			 // Update image data
	                 sqlPS = con.prepareStatement("UPDATE "+table+" SET "+column_imagedata+"= ? "+" WHERE personid = ?");
	                 // Exactly fileLength bytes are streamed from the stream opened before the
	                 // first update.
	                 sqlPS.setBinaryStream(1, mFile, fileLength);
	                 sqlPS.setString(2, personid);
                         sqlPS.execute();

		
                         System.out.println("customer image for "+personid+" was loaded from file "+filename);
                         System.out.println("  ");
                    } catch (Exception e) {
		        System.out.println("   Exception in retrieve/update data =" +e.toString());
                    } finally {
		        // The stream and the statement are closed on both success and failure, before the
		        // connection is closed below.
		        if (mFile != null) {
			    try {
		   	         mFile.close();
                                 mFile =  null;
		            } catch (Exception e) 
			     {
			     }
		        }
		        if (sqlPS != null) {
		            try {
                                 sqlPS.close();
                            } catch (Exception e) {
			        System.out.println("   Exception from sqlStatement.close() =" +e.toString());
                            }
                        }
		    }
                } else 
                {   
                    System.out.println("file: "+filename+" length("+fileLength+") is greater than maximun length("+MAX_FILE_LENGTH+")");
                }

                try {
		     con.close();
		     con = null;
                } catch (Exception e) {
		    System.out.println("   Exception from close() =" +e.toString());
		    con = null;
                }
	   }
        }
}
