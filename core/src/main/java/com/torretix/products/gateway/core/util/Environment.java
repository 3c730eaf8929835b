/*
 * Collects the process environment by running the platform's shell listing command and parsing its
 * KEY=VALUE output into a static Properties table. The table is filled lazily, on the first getEnv
 * call, and is then shared by all later lookups.
 */
package com.torretix.products.gateway.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/* Class that returns the system environment on all platforms 
  * Use: String val = Environment.getEnv("verify.dir");
  * 
  */
 public class Environment {

    private static Properties envVars       = new Properties();
    
    /**
     * Set only after a complete read succeeds, so a failed read leaves it false and the next
     * getEnv tries again.
     */
    private static boolean isInitialized = false;


    /**
     * Variable having value of GATEWAY_HOME environment variable.
     */
    public static final String GATEWAY_HOME_KEY = "GATEWAY_HOME";
    public static String getEnv(String sEnvVarName) {
    if ( !isInitialized )
        readEnvVars () ;
       // An unknown name yields null from Properties.getProperty.
       return envVars.getProperty(sEnvVarName);
   }
    
   /**
     * @throws RuntimeException in case of an error.
     */
    public static void readEnvVars() throws RuntimeException
    {
        try {
            Runtime      r  = Runtime.getRuntime();
            java.lang.Process      p  = null;
            String       OS = System.getProperty("os.name").toLowerCase();

            // Checked before the general Windows branch because names like "windows 98" also
            // contain "windows" and would otherwise run cmd.exe.
            if( OS.indexOf("windows 9") > -1 )
            {
                p =                    r.exec( "command.com /c set" );
            }
            else if(  (OS.indexOf("nt") > -1)
            || (OS.indexOf("windows") > -1) )
            {
                p =                    r.exec( "cmd.exe /c set" );
            }
            else
            {
                // assume Unix: try env first, fall back to printenv
                try {
                    // If exec cannot start env, it throws, and printenv is tried instead.
                    p =                        r.exec( "env" );
                } catch ( Exception e ){
                    p =                        r.exec( "printenv" );                
                }
            } 
            
            
            BufferedReader br = new BufferedReader( 
                new InputStreamReader( p.getInputStream() ) );
            String line ;
            while( (line = br.readLine()) != null )            
            {
                // Splits at the first '=' only, so "A=b=c" gives key A and value "b=c". Lines with
                // no '=' or starting with '=' are skipped. A repeated key keeps the last value
                // read.
                int idx = line.indexOf( '=' );
                if ( idx > 0 )
                {
                    String key = line.substring( 0, idx );
                    String value = line.substring( idx+1 );
                    envVars.setProperty( key, value );
                }
            }
            br.close() ;
            p.getOutputStream().close() ;
            p.getErrorStream().close() ;
    
            isInitialized = true ;
        }
        catch( Exception e )
        {
            // Every failure, including a failed exec or read, surfaces as an unchecked exception.
            throw new RuntimeException( "Exception in reading the system environment." +
                                        e.getLocalizedMessage() );
        }
    }
 }
