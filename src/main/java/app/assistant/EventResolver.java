package app.assistant;

import android.text.TextUtils;
import android.util.Log;

import app.util.StringMatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventResolver {

	public static String lastClick = "none_clicked";
	
	public static final String[] redialWords = {"重播","重拨","重新拨打","重新呼叫"};
	public static final String[] walkWords = {"走路","步行","走着"};
	public static final String[] rideWords = {"骑车","骑行","骑单车","骑自行车"};
	public static final String[] nearbyWords = {"附近","周围","周边"};
	public static final String[] recentWords = {"最近"};
	
	/**
	 * Returns a redial event, a call event for a name or number, or null when the text is not a
	 * call request.
	 */
	public static PhoneCallEvent resolvePhoneCall(String eventType, String text) {
		
		if ("event_phone_call".equals(eventType)) {
			// only an exact redial phrase counts; the scan stops at the first empty word
			boolean redial = false;
			// Redial only applies when the previous event was a phone call, so a bare "重播"
			// elsewhere falls through to the call pattern.
			if (!TextUtils.isEmpty(text) && redialWords.length != 0) {
				for (int i = 0; i < redialWords.length && !TextUtils.isEmpty(redialWords[i]); i++) {
					if (text.equals(redialWords[i])) {
						redial = true;
						break;
					}
				}
			}
			if (redial) {
				return new PhoneCallEvent(true);
			}
		}
		
		// Group 17 is the callee after a dial verb ("打给张三"), group 20 the callee in the "给…打电话"
		// form; the lazy quantifiers leave trailing particles like "吧" to their own groups.
		Pattern pattern = Pattern.compile("^(小(.){1,2})?(请)?(你)?(能(不能)?|(可不)?可以)?((给|帮)(我)?)?(我(想要|想|要))?(((拨打|打给|拨打|打电话|拨号|呼叫)(给)?(.{1,15}?))|((给)(.{1,15}?)(打电话)))(行|可以|好)?(吧|吗|啊|呀|不)?$"); 
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()) {
        	// Only one of groups 17 and 20 can match, so the other is null.
        	String callee = matcher.group(17);
        	if (callee == null) {
        		callee = matcher.group(20);
        	}
            return EventResolver.createPhoneCallEvent(callee);
        }
        
        return null;	
	}

    /**
     * Returns a selection event for "第N个" after a navigation prompt, a destination event, or null.
     */
    public static NavigationEvent resolveNavigation(String eventType, String text) {
        String nearby = "(附近|周围|周边|最近)(的)?";
        // Group 4 or 6 is the travel mode (after or without the verb), group 9 the optional
        // nearby/recent word, group 11 the destination of at most 10 characters.
        Pattern pattern = Pattern.compile("^(.{0,5})((导航|带我)(开车|打车|驾车|坐车|乘车|走路|走着|步行|骑车|骑单车|骑自行车|骑行)|(导航|带我)|(开车|打车|驾车|坐车|乘车|走路|走着|步行|骑车|骑单车|骑自行车|骑行))(到|去|回)("+nearby+")?(.{0,10})$");
        Pattern choicePattern = Pattern.compile("^(那)?(我)?(就)?(选)?第([1-9]\\d*)个(.{1,3})?$");
        Matcher matcher = pattern.matcher(text);
        Matcher choiceMatcher = choicePattern.matcher(text);

        // Selection is only honoured while a navigation dialogue is open; "第3个" yields index 3,
        // and the regex rejects 0.
        if ("event_navigation".equals(eventType) && choiceMatcher.find()) {
        	String number = choiceMatcher.group(5);
        	int index;
        	if (number != null) {
        		index = Integer.valueOf(number);
        	} else {
        		index = 1;
        	}
        	return new NavigationEvent(index);
        }
        
        if (matcher.find()) {
            String wayWord = matcher.group(4) != null ? matcher.group(4) : matcher.group(6);
            String typeWord = matcher.group(9);
            String destination = matcher.group(11);

            int way = 0;
            // Way is 0 for driving or unspecified, 1 for walking, 2 for riding.
            if (StringMatcher.containsAny(wayWord, walkWords)) {
                way = 1;
            } else if (StringMatcher.containsAny(wayWord, rideWords)) {
                way = 2;
            } else {
                way = 0;
            }
            
            int type = 0;
            // Type is 0 for none, 1 for nearby and 2 for recent.
            if (StringMatcher.containsAny(typeWord, nearbyWords)) {
            	type = 1;
            } else if (StringMatcher.containsAny(typeWord, recentWords)) {
            	type = 2;
            }
            
            if (!TextUtils.isEmpty(destination)) {
                // Punctuation from recognition is removed so the text can equal a saved address
                // name.
                destination = destination.replaceAll("[，。？！：；“”、., ]","");
            } else {
                destination = null;
            }
            return new NavigationEvent(type, way, destination);
        }

        return null;
    }
	
	/**
	 * A call said in the phone-call dialogue: the forms that resolvePhoneCall reads, else the text
	 * itself as a name or contact; null for a number said digit by digit, which parseNumberCall reads.
	 */
	public static PhoneCallEvent parsePhoneCall(String eventType, String text) {
		PhoneCallEvent call = resolvePhoneCall(eventType, text);
		if (call == null && parseNumberCall(text) == null) {
			call = createPhoneCallEvent(text);
		}
		return call;
	}

	/**
	 * Reads the text as a number said digit by digit ("幺三八…" or "138…"): a call to it, or null
	 * when the text is not 3 to 15 digits.
	 */
	public static PhoneCallEvent parseNumberCall(String text) {
		String spoken = "零0〇0洞0一1幺1二2两2三3四4五5六6七7八8九9";
		StringBuilder number = new StringBuilder();
		for (char c : text.toCharArray()) {
			int i = spoken.indexOf(c);
			if (c >= '0' && c <= '9') {
				number.append(c);
			} else if (i >= 0 && i % 2 == 0) {
				number.append(spoken.charAt(i + 1));
			} else {
				return null;
			}
		}
		return number.toString().matches("^\\d{3,15}$") ? new PhoneCallEvent(null, number.toString()) : null;
	}

	public static PhoneCallEvent createPhoneCallEvent(String callee) {
		Log.i("EventResolver", "generatePhoneCallEvent: " + callee);
		if(callee != null) {
			// Three to fifteen digits count as a number; anything else is treated as a contact
			// name.
			if(callee.matches("^\\d{3,15}$")){
				return new PhoneCallEvent(null, callee);
			}else{
				return new PhoneCallEvent(callee, null);
			}
		}
		return null;
	}
}
