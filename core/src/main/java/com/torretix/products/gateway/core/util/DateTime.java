package com.torretix.products.gateway.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;

/**
 * A mutable date and time that wraps a Calendar. Months are 0-based as in Calendar, so January is
 * 0.
 */
public class DateTime {
    
    
	
    private Logger logger = LoggerUtil.getLogger();
    
    /* Note: Not used the java.util.Date, since this does not allow modification of
     * the object, whereas java.util.Calendar can be modified.
     */
    private Calendar cal = null ;
    
    // Java default Date/Time format for internal use 
    public static final String DEFAULT_FORMAT = "dd/MM/yyyy::kk-mm-ss" ;
    
    public DateTime() {
        cal = Calendar.getInstance() ;
        
        //call this to reset all fields to zero
        cal.set(0, 0, 0, 0, 0, 0);                
        cal.set( Calendar.MILLISECOND, 0 );
    }

    public DateTime( short year, short month, short day, short hour, short minute, 
                    short second ) {
        cal = Calendar.getInstance() ;
        // The month is passed to Calendar unchanged, so it must be 0-based. Out-of-range values
        // roll over instead of failing.
        cal.set( year, month, day, hour, minute, second );
        cal.set( Calendar.MILLISECOND, 0 );
    }

    public boolean isInitialized() {
        boolean fieldsAreInitialized = true;
        int day = cal.get( Calendar.DATE);
        int month = cal.get( Calendar.MONTH);
        int year = cal.get( Calendar.YEAR);
        // HOUR is the 12-hour field, so 15:00 reads as 3 here.
        int hour = cal.get( Calendar.HOUR);
        int minute = cal.get( Calendar.MINUTE);
        int second = cal.get( Calendar.SECOND);

        if (  day == 31
            && month == Calendar.DECEMBER
            && year == 2
            && hour == 0
            && minute == 0
            && second == 0 ){ 
            // all fields are non-initialized
            
            fieldsAreInitialized = false;            
        }
        
        return fieldsAreInitialized;
    }
    
    public short getYear(){
        return (short)cal.get( Calendar.YEAR) ;
    }

    public void setYear(short value){
        cal.set( Calendar.YEAR , (int)value ) ;
    }

    public short getMonth(){
        return (short)cal.get( Calendar.MONTH) ;
    }

    public void setMonth( short month ){
        cal.set( Calendar.MONTH , (int)month ) ;
    }

    public short getDay(){
        return (short)cal.get( Calendar.DATE) ;
    }

    public void setDay( short day ){
        cal.set( Calendar.DATE , (int)day ) ;
    }

    public short getHour(){
        return (short)cal.get( Calendar.HOUR_OF_DAY) ;
    }

    public void setHour( short hour ){
        cal.set( Calendar.HOUR_OF_DAY , (int)hour ) ;
    }

    public short getMinute(){
        return (short)cal.get( Calendar.MINUTE) ;
    }

    public void setMinute( short minute ){
        cal.set( Calendar.MINUTE , (int)minute ) ;
    }

    public short getSecond(){
        return (short)cal.get( Calendar.SECOND) ;
    }

    public void setSecond( short second ){
        cal.set( Calendar.SECOND , (int)second ) ;
    }

    public void setDate( String date , String format ) {
        
        // The custom formats are passed in which is not compatible with
        // Java's formats. So translate the given format for the given 
        // string date to java date format        
        
        String javaDateFormat = format ;        
        // Uppercase D and Y are rewritten because SimpleDateFormat reads D as day-in-year and Y as
        // week-year. For example, "DD/MM/YYYY" becomes "dd/MM/yyyy". Other letters pass through as
        // Java patterns.
        javaDateFormat = javaDateFormat.replace('D', 'd') ;
        javaDateFormat = javaDateFormat.replace('Y', 'y') ;

        SimpleDateFormat sdf = new SimpleDateFormat(javaDateFormat) ;

        Date dateObj = null ;

        try {
            dateObj = sdf.parse(date) ;
            // The calendar changes only when parsing succeeds. On a ParseException the old value
            // stays and the failure is only logged.
            cal.setTime(dateObj) ;
        } catch( ParseException ex ) {
            String msg = " Cannot parse [" + date  + "] " +  ex.getMessage() ;
            logger.error( msg );
        }
            
    }

    public boolean equals(Object other){
        
        if( other instanceof DateTime){
            return equals((DateTime)other);
        } else{
            return false;
        }
    }

    public boolean equals(DateTime other){
        return cal.equals(other.cal) ;
    }

    public int hashCode(){
        return cal.hashCode() ;
    }

    public boolean notEquals(DateTime other){
        return ! cal.equals(other.cal) ;
    }

    public boolean lessThan(DateTime other){
        return cal.before(other.cal) ;
    }

    public boolean lessThanEquals(DateTime other){
        // Equality here compares the whole Calendar, not just the instant.
        return ( cal.before(other.cal) || cal.equals(other.cal) ) ;
    }

    public boolean greaterThan(DateTime other){
        return cal.after(other.cal) ;
    }

    public boolean greaterThanEquals(DateTime other){

        return ( cal.after(other.cal) || cal.equals(other.cal) ) ;
    }

    public String getDate( String format ) {
                
        // The custom formats are passed in which is not compatible with
        // Java's formats. So translate the custom format to java date
        // format
        String javaDateFormat = format ;        
        // This applies the same D-to-d and Y-to-y rewrite as setDate, so one custom format works
        // both ways.
        javaDateFormat = javaDateFormat.replace('D', 'd') ;
        javaDateFormat = javaDateFormat.replace('Y', 'y') ;

        SimpleDateFormat sdf = new SimpleDateFormat(javaDateFormat) ;

        String date = sdf.format(cal.getTime()) ;

        return date ;
    }

    /**
     * @return the datetime wrapped as "DateTime[...]" inside a String.
     * 
     */
    public String toString() {
        return "DateTime[" + cal.getTime() + "]";
    }

}
