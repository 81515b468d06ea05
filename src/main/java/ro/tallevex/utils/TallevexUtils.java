/*
 * Static helpers for streams, for text with numeric character references, for the screen size and
 * for weekday mapping, plus one shared static field that holds a chosen place. The singleton
 * instance holds no state, because every method and the field are static, so the helpers work
 * without calling getInstance. The screen sizes come from the default display, read through the
 * application context.
 */
package ro.tallevex.utils;

import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.model.GraphPlace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import ro.tallevex.TallevexApplication;

public class TallevexUtils {
	
	private static TallevexUtils _instance = null;
	
    /**
     * Public and static, so any code can read or replace it; it keeps its value until it is
     * overwritten.
     */
    public static GraphPlace mSelectedPlace;

	private TallevexUtils() {}
	
	public static TallevexUtils getInstance() {
		if (_instance == null) {
			_instance = new TallevexUtils();	
		}
		return _instance;
	}
    
    /**
     * Unlike StringUtils.inputStreamToString, this adds a newline after each line, so lines "a"
     * and "b" give "a\nb\n". The stream is closed in the finally block, also after a read error.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
	public static String replaceSpecialCharacters(String string) {
		
		// Each reference is replaced by the text Html.fromHtml decodes for it. References not in
		// this list stay as they are, so each new one needs its own line.
		String result = string.replace("&#258;", Html.fromHtml("&#258;"));
		result = result.replace("&#259;", Html.fromHtml("&#259;"));
		result = result.replace("&#194;", Html.fromHtml("&#194;"));
		result = result.replace("&#226;", Html.fromHtml("&#226;"));
		result = result.replace("&#206;", Html.fromHtml("&#206;"));
		result = result.replace("&#238;", Html.fromHtml("&#238;"));
		result = result.replace("&#x218;", Html.fromHtml("&#x218;"));
		result = result.replace("&#x219;", Html.fromHtml("&#x219;"));
		result = result.replace("&#350;", Html.fromHtml("&#350;"));
		result = result.replace("&#351;", Html.fromHtml("&#351;"));
		result = result.replace("&#354;", Html.fromHtml("&#354;"));
		result = result.replace("&#355;", Html.fromHtml("&#355;"));
		result = result.replace("&#538;", Html.fromHtml("&#538;"));
		result = result.replace("&#539;", Html.fromHtml("&#539;"));
				
		return result;
	}
	
	public static int getDisplayWidth() {
		WindowManager wm = (WindowManager) TallevexApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Pixel width of the default display, read again on each call.
		return display.getWidth();
	}
	
	public static int getDisplayHeight() {
		WindowManager wm = (WindowManager) TallevexApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
	// Maps a Monday-based day index (0..5) to a Calendar day; anything else is Sunday
	public static int getWeekDay(int startday) {
		// Sunday is the default, so indexes below 0 or above 5 fall through to it. For example, 2
		// gives Calendar.WEDNESDAY and 6 gives Calendar.SUNDAY.
		int i = Calendar.SUNDAY;
		switch (startday) {
		case 0:
			i = Calendar.MONDAY;
			break;
		case 1:
			i = Calendar.TUESDAY;
			break;
		case 2:
			i = Calendar.WEDNESDAY;
			break;
		case 3:
			i = Calendar.THURSDAY;
			break;
		case 4:
			i = Calendar.FRIDAY;
			break;
		case 5:
			i = Calendar.SATURDAY;
			break;
		}
		return i;
	}
}
