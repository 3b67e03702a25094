/*
 * Carries out resolved voice events: it places calls by contact name or by number, passes a WeChat
 * message to the shared WeChatHelper and launches the app labelled 微信, and resolves navigation
 * destinations. Navigation tries three sources in turn: a choice from the list kept by an earlier
 * search, then a saved common address with the same name, and otherwise an asynchronous map POI
 * search in the last known city. The search listener either broadcasts up to five results for the
 * user to choose from or takes the first one. The offered list is stored in NavigationManager's
 * addressHistory, which the choice path reads on the next utterance.
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.database.CommonAddressManager;
import app.database.HistoryAddressManager;
import app.geo.LocationInfo;
import app.util.CommonUtils;
import app.voice.listener.WeChatHelper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.HistoryAddress;
import com.branovik.yizhiyin.service.VoiceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalResultResolver {

	public Context context;
	public PhoneCallManager contactManager;
	public VoiceService voiceService;
	
	public static Gson gson = new Gson();
	/**
	 * The context must be the VoiceService itself because it is cast to one; any other Context
	 * throws ClassCastException.
	 */
	public LocalResultResolver(Context context){
		this.context = context;
		voiceService = (VoiceService) context;
		this.contactManager = new PhoneCallManager(context);
	}
	
	/**
	 * A name takes priority over a number, and if both are null nothing happens. A successful call
	 * by name, or any call by number, broadcasts the INTERACTION_OVER action.
	 */
	public final void handlePhoneCall(String targetName, String phoneNumber) {
		if (targetName != null) {
			if (contactManager.callContactByName(targetName)) {
				voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
			}else{
				// Setting the pending text and the phone-call mode keeps the next utterance in the
				// phone-call flow so a name said again is handled as a call.
				voiceService.currentEventType = "event_phone_call";
				EventResolver.lastClick = "phone_call_clicked";
				voiceService.speak("请确定联系人在您的通讯录列表里,请再说一次",true);
			}
		} else if (phoneNumber != null) {
			contactManager.callByNumber(phoneNumber);
			voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
		}
	}
	
	
	/**
	 * Clears the pending WeChat dialogue state first. It then loads the message, user and type
	 * into the single WeChatHelper instance, marked active and not yet sent, with the current time
	 * as its start.
	 */
	public final void sendWeChat(String username, String msg, int type) {
		WeChatEvent.lastUsername = null;
		WeChatEvent.lastType = -1;
		WeChatEvent.awaitingType = false;
		WeChatEvent.awaitingContent = false;
		Log.i("LocalResultResolver", "sendWeChat: "  + msg + " " + username + " " + type);
		if (WeChatHelper.instance == null) {
			WeChatHelper.instance = new WeChatHelper();
		}
		WeChatHelper helper = WeChatHelper.instance;
		helper.message = msg;
		helper.username = username;
		helper.type = type;
		helper.active = true;
		helper.sent = false;
		helper.startTime = System.currentTimeMillis();
		PackageManager packageManager = context.getPackageManager(); 
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0); 
		// Every installed package labelled 微信 is launched, and a match without a launch intent is
		// skipped. If no package matches, the helper stays active and no app opens.
		for (int i = 0; i < packageInfos.size(); i++) { 
			PackageInfo packageInfo = packageInfos.get(i); 
			String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
			if ("微信".equals(appName)) {
				Intent intent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
				if (intent != null) {
	                context.startActivity(intent);
	            }
			}
		}
	}
	
	
	
	/**
	 * Three paths are tried in order, and each one ends the method: a choice by index, a saved
	 * common address, and a POI search.
	 */
	public final void handleNavigation(NavigationEvent navigationEvent) {
		Log.i("LocalResultResolver", "handleNavigation: " + navigationEvent);
		int type = navigationEvent.type;
		String destination = navigationEvent.destination;
		int index = navigationEvent.index;
		
		if (navigationEvent.selectNavigation) {
			// Indexes beyond the addresses kept (at most 5) fall back to the first result; without
			// the places of an earlier search there is nothing to choose from.
			if (NavigationManager.getInstance().addressHistory == null) {
				voiceService.speakAndRecord("很抱歉，我找不到这个地方");
				return;
			}
			// For example, with 3 places kept and 第5个 said, 5 is greater than 3, so get(0) returns
			// the first place. The index is 1-based, hence the index - 1 that follows.
			if (index > NavigationManager.getInstance().addressHistory.size()) {
				index = 1;
			}
			HashMap<String, Object> item = NavigationManager.getInstance().addressHistory.get(index - 1);
			String title = (String) item.get("title");
			String snippet = (String)item.get("snippet");
			double lon = (double)item.get("lon");
			double lat = (double)item.get("lat");
			voiceService.speakAndRecord("即将前往: " + title);
			NavigationManager.getInstance().saveAddress(context, title, snippet, lon, lat);
			return;
		}

		// a saved common address with the same name takes precedence over a POI search
		CommonAddress commonAddress = null;
		if (!TextUtils.isEmpty(destination)) {
			List<CommonAddress> commonAddresses = CommonAddressManager.getInstance(context).getCommonAddresses();
			if (commonAddresses != null && commonAddresses.size() > 0) {
				for (int i = 0; i < commonAddresses.size(); i++) {
					// The match is on the exact full name, and the first equal entry wins.
					if (destination.equals(commonAddresses.get(i).getName())) {
						commonAddress = commonAddresses.get(i);
						break;
					}
				}
			}
		}
		if (commonAddress != null) {
			String address = commonAddress.getAddress();
			// A common address entry that has a name but no address text is reported as not yet
			// set instead of being navigated to.
			if (TextUtils.isEmpty(address)) {
				voiceService.speakAndRecord("请先在导航设置里设置"+destination+"地址");
				return;
			}
			double longitude = commonAddress.getLongitude();
			double latitude = commonAddress.getLatitude();

			NavigationManager.getInstance().navigateByLonLat(context, longitude, latitude);
			voiceService.speakAndRecord("即将前往: "+address);
			return;
		}
		
		int way = navigationEvent.way;
		// The travel mode is stored on NavigationManager before the search starts, and it stays
		// set through a later choice by index.
		NavigationManager.travelMode = way;
		Log.i("LocalResultResolver", "processNavigation: set navigationway:"+way);
		boolean needBound = false;

		// Clearing the old list means a choice said while this search is still running finds
		// nothing to pick.
		NavigationManager.getInstance().addressHistory = null;
		
		// Both type 1 (nearby) and type 2 (recent) restrict the search to 5 km around the current
		// location.
		if (type == 1 || type == 2) {
			needBound = true;
		}
		
		Log.i("LocalResultResolver", "processNavigation " + " destionation:" + destination+ " needBound:" + needBound);
		
		PoiSearch.OnPoiSearchListener listener = new PoiSearch.OnPoiSearchListener(){

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int code) {
				
			}

			@Override
			public void onPoiSearched(PoiResult poiResult, int code) {
				Log.i("LocalResultResolver", "onPoiSearched code:"+code);
				// Any code but the map search's success code is treated as not found.
				if (code != AMapException.CODE_AMAP_SUCCESS) {
					Log.i("LocalResultResolver", "onPoiSearched: 7");
					voiceService.speak("很抱歉，我找不到这个地方",false);
					voiceService.saveChatRecord(1,1,"很抱歉，我找不到这个地方");
					return;
				}
				if (poiResult == null) {
					Log.i("LocalResultResolver", "onPoiSearched: 7");
					voiceService.speak("很抱歉，我找不到这个地方",false);
					voiceService.saveChatRecord(1,1,"很抱歉，我找不到这个地方");
					return;
				}
				
				List<PoiItem>poiItems = poiResult.getPois();
				Log.i("LocalResultResolver", "onPoiSearched: "+poiResult.toString());
				if (poiItems == null || poiItems.size() == 0){
					Log.i("LocalResultResolver", "onPoiSearched: 1");
					voiceService.speak("很抱歉，我找不到这个地方",false);
					voiceService.saveChatRecord(1,1,"很抱歉，我找不到这个地方");
					return;
				}
				
				ArrayList<HashMap<String, Object>> addresses = new ArrayList<HashMap<String, Object>>();
				ArrayList<LatLonPoint> locations = new ArrayList<LatLonPoint>();
				// At most five results are kept and offered. For example, 8 POIs give len 5, and 2
				// POIs give len 2.
				int maxnum = 5;
				int len = Math.min(poiItems.size(), maxnum);
				for (int i = 0; i < len; i++) {
					Log.i("LocalResultResolver", "poiItems  distance:"+poiItems.get(i).getDistance()+" snippet:"+poiItems.get(i).getSnippet()+" --  title:"+poiItems.get(i).getTitle() + " --  latlon:"+poiItems.get(i).getLatLonPoint());
					LatLonPoint latlon = poiItems.get(i).getLatLonPoint();
					String title = poiItems.get(i).getTitle();
					String snippet = poiItems.get(i).getSnippet();
					int distance = poiItems.get(i).getDistance();
					
					// A single result without coordinates ends the whole search as not found, even
					// if the other results have coordinates.
					if (latlon == null) {
						Log.i("LocalResultResolver", "onPoiSearched: 2");
						voiceService.speak("很抱歉，我找不到这个地方",false);
						voiceService.saveChatRecord(1,1,"很抱歉，我找不到这个地方");
						return;
					}
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("item", "第"+(i+1)+"个");
					item.put("title", title);
					item.put("lon", latlon.getLongitude());
					item.put("lat", latlon.getLatitude());
					if (distance > 0) {
						item.put("snippet", distance + "米 - " + snippet);
					} else {
						item.put("snippet", snippet);
					}
					// The count comes from the first history row stored under the built address
					// key, or is 0 when there is no such row.
					String addressKey = NavigationManager.getInstance().buildAddress(title, snippet);
					List<HistoryAddress> histories = HistoryAddressManager.getInstance(context.getApplicationContext()).queryByAddress(addressKey);
					item.put("count", histories != null && histories.size() > 0 ? histories.get(0).getCount() : 0);

					// Only the first three coordinates enter the spread check below.
					if (locations.size() < 3) {
						locations.add(latlon);
					}
					addresses.add(item);
				}
				Log.i("LocalResultResolver", "onPoiSearched: 3");
				NavigationManager.getInstance().addressHistory = addresses;
				
				// the results count as nearby when no two of the first locations are more than 1000 m apart
				boolean isNearbyPOI = false;
				// A single location has no pairs to compare, so it counts as nearby.
				if (locations.size() >= 1) {
					isNearbyPOI = true;
					outer:
					for (int i = 0; i < locations.size(); i++) {
						for (int j = i + 1; j < locations.size(); j++) {
							LatLonPoint start = locations.get(i);
							LatLonPoint end = locations.get(j);
							// haversine distance in meters, rounded to 0.1 m
							double radLat1 = CommonUtils.toRadians(start.getLatitude());
							double radLat2 = CommonUtils.toRadians(end.getLatitude());
							double deltaLon = CommonUtils.toRadians(start.getLongitude()) - CommonUtils.toRadians(end.getLongitude());
							double latTerm = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0);
							double cosProduct = Math.cos(radLat2) * Math.cos(radLat1);
							// 6378.137 is the earth radius in km. Two points 0.01° of latitude
							// apart give about 1113.2 m, which is more than 1000, so those results
							// are not nearby.
							double distance = Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLon / 2.0), 2.0) * cosProduct + latTerm)) * 2.0 * 6378.137 * 10000.0) / 10000.0 * 1000.0;
							System.out.println(distance);
							if (distance > 1000) {
								isNearbyPOI = false;
								break outer;
							}
						}
					}
				}
				
				Log.i("LocalResultResolver", "onPoiSearched: 4");
				// More than one result is offered as a list in two cases: when nearby was asked
				// for, or when neither nearby nor recent was said and the results are spread out.
				// Recent always takes the first result. For example, type 0 with results 2 km
				// apart broadcasts the list, while the same results 200 m apart go straight to the
				// first.
				if (poiItems.size() > 1) {
					if (type == 1 || !isNearbyPOI && type != 1 && type != 2) {
						Log.i("LocalResultResolver", "onPoiSearched: 5");
						NavigationManager.getInstance().formatTopAddresses(addresses);
						Intent intent = new Intent("com.branovik.yizhiyin.FOUND_MORE_DESTINATION");
						// The list goes out as JSON in the data extra. The spoken prompt asks for
						// an index in the 第N个 form that the choice pattern reads.
						intent.putExtra("data", gson.toJson(addresses));
						voiceService.sendBroadcast(intent);
						voiceService.speak("为您找到"+len+"个目的地，请说第几个！", true);
						return;
					}
				}
				Log.i("LocalResultResolver", "onPoiSearched: 6");
				// For nearby results other than recent, the list passes through formatTopAddresses
				// before entry 0 is read. Any change it makes to the order therefore decides which
				// place is used.
				if (isNearbyPOI && type != 2) {
					NavigationManager.getInstance().formatTopAddresses(addresses);
				}
				String title = (String) addresses.get(0).get("title");
				String snippet = (String) addresses.get(0).get("snippet");
				double lon = (double)addresses.get(0).get("lon");
				double lat = (double)addresses.get(0).get("lat");
				
				voiceService.speakAndRecord("即将前往: "+title);
				
				NavigationManager.getInstance().saveAddress(context, title, snippet, lon, lat);
				
				return;
			}
			
		};

		// search in the current city; restrict to 5 km around the current location when nearby was asked for
		LocationInfo location = CommonUtils.getLastLocation(context);
		String city;
		LatLonPoint center = null;
		if (location != null) {
			city = location.city;
			center = new LatLonPoint(location.latitude, location.longitude);
		} else {
			city = "";
		}
		PoiSearch.Query query = new PoiSearch.Query(destination, "", city);
		// The query asks for page 0 with up to 10 results sorted by distance; the listener uses
		// only the first five.
		query.setPageSize(10);
		query.setPageNum(0);
		query.setDistanceSort(true);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(listener);
		// The bound needs a known location; without one, a nearby request searches without a
		// bound.
		if (needBound && center != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(center, 5000, true));
		}
		// The search runs asynchronously, so this method returns before the listener speaks any
		// result.
		poiSearch.searchPOIAsyn();
		
	}
}
