/*
 * Static helpers that read a stream into one string and check the shape of an email address.
 */
package ro.tallevex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String inputStreamToString(InputStream is) {
		String line = "";
		String total = "";
		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) { 
				// Line breaks are dropped, so lines "a" and "b" give "ab". An IOException ends the
				// loop, and the text read so far is returned.
				total += line; 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Return full string
		return total;
	}
	
	public static boolean validEmail(String email) {
		boolean isValid = false;
		if (!email.contains(" ")) {
			// matches needs the whole string to fit: one or more characters, an at sign, one or
			// more characters, a dot, then only lowercase letters to the end. An ending in
			// capitals fails, and so does an address with no dot after the at sign.
			String expression = ".+@.+\\.[a-z]+";
			Pattern p = Pattern.compile(expression);
			Matcher m = p.matcher(email);
			if (m.matches()) {
				isValid = true;
			} 
		}
		return isValid;
	}
}
