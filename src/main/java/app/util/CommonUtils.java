/*
 * Static helpers in three groups. The first converts between byte arrays and hex strings, integers
 * or UTF-8 text, and turns integers into bytes or swaps their byte order. The second parses and
 * formats date-time text, mostly in the "yyyy-MM-dd HH:mm:ss" form, in the device default time
 * zone. The third holds small null-tolerant string and thread helpers. Every method builds its own
 * SimpleDateFormat or MessageDigest per call and the class keeps no mutable state, so calls need
 * no order. Bad input is mostly reported by returning null, 0 or -1 after printing the stack
 * trace, not by throwing.
 */
package app.util;

import android.content.Context;

import com.zenrenor.common.R;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CommonUtils {
	/**
	 * Captured once when the class loads, so currentDate, currentDateTimeFormatted and
	 * currentDateTimeMillis keep the locale of that moment. The methods that call
	 * Locale.getDefault() themselves pick up later locale changes.
	 */
	public static final Locale defaultLocale = Locale.getDefault();

	/**
	 * Produces lower-case hex, two characters per byte, and returns null for a null or empty array
	 * rather than an empty string.
	 */
	public static String bytesToHex(byte buffer[]) {
		if (buffer == null || buffer.length < 1) {
			return null;
		}
		
		StringBuffer buf = new StringBuffer(buffer.length * 2);
		
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 0xff stops sign extension, and the leading "0" makes single-digit
			// values two characters long before the last two are kept. Example: 0x0A gives "00a"
			// cut to "0a", and 0xFF gives "0ff" cut to "ff", so {0x0A, 0xFF} becomes "0aff".
			String s = "0" + Integer.toHexString(0xff & buffer[i]);
			buf.append(s.substring(s.length() - 2));
		}
		
		return buf.toString();
	}

	/**
	 * SHA-256 해시를 소문자 hex 문자열로 반환
	 */
	public static final String sha256Hex( byte[] data ){
		// Only null returns null; an empty array still hashes to a 64-character hex string.
		if( data == null ){
			return null;
		}
		
		MessageDigest md = null;
		try{
			md = MessageDigest.getInstance("SHA-256");
		}catch( NoSuchAlgorithmException e ){      
			e.printStackTrace();  
			return null;
		} 

		md.update(data);
		byte[] digest = md.digest();
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < digest.length; i++ ){
			sb.append( String.format("%02x", digest[i] & 0xff ));
		}
		return sb.toString();
	}	

	/**
	 * Example: "20160803080000" gives the epoch milliseconds of that wall-clock time in the
	 * default zone. Null, empty or unparseable text gives 0, which callers cannot tell apart from
	 * the epoch itself. SimpleDateFormat is lenient by default, so an out-of-range field such as
	 * minute 75 rolls over into the next hour instead of failing.
	 */
	public static final long parseCompactDateTime(String dateTime){
		if( dateTime == null ){
			return 0;
		}

		if( dateTime.isEmpty() ){
			return 0;
		}

		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date to = null;
		long result = 0;
		try{
			to = transFormat.parse(dateTime);
			result = to.getTime();

		}catch( ParseException e ){
			e.printStackTrace();
		}
		return result;
	}	


	/**
	 * Same contract as parseCompactDateTime, but for the dashed form; parse reads from the start
	 * of the text and ignores anything after the seconds.
	 */
	public static final long parseDateTime( String dateTime ){
		if( dateTime == null ){
			return 0;
		}

		if( dateTime.isEmpty() ){
			return 0;
		}

		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date to = null;
		long result = 0;
		try{
			to = transFormat.parse(dateTime);
			result = to.getTime();
		}catch( ParseException e ){
			e.printStackTrace();
		}
		return result;
	}	


	// 1분을 더해서 분단위로 버림
	public static final String formatMinute( long millis ) {
		String datestr = null;
		// A value of 0 means the current time; any other value is an epoch millisecond. Both
		// branches add one minute and then drop the seconds. Example: 08:30:45 becomes 08:31:45
		// and prints as "... 08:31:00".
		if(millis == 0){
			// now
			Date now = new Date();           
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( now );       
			try{          
				// The "00" in the pattern is made of digits, not pattern letters, so it is copied
				// literally and the seconds always print as 00.
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.getDefault());           

				// 1분 추가 
				calendar.add(Calendar.MINUTE, 1 );
				datestr =sdformat .format( calendar.getTime() );

			}catch( Exception e ){             
				e.printStackTrace();           
			}       
		}else{
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");		
			Calendar calendar = Calendar.getInstance();        
			calendar.setTimeInMillis( millis );

			// 1분 추가 
			calendar.add(Calendar.MINUTE, 1 );
			datestr =sdformat .format( calendar.getTime() );
		}

		return datestr;
	}	


	/**
	 * Text that is null or shorter than 10 characters gives 0, and so does text that fails to
	 * parse.
	 */
	public static final int secondsToNextMinute( String datestr ){
		if( datestr == null ){
			return 0;
		}

		if( datestr.length() < 10 ){
			return 0;
		}

		int result = 0;

		try {
			// from
			SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d_from = transFormat.parse(datestr);

			SimpleDateFormat timeFormat = new SimpleDateFormat("ss");
			String time = timeFormat.format(d_from);
			int second = Integer.parseInt(time);

			// Example: "... 08:00:15" has second 15, giving 45. A time exactly on the minute gives
			// 60, never 0, so the result of a successful parse is always between 1 and 60.
			result = 60 - second;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}



	/**
	 * Same wall-clock value as nowMillis, obtained through nowDate's Calendar.
	 */
	public static final long currentMillis(){
		Date d_to = nowDate();
		return d_to.getTime();
	}

	/**
	 * Has no null guard of its own, but null and malformed text both make parse throw inside the
	 * try, so both give 0 like parseDateTime.
	 */
	public static final long parseDateMillis(String datestr){
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date d_temp = null;
		long result = 0;
		try{ 
			d_temp =  transFormat.parse(datestr);
		}catch(Exception e){
			e.printStackTrace();
			d_temp = null;
		}

		if( d_temp != null ){
			result = d_temp.getTime();
		}

		return result;		
	}	

	/**
	 * The window is 1000*3600*2 = 7,200,000 ms, which fits in an int. The result is true only when
	 * more than two full hours have passed. A startTime of 0 or less always gives false.
	 */
	public static final boolean isOlderThanTwoHours( final long startTime ){
		boolean result = false;
		if( startTime > 0 ){
			final long expireTime = startTime + (1000*3600*2);
			final long nowTime = nowMillis();

			if( expireTime < nowTime ){
				result = true;
			}
		}
		return result;	
	}


	
	
	/**
	 * contains 함수
	 */
	public static final boolean containsText( String source, String text ){
		// A null source gives false, but text must be non-null because String.contains throws on
		// null.
		boolean result = false;
		
		if( source == null ){
			return result;
		}
		
		if( source.contains(text) ){
			result = true;
		}
		
		return result;
	}
	

	/**
	 * equal 함수
	 */
	public static final boolean equalsText( String src, String equal ){
		// Either side being null gives false, so two nulls are not considered equal.
		boolean result = false;
		
		if( src == null || equal == null ){
			return result;
		}
		
		if( src.equals(equal) ){
			result = true;
		}
		
		return result;
	}	

	
	/**
	 * 공백 구분자로 나눠진 첫번째 토큰만 반환
	 */
	public static final String firstToken( String item ){
		// Splits on each single whitespace character and accepts exactly two tokens. Example: "A
		// B" gives "A". "A  B" with two spaces gives ["A", "", "B"] and therefore null. "A B "
		// gives "A", because split drops trailing empty tokens. " A" gives the empty string.
		if( item == null ){
			return null;
		}

		String tokens[] = item.split("\\s");
		if( tokens == null ){
			return null;
		}
		
		if( tokens.length != 2 ){
			return null;
		}
		
		return tokens[0];
	}
	

	/**
	 * 공백 구분자로 나눠진 두번째 토큰만 반환
	 */
	public static final String secondToken( String item ){
		// Uses the same split and the same two-token rule as firstToken. Example: "A B" gives "B",
		// while "A B C" gives null.
		if( item == null ){
			return null;
		}
		
		String tokens[] = item.split("\\s");
		if( tokens == null ){
			return null;
		}
		
		if( tokens.length != 2 ){
			return null;
		}
		
		return tokens[1];
	}

	
	/**
	 * 현재 스레드를 멈추는 sleep 함수
	 */
	public static final void sleepMillis( long msec ){
		// InterruptedException is caught here, so the sleep can end early, the thread's
		// interrupted status is cleared and the caller is not told. A negative msec makes
		// Thread.sleep throw IllegalArgumentException, which is also caught.
		try{
			Thread.sleep( msec );
		}catch( Exception e){
			e.printStackTrace();
		}			
	}

	
	public static final String decimalToString( BigDecimal obj ){
		if( obj == null ){
			return null;
		}
		
		// BigDecimal.toString may use exponent notation: new BigDecimal("1E+3") prints as "1E+3",
		// not "1000".
		return obj.toString();
	}
	

	/**
	 * 배열에서 지정한 구간을 복사
	 */
	public static final byte[] copyBytes( byte[] data, int index, int len ){
		// Returns data[index .. index+len-1]. Example: a 5-byte array with index 1 and len 3
		// returns bytes 1, 2 and 3. A zero or negative len, or a range running past the end, gives
		// null. The index is not checked for being negative.
		if( data == null ){
			return null;
		}

		if( len < 1 ){
			return null;
		}

		if( data.length < index+len ){
			return null;
		}
		
		byte[] result = new byte[len];

		int resultIndex = 0;
		for(int i=index; i<index+len; i++){
			result[resultIndex] = (byte) (data[i] & 0xff );
			resultIndex += 1;
		}
		return result;		
	}	
	

	/**
	 * Upper Hex String으로 변환
	 */
	public static final String bytesToUpperHex( byte[] data ){
		// data must be non-null. Unlike bytesToHex, an empty array gives "" and the letters are
		// upper case, for example {0x0A, 0xFF} gives "0AFF".
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<data.length; i++){
			sb.append( String.format("%02X", (data[i]&0xFF) ) );
		}
		return sb.toString();
	}	

	/**
	 * 유효한 데이터로 integer 만들기.
	 * Big endian
	 */
	public static final int readIntBigEndian(byte[] data, int start, int len ){
	    
	    // Any invalid argument gives -1, and the check at data.length < start + len keeps the loop
	    // inside the array.
	    if( data == null ){
	        return -1;
	    }
	    
	    if( len <1 ){
	        return -1;
	    }
	    
	    if( data.length < start + len ){
	        return -1;
	    }
	    
	    int iSize = 0;
	    int readBytes = start;
	    
	    // Bytes are ORed in from most to least significant, and the shift is skipped after the
	    // last byte so that byte stays lowest. Example: {0x00, 0x01, 0x02} with start 1 and len 2
	    // gives 0x0102 = 258. With len 4 a top byte of 0x80 or more makes the int negative. With
	    // len above 4 the earliest bytes are shifted out of the 32 bits.
	    for(int i=0; i<len; i++){
	        int value =  data[readBytes++] & 0xff;
	        iSize |= value;	        
	        if( i < len-1){
	            iSize = iSize << 8 ;        
	        }
	    }
	    return iSize;
	}
	
	
	/**
	 * 유효한 데이터로 long 만들기.
	 * Big endian
	 */
	public static final long readLongBigEndian(byte[] data, int start, int len ){
	    
	    // Long version of readIntBigEndian. It takes up to 8 bytes before the earliest ones are
	    // shifted out, and a top byte of 0x80 or more with len 8 gives a negative long.
	    if( data == null ){
	        return -1;
	    }
	    
	    if( len <1 ){
	        return -1;
	    }
	    
	    if( data.length < start + len ){
	        return -1;
	    }
	    
	    long iSize = 0;
	    int readBytes = start;
	    
	    for(int i=0; i<len; i++){	        
	        long value = data[readBytes++] & 0xff;
	        iSize |=  value;
	        if( i < len-1){
	            iSize = iSize << 8 ;        
	        }
	    }
	    return iSize;
	}	
	
	
	
	/**
	 * 앞에서부터 aLength 바이트를 UTF-8 문자열로 변환
	 */
	public static final String bytesToUtf8( byte[] aInput, int aLength ){
		if (aInput == null) {
			return null;
		}

		// The length check runs first, so a too-large aLength is logged as an index problem, and
		// only then is a length below 1 logged. Both cases return null.
		if( aInput.length < 0 + aLength ){
			Logger.warn("TypeCoercion", "getBytesToString() index invalid... " 
					+ "[size:" + aInput.length + "] "
					+ "[offset:" + 0 + "] "
					+ "[length:" + aLength + "]" );
			return null;
		}

		if( aLength < 1 ){
			Logger.warn("TypeCoercion", "getBytesToString() length invalid... " 
					+ "[size:" + aInput.length + "] "
					+ "[offset:" + 0 + "] "
					+ "[length:" + aLength + "]" );
			return null;
		}	

		byte[] bodyData = new byte[aInput.length];
		for(int i=0; i< aInput.length; i++){
			bodyData[i] = aInput[i];
		}
		// The buffer is sized to aLength, so the decoded string covers at most that many leading
		// bytes. A multi-byte UTF-8 character cut off at aLength decodes to U+FFFD.
		byte[] utfData = new byte[aLength];
		Logger.arrayCopy(0, 0, aLength, bodyData, utfData);

		String result = null;
		try{
			result = new String( utfData, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}	
	
	
	/**
	 * Calendar 객체로 현재 날짜를 문자열로 반환
	 */
	public static final String currentDate(){
		// Formats today's date only, as "yyyy-MM-dd", using the locale cached in defaultLocale.
		Date nowDate = null;
		Calendar calendar = Calendar.getInstance();
		if( calendar != null ){
			nowDate = calendar.getTime();
		}

		String result = null;
		if( nowDate == null ){
			nowDate = new Date();
		}

		SimpleDateFormat sdf = null;
		try{
			sdf = new SimpleDateFormat("yyyy-MM-dd", defaultLocale );
			result = sdf.format(nowDate);
		}catch( NullPointerException e ){
			e.printStackTrace();
		}catch( IllegalArgumentException e ){
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * 현재 날짜를 문자열로 반환
	 */
	public static final String currentDateTime(){
		// Reads Locale.getDefault() on every call, unlike currentDateTimeFormatted, which gives
		// the same pattern with the cached locale.
		java.util.Date now = new java.util.Date(); 
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
		String to = null;
		try{
			to = transFormat.format(now);
		}catch(Exception e){
			e.printStackTrace();
			to = null;
		}
		return to;
	}	
	

	/**
	 * 현재 날짜를 문자열로 ( 1970-01-01 00:00:00 )형식으로 반환
	 */
	public static final String currentDateTimeFormatted(){
		Date nowDate = nowDate();
		String result = null;
		SimpleDateFormat sdf = null;
		try{
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", defaultLocale );
			result = sdf.format(nowDate);
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	

	/**
	 * 현재 날짜를 문자열로 ( 1980-01-01 00:00:00.000 )형식으로 반환
	 */
	public static final String currentDateTimeMillis(){
		// Adds zero-padded milliseconds to the seconds, for example "... 08:30:45.007".
		Date nowDate = nowDate();
		String result = null;
		SimpleDateFormat sdf = null;
		try{
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", defaultLocale );
			result = sdf.format(nowDate);
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	
	/**
	 * Same output pattern as currentDate, but the locale is read on every call.
	 */
	public static final String currentDateLocal(){
		String datestr = null;
		Date now = new Date(); 
		try{ 
			SimpleDateFormat sdformat = new
					SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); 
			datestr =sdformat.format(now);

		}catch(Exception e){
			e.printStackTrace();
			datestr = null;
		}
		return datestr;
	}


	/**
	 * Wall-clock epoch milliseconds. isOlderThanTwoHours compares against this value.
	 */
	public static final long nowMillis(){
		Date currentTime = new Date();
		long register_time = currentTime.getTime();
		return register_time ;
	}


	/**
	 * Formats to whole seconds in the default zone, so the milliseconds are dropped. parseDateTime
	 * reads the result back to the same second. Nothing is caught here.
	 */
	public static final String formatDateTime( long milliSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}	
	
	/**
	 * Falls back to a new Date when no Calendar time is available, so callers such as
	 * currentMillis never get null from it.
	 */
	public static final Date nowDate(){
		Date nowDate = null;
		Calendar calendar = Calendar.getInstance();
		if( calendar != null ){
			nowDate = calendar.getTime();
		}

		if( nowDate == null ){
			nowDate = new Date();
		}
		return nowDate;
	}

	
	/**
	 * Gives the same text as formatDateTime, but any exception is caught and turned into null.
	 */
	public static final String formatMillis( long milliSecond ){
		Date df = new Date(milliSecond);
		String datestr = null;
		try{ 
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			datestr =sdformat.format(df);
		}catch(Exception e){
			e.printStackTrace();
			datestr = null;
		}
		return datestr;
	}

	
	/**
	 * yyyy-MM-dd HH:mm:ss --- > yyyyMMddHHmmss
	 */
	public static final String toCompactDateTime( String datestr ){
		// Parses the dashed form and reprints the same fields with the separators removed. Null or
		// unparseable text gives null.
		if( datestr == null ){
			return null;
		}

		SimpleDateFormat transFormat = null;
		SimpleDateFormat transFormatTo = null;

		try{
			transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			transFormatTo = new SimpleDateFormat("yyyyMMddHHmmss");
		}catch( Exception e ){
			e.printStackTrace();
			transFormatTo = null;
		}

		// The formatter variables can be null here only if a constructor above threw.
		if( transFormat == null  ){
			return null;
		}

		if( transFormatTo == null  ){
			return null;
		}

		Date to = null;
		String result = null;
		try{
			// String --> Date --> String
			to = transFormat.parse(datestr);
			result = transFormatTo.format(to);
		}catch( Exception e){
			e.printStackTrace();
			result = null;
		}	
		return result;
	}

	
	/**
	 * Parsing reads from the start of the text, so it must begin with hours and minutes, for
	 * example "08:30:00.000" gives "08". Null or text under 10 characters is returned unchanged,
	 * and text that does not parse gives null.
	 */
	public static final String extractHour( String fulldate ){
		if( fulldate == null ){
			return fulldate;
		}

		if( fulldate.length() < 10 ){
			return fulldate;
		}

		// from
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		// to
		SimpleDateFormat toTimeFormat = new SimpleDateFormat("HH");

		String to = null;
		try {
			Date d_to =  timeFormat.parse( fulldate );
			to = toTimeFormat.format( d_to);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return to;
	}


	/**
	 * Same rules as extractHour, but returns the minutes, so "08:30:00.000" gives "30".
	 */
	public static final String extractMinute( String fulldate ){
		if( fulldate == null ){
			return fulldate;
		}

		if( fulldate.length() < 10 ){
			return fulldate;
		}

		// from
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// to
		SimpleDateFormat toTimeFormat = new SimpleDateFormat("mm");

		String to = null;
		try {
			Date d_to =  timeFormat.parse( fulldate );
			to = toTimeFormat.format( d_to);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return to;
	}


	/**
	 * The output pattern comes from the record_list_date_time string resource, so context is
	 * required. Only the leading "yyyy-MM-dd" is parsed and the rest is ignored, so any time
	 * fields in that pattern print as midnight. fulldate must not be null.
	 */
	public static final String formatDateLocalized( Context context, String fulldate ){
		if( fulldate.length() < 10 ){
			return fulldate;
		}

		if( context == null ){
			return fulldate;
		}

		String to = null;

		// from
		// yyyy-MM-dd // 2016-08-03
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat yearFormat = new SimpleDateFormat( context.getResources().getString( R.string.record_list_date_time) );			

		try {
			Date dateTime = timeFormat.parse( fulldate );
			to = yearFormat.format(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			to = null;
		}

		return to;
	}	

	
	/**
	 * Unlike formatDateLocalized, this parses the full date and time, so the time fields of the
	 * resource pattern show real values. Null, short text or a null context returns the input
	 * unchanged.
	 */
	public static final String formatDateTimeLocalized( Context context, String fulldate ){
		if( fulldate == null ){
			return fulldate;
		}

		if( fulldate.length() < 10 ){
			return fulldate;
		}

		if( context == null ){
			return fulldate;
		}

		// yyyy-MM-dd HH:mm:ss // 2016-08-03 08:00:00
		String to = null;
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat yearFormat = new SimpleDateFormat( context.getResources().getString( R.string.record_list_date_time) );
		try {
			Date dateTime = timeFormat.parse( fulldate );
			to = yearFormat.format(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			to = null;
		}
		return to;
	}	
	
	
	/**
	 * Keeps only hours and minutes, so "... 08:05:30" gives "08:05". Text that does not parse
	 * gives null.
	 */
	public static final String extractTimeOfDay( String fulldatetime ){
		if( fulldatetime == null ){
			return fulldatetime;
		}

		if( fulldatetime.length() < 10 ){
			return fulldatetime;
		}
		// from
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat toTimeFormat = new SimpleDateFormat("HH:mm");

		String to = null;
		try {
			Date d_to =  timeFormat.parse( fulldatetime);
			to = toTimeFormat.format( d_to);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return to;	
	}
	
	
	/**
	 * Drops the time of day, so getRecordingDay compares calendar dates only. Unparseable text
	 * gives null.
	 */
	public static final String extractDatePart( String fulldatetime ){
		if( fulldatetime == null ){
			return fulldatetime;
		}

		if( fulldatetime.length() < 10 ){
			return fulldatetime;
		}
		// from
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");

		String to = null;
		try {
			Date d_to =  fromFormat.parse( fulldatetime);
			to = toFormat.format( d_to);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return to;
	}


	/**
	 * The difference is rounded to whole days, and an earlier toDate gives a negative count.
	 * Example: "2016-08-01" to "2016-08-03" gives 2. Dates are parsed in the default zone, so a
	 * 23-hour DST day still counts as 1. Null input throws, since only ParseException is caught.
	 */
	public static final int daysBetween(String fromDate, String toDate  ){
		int diffDay = 0;
		try {
			// from
			SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date d_from = transFormat.parse( fromDate );
			Date d_to = transFormat.parse( toDate );

			long diff = d_to.getTime() - d_from.getTime();
			// A day is 24*60*60*1000 = 86,400,000 ms. A 25-hour DST day of 90,000,000 ms gives
			// 1.04, which also rounds to 1.
			diffDay = (int) Math.round( diff / (double) (24 * 60 * 60 * 1000) );
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffDay;
	}

	
	/**
	 * Day number of the recording within the measurement, 1 when it starts on the measurement's first
	 * day. Both texts are "yyyy-MM-dd HH:mm:ss" and only their dates count; null gives 0.
	 */
	public static final int getRecordingDay( String startDateTime, String recordingStartTime ){
		if( startDateTime == null || recordingStartTime == null ){
			return 0;
		}
		// Example: a recording on the measurement's second day gives 1 + 1 = 2, and one dated the
		// day before the start gives -1 + 1 = 0.
		return daysBetween( extractDatePart(startDateTime), extractDatePart(recordingStartTime) ) + 1;
	}

	/**
	 * Timezone으로 현재 나라를 구분해서 Timezone의 총 offset 시간을 구한다.
	 * 구할 수 없으면 GMT+0900을 반환한다.
	 */
	public static final String timeZoneOffset(){

		// The GMT calendar only supplies the current instant. The "Z" formatter uses the default
		// zone, so the text shows the device's own offset, for example "GMT-0500" for a zone five
		// hours behind UTC. The fallback below is used only if no calendar was obtained.
		Calendar calendarWithTimeZone = Calendar.getInstance( TimeZone.getTimeZone("GMT"), Locale.getDefault());
		String result = null;
		if( calendarWithTimeZone != null ){
			Date date = calendarWithTimeZone.getTime();
			SimpleDateFormat simpledateformat = new SimpleDateFormat("Z");

			result = "GMT" + simpledateformat.format(date);
		}

		if( result == null ){
			result = "GMT+0900";
		}

		return result;
	}	
	

	/**
	 * Timezone으로 현재 나라를 구분해서 Timezone의 총 offset 시간을 구한다.
	 */
	public static final String timeZoneOffsetOrNull(){

		// Differs from timeZoneOffset only in that it has no fallback value, so it returns null
		// when no calendar is obtained.
		Calendar calendarWithTimeZone = Calendar.getInstance( TimeZone.getTimeZone("GMT"), Locale.getDefault());
		String result = null;
		if( calendarWithTimeZone != null ){
			Date date = calendarWithTimeZone.getTime();
			SimpleDateFormat simpledateformat = new SimpleDateFormat("Z");

			result = "GMT" + simpledateformat.format(date);
		}

		return result;
	}	
	
	
	/**
	 * Keeps only the low 16 bits. Example: 0x12345 gives "0x2345" and -1 gives "0xFFFF".
	 */
	public static final String toHexLiteral( int value ){
		String result = null;

		try{
			// Java에서 unsigned int는 초과하는 문제가 발생함.
			int converted_value = value & 0xffff;
			
			// 4자리 0-padded 16진수
			result = String.format("0x%04X", converted_value );

		}catch(NullPointerException e ){
			e.printStackTrace();
			result = null;
		}		
		return result;
	}
	

	/**
	 * Keeps only the lowest byte. Example: 300 (0x12C) gives {0x2C}.
	 */
	public static final byte[] intToByte( int value ){
		byte[] result = new byte[1];
		result[0] = (byte) (value & 0xff );		
		return result;
	}	
	

	/**
	 * 2바이트 숫자를 바이트 배열로 변환
	 */
	public static final byte[] intToTwoBytes( int value ){
		// 숫자 -> 바이트로 변환
		byte result[] = new byte[2];
		
		// Big endian
		result[1] = (byte) (value & 0xFF);
		// The most significant byte goes first and bits above 16 are dropped, so 0x1234 gives
		// {0x12, 0x34}.
		result[0] = (byte) ((value >>> 8) & 0xFF);
		
		return result;
	}

	
	/**
	 * 2byte 숫자의 순서 변환
	 */
	public static final int swapShortBytes( int inputValue ){
		// Java에서 unsigned int는 초과하는 문제가 발생함.
		int input_value = inputValue & 0xffff;
		
		// input value:00FF
		// swap value:FF00
		int swap_value = (input_value << 8 | input_value >> 8) & 0xffff;
		// Example: 0x1234 gives 0x3412. 0x12345 is first masked to 0x2345 and then gives 0x4523.
		return swap_value;
	}	


	/**
	 * 4byte 숫자의 순서 변환
	 */
	public static final long swapIntBytes( long inputValue ){
		// 0000 0064
		long input_value = inputValue;

		// 64 0000 00
		long byte4 = (input_value & 0xFF) << 24;

		// 00 0000 64
		long byte0 = (input_value & 0xff000000) >> 24;

		// 00 0064 00
		long byte1 = (input_value & 0xFF00) << 8;

		// 00 64 0000 
		long byte2 = (input_value & 0xff0000) >> 8;

		// Example: 0x12345678 gives 0x78563412, and 0x64 gives 0x64000000. Because 0xff000000 is
		// an int literal, it widens to a long mask covering bits 24 to 63. For inputs above 32
		// bits, those high bits also shift down into byte0.
		long output_value = 0;
		
		// | bits
		output_value |= byte4;
		output_value |= byte0;
		output_value |= byte1;
		output_value |= byte2;			

		return output_value;
	}	
	
}
