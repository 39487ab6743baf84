/*
 * Creates a MySQL database over JDBC and fills it by running a SQL script file. initializeDatabase
 * first creates the database through a connection to the server's mysql database. It then reads
 * the script line by line, skips lines that start with '#', and joins lines until one contains
 * ';'. In each statement it rewrites a fixed Windows path to AppConfig.installPath, then sends all
 * statements as one batch in a single transaction. Connection settings come from the five-argument
 * constructor; the no-argument constructor keeps the field defaults and leaves scriptFile unset.
 */
package com.evlaro.callrecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**Creates the application database and runs the statements of the sql script file against it*/
public class DatabaseInstaller 
{
        /**
         * Any line that holds this character anywhere, even inside a string literal, closes the
         * current statement.
         */
        public final static char DELIMITER=';';
        /**
         * Must be set before runSchemaScript runs; only the five-argument constructor and main set
         * it.
         */
        private File scriptFile;
        private String password = "CHANGE_ME";
	private String port = "3306";
	private String user = "root";
	private String host = "localhost";
	

        
        public DatabaseInstaller(){}
        
	public DatabaseInstaller( String schemaFileName,String host, String port,String user, String password)
		throws SQLException
	{
                scriptFile=new File( schemaFileName );
		this.password = password;
		this.port = port;
		this.user = user;
		this.host = host;
	}

	/**
	 * Creates the database and runs the schema script
	 */
        
	public void initializeDatabase()
	{
            try
            {
                // The order matters: the database must exist before runSchemaScript connects to
                // it. createDatabase catches its own errors, so the script still runs when the
                // database already exists and CREATE fails; a failing script reaches the caller.
                createDatabase();
                runSchemaScript();
	  
            }catch(Exception e)
            {
                e.printStackTrace();
                // Both steps throw only unchecked exceptions, because runSchemaScript wraps
                // failures in IllegalStateException. Java's precise rethrow therefore lets this
                // compile without a throws clause.
                throw e;
            }
	}
	
	/**
	 * Generator method for Connection Objects
	 */
	private Connection openConnection( String databaseName )
	{
            
            Connection con = null;

            try
            {
                // Any failure, including a missing driver or rejected credentials, is printed and
                // leaves con null, so callers must check for null.
                Class.forName( "com.mysql.jdbc.Driver" ).newInstance();
                String PBX_DB_URL="jdbc:mysql://"+host+":"+port+"/"+databaseName;
                System.out.println("URL:"+PBX_DB_URL);
                con = DriverManager.getConnection( PBX_DB_URL, user, password );
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return con;
	}

	/**
	 * Creates the application database on the server
	 */
	private void createDatabase()
	{
            String create="CREATE DATABASE unitepbxdb";
            Connection con=null;
            Statement st=null;
            try
            {
                // Connects to the server's mysql database because the new database cannot be named
                // in the URL before it exists. A null connection skips creation without any error.
                con=openConnection("mysql");
                
                if(con!=null)
                {
                    st=con.createStatement();
                    st.executeUpdate(create);
                    con.commit();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }finally
            {
               try{
                    if(st!=null)
                    st.close();
                 }catch(Exception e){}
                 try{
                    if(con!=null)
                    con.close();
                }catch(Exception e){}

            }
	
	}

	/**
	 * Runs the statements of the script file as one batch
	 */
	private void runSchemaScript()
	{
            Connection connection=null;
            Statement sqlStatement = null;
            String batchOfStatements=null;
            
            try
            {
                            // A null connection means nothing runs and no exception is raised, so
                            // initializeDatabase then returns normally.
                            connection=openConnection("unitepbxdb");
                
                            if(connection!=null)
                            {
                                // The batch is committed as a whole below.
                                connection.setAutoCommit(false);
                                sqlStatement = connection.createStatement( );
                                BufferedReader scriptFileReader = new BufferedReader( new FileReader( scriptFile ));

				String line;

                                StringBuffer buffer = new StringBuffer();
                                // Backslashes are doubled so the replacement has the same escaped
                                // form as the fixed path searched for below, since a backslash is
                                // an escape inside MySQL string literals: "D:\app" becomes
                                // "D:\\app".
                                String currentPath=AppConfig.installPath.replace("\\","\\\\");
                                System.out.println("*********Current Path**"+currentPath);
				while( ( line = scriptFileReader.readLine( ) )!= null)
				{
                                    // ignore comment lines...
                                    if( isComment( line ) == true )continue;
                                    boolean statementFound = endsStatement( line );

                                    buffer.append( line );

                                    if( statementFound )
                                    {
                                        batchOfStatements=buffer.toString().
                                                replace("C:\\\\Program Files\\\\UnitePBX",currentPath);

                                        sqlStatement.addBatch(batchOfStatements);

                                        // Clears the buffer for the next statement. Text after the
                                        // last ';' never reaches the batch.
                                        buffer.setLength(0);
                                    }

                            
                                }
                                scriptFileReader.close();
                                // All statements run only here, after the whole file is read. The
                                // commit follows only if every statement succeeds; otherwise the
                                // exception skips it and the connection is closed in the finally
                                // block.
                                sqlStatement.executeBatch();
                                connection.commit();
                            }
                    
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                        // Wrapped as unchecked, which lets initializeDatabase rethrow it without
                        // declaring a checked exception.
                        throw new IllegalStateException("The schema script did not run: " + e.getMessage(), e);
                    }finally
                    {
                        try{
                            if(sqlStatement!=null)
                            sqlStatement.close();
			    }catch(Exception e){}

			try{
                            if(connection!=null)
                            connection.close();
                            }catch(Exception e){}
                    }
	}

	/** Skips lines that are comments */
	private boolean isComment( String line)
	{
		// Empty lines are not comments; they are appended as nothing and never end a statement.
		if( line == null || line.length( ) < 1 ) return false;
		return line.charAt( 0 ) == '#';
	}

	/** Guess if this is the end of the current sql statement */
	private boolean endsStatement( String line ){ return line.indexOf( DELIMITER ) != -1;}

        /**
         * Runs only the script step, with the default connection settings, against a database that
         * must already exist. It also overwrites the static AppConfig.installPath that
         * runSchemaScript uses for the path rewrite.
         */
        public static void main(String[] args)
        {
            DatabaseInstaller installer=new DatabaseInstaller();
            AppConfig.installPath="E:\\UnitePBX";
            installer.scriptFile=new File(AppConfig.installPath+File.separator+"conf"+File.separator+"unitepbxdb.sql");
            installer.runSchemaScript();
        }
}
