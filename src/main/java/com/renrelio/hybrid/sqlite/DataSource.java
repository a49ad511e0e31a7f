/*
 * Wraps one SQLite database, reached through RydeSqlHelper, as insert, query, update and delete
 * calls over tables for contacts, received and queued heartbeat messages, acknowledgements,
 * notifications, heartbeat entries, trips, community items and services, bus routes, recent items
 * and favorite places. Each data call fetches the database from the helper itself, so open() has
 * nothing to do and close() only closes the helper. Reads pass the column arrays declared at the
 * top as projections, and private converter methods pick values from the cursor by position in
 * those arrays, so an array and its converter must keep the same order. Several values are stored
 * as Gson JSON (recipient lists, favorite places, a recent item's community), and a few flags are
 * stored as numbers or letters that the reading methods turn back into booleans. getInstance hands
 * out one shared instance built on the application context.
 */
package com.renrelio.hybrid.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrelio.hybrid.NEMTRide;
import com.renrelio.hybrid.Notification;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.CommunityService;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.gps.HeartBeatSendMsg;
import com.renrelio.hybrid.heartbeat.AcknowlegeMessage;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.RenreLioItem;
import com.renrelio.hybrid.heartline.HeartlineObj;
import com.renrelio.hybrid.objects.HeartbeatMsg;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This is the basic class for interactive with SQLite Database
 *
 */
public class DataSource {


	 /**
	  * Single-column projection read by getDataVersionFromContact at index 0. The arrays below are
	  * projections for the query calls; the private converters read results by position in them,
	  * so each array's order must match the indexes its converter uses.
	  */
	 String[] dataVersionColumns = {"contact_data_ver"};
	 
	 // ************************ DATABASE COLUMNS **************************************
	 private String[] allContactColumns = { "_id", "contact_name",
	            "contact_number", "is_registered", "contact_img",
	            "contact_data_ver", "contact_isonumber"};

	 /**
	  * Read by cursorToMsg in this order; index 9 latlng holds both coordinates in one
	  * comma-separated string and index 10 travelstatus is read as an int.
	  */
	 private String[] allHeartbeatColumns = { "_id", "sender_name",
	         "sender_number", "msg_content", "msg_date_time",
	         "msg_receive_date", "is_read", "label",
	         "address", "latlng", "travelstatus"
	         ,"heartbeatimg", "heartbeateta" };

	 /**
	  * Read by cursorToSendMsg; Placelabel sits at index 9, after status, and the converter reads
	  * it there. The order of puts in createSendingMsg does not matter, but the order here does.
	  */
	 private String[] allSendMessageColumns = { "_id", "point_type",
		         "msg_content", "lat", "lng",
	             "datetime", "datetime_unixtime", "send_to",
	             "status", "Placelabel",
		          "ackId", "ack_img" };


	 /**
	  * Read by cursorToHeartBeat; index 5 isFavorite is compared as the text "1", index 8
	  * recipients holds a Gson JSON list, and index 9 ismonitoring holds 0, 1 or 2.
	  */
	 private String[] allqHeartbeatColumns = { "_id", "beatName",
	         "address", "label",
	         "createTime", "isFavorite",
	         "lat", "lng",
	         "recipients", "ismonitoring",
	         "trackimage", "quonid",
	         "eta" };

	 
	 /**
	  * Read by cursorToAcknowledgeMsg, which takes index 0 as the message's numeric ID and the
	  * other three as strings.
	  */
	 private  String[] allMsgToSendAckColumns = { "qheartbeat_id", "ackId"
			 		, "toPhone", "msgRead"};

	 /**
	  * Read by cursorToNotification, which skips index 0 and starts at notifgroupId; index 5 holds
	  * the inverted read flag, where 0 means read.
	  */
	 private  String[] allNotificationColumns = { "notification_id", "notifgroupId",
			 "notifText", "notifData",
			 "notifTime", "isNotif_Read",
			 "notifType"
			};
	 
	 /**
	  * Read by cursorToCommunityService, which takes service_id from index 2 and service_name from
	  * index 1, and is_favourite from index 5.
	  */
	 private  String[] allCommunityServiceColumns = { "_id",
			 "service_name", "service_id",
			 "community_id", "service_address",
			 "is_favourite", "supplier_name"};
	 
	 /**
	  * Read by cursorToCommunityItem from index 1 onward; item_id at index 0 serves only as the
	  * sort key in getCommunityItems.
	  */
	 private  String[] allCommunityItemColumns = { "item_id", "community_item_id"
			,"community_short_id", "community_name",
			"community_statepro", "community_address"
			,"community_email", "community_phone"
			,"community_imgdata", "community_isqcards"
			,"community_istracking", "community_trackingurl"
			};
	 
	 /**
	  * Columns of scanitemlist, the table that deleteAllScanTransactionItems and clearAll empty.
	  */
	 private  String[] allSupplierScanItemColumns = {
		 	"item_id", "member_id",
		 	"community_id", "transaction_status",
		 	"amount_deducted", "amount_balance"
	 };

	 /**
	  * Read by cursorToNEMTRide by position, trip_id at index 0 through sotripData at index 8.
	  */
	 private  String[] allNEMTRideColumns = {"trip_id", "pickupLocation",
			 "appointmentLocation", "appointmentTime",
			 "appointmentDate", "alternatePhone",
			 "mobility", "escortCount", "sotripData"};

	 /**
	  * Read by cursorBustrackerRouteList; index 4 routeselected is read as an int where 0 means
	  * disabled.
	  */
	 private  String[] allBustrackerRouteListColumns = {"supplierid", "serviceid",
			 "routeid", "routename",
			 "routeselected"};

	 /**
	  * getBustrackerPolyStopList returns index 1, the stop-list string, of the first matching row.
	  */
	 private  String[] allBustrackerPolyStopListColumns = {"routeid", "polystoplist"
			};

	 /**
	  * Read by cursorToRecentItem; the table's _id is not projected but still orders the
	  * recent-item queries newest first.
	  */
	 private  String[] allRecentItemsColumns = {"name", "icon",
			 "url", "fragment",
			 "community", "hitcount"};

	 /**
	  * Every data method obtains its database from this helper on each call.
	  */
	 private RydeSqlHelper dbHelper;

	 /**
	  * Created lazily by getInstance and then returned to every caller of it.
	  */
	 private static DataSource sInstance;

	 /**
	  * Builds a helper of its own; getInstance passes the application context here.
	  */
	 public DataSource(Context context){
	  dbHelper = new RydeSqlHelper(context);
	 }

	 /**
	  * synchronized so two threads racing on the first call cannot each create an instance. Using
	  * getApplicationContext means the stored helper does not hold on to whichever Activity or
	  * Service called first.
	  */
	 public static synchronized DataSource getInstance(Context context){
	  if(sInstance == null){
	   sInstance = new DataSource(context.getApplicationContext());
	  }
	  return sInstance;

	 }

	 public void open() throws SQLException {
		 // Nothing to do; the helper opens the database on demand
	 }

	 /**
	  * Closes the helper's database; SQLiteOpenHelper opens it again on the next
	  * getWritableDatabase or getReadableDatabase call, so later calls on the shared instance
	  * still work.
	  */
	 public void close() {
	  dbHelper.close();
	 }


	 /**
	  * Appends one row mapping a route id to its stop-list string. An earlier row for the same
	  * route is not replaced; deleteBustrackerPolyStopList removes them, and
	  * getBustrackerPolyStopList reads only the first match.
	  */
	 public void addBustrackerPolyStopList (String routId, String plylist){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("routeid", routId);
		 values.put("polystoplist", plylist);
		 database.insert("bustrackerpolystoplist", null, values);
	 }

	 /**
	  * routeselected receives a Boolean, which SQLite stores as 1 or 0; cursorBustrackerRouteList
	  * turns 0 back into false and anything else into true.
	  */
	 public void addBustrackerRouteList (RouteToggleViewModel routelist){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("supplierid", routelist.getSupplierId());
		 values.put("serviceid", routelist.getServiceId());
		 values.put("routeid", routelist.getRouteId());
		 values.put("routename", routelist.getRouteName());
		 values.put("routeselected", routelist.isEnabled());
		 database.insert("bustrackerroutelist", null,values);
	 }

	 /**add Community Item*/
	 public long addCommunityItem (CommunityItem item){
		 // Returns the new row id, or -1 when SQLiteDatabase.insert fails; no check for an
		 // existing item is made here, and removeCommunityItem empties the table.
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("community_item_id", item.getId());
		 values.put("community_short_id", item.getCommunityShortId());
		 values.put("community_name", item.getName());
		 values.put("community_statepro", item.getStatus());
		 values.put("community_address", item.getAddress());
		 values.put("community_email", item.getEmail());
		 values.put("community_phone", item.getPhoneNumber());
		 values.put("community_imgdata", item.getImageUrl());
		 values.put("community_isqcards", item.getIsQCards());
		 values.put("community_istracking", item.getIsTracking());
		 values.put("community_trackingurl", item.getTrackingUrl());
		 long newInsertedRowId = database.insert("communityitem", null, values);
		 return newInsertedRowId;
	 }

	 /**add Community Service*/
	 public long addCommunityService (CommunityService item ){
		 // is_favourite is stored as 1 or 0, the same encoding cursorToCommunityService and
		 // setServiceFavorite use. Returns the new row id, or -1 when the insert fails.
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("service_id", item.getId());
		 values.put("service_name", item.getName());
		 values.put("service_address", item.getLocation());
		 values.put("community_id", item.getCommunityId());
		 values.put("is_favourite", item.isFavorite()?1:0);
		 values.put("supplier_name", item.getSupplierName());


		 long newInsertedRowId = database.insert("communityservice", null, values);

		 return newInsertedRowId;

	 }

	 /**
	  * Each delete has a null where clause, which removes every row of that table; communityitem
	  * is not in the list and keeps its rows.
	  */
	 public void clearAll(){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("contact_book", null, null );
		 db.delete("heartbeat_msg", null, null);
		 db.delete("heartbeat_msg_past", null, null);
		 db.delete("heartbeat_MsgToSend", null, null);
		 db.delete("MsgToSend_Ack", null, null);
		 db.delete("notification", null, null);
		 db.delete("qheartbeat", null, null);
		 db.delete("communityservice", null, null);
		 db.delete("scanitemlist", null, null);
		 db.delete("nemtridelist", null, null);
		 db.delete("bustrackerroutelist", null, null);
		 db.delete("bustrackerpolystoplist", null, null);
		 db.delete("itms_recent_item", null, null);
		 db.delete("favorite_places", null, null);
	 }

	 /**
	  * is_registered is put only for a registered contact; otherwise the column is left out and
	  * takes the table's default, which cursorToContact reads as registered only when non-zero.
	  */
	 public  void createContact(ContactBean contact) {
		 
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("contact_name",contact.getName());
	     values.put("contact_number", contact.getPhoneNo());
	     if(contact.isRegistered())
	    	 values.put("is_registered", 1);
	     values.put("contact_img", contact.getbArray_image());
	     values.put("contact_data_ver", contact.getDataVersion());
	     values.put("contact_isonumber", contact.getIsoPhoneNo());
	     
	     database.insert("contact_book", null, values);
	}

	 /**
	  * Stores one received message. latlng must be a comma-separated pair, since cursorToMsg
	  * splits it on the comma. isRead is stored as given; setHeartbeatReadBySenderNum and
	  * updateHeartbeatMsg later write "Y".
	  */
	 public void createHeartbeatMsg(String senderName, String senderNumber,String msgContent, String msgDateTime,
			 String receiveDate,String isRead, String label, String address, String latlng, int travelStatus, String heartbeatImg, String heartbeatEta){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("sender_name", senderName);
		 values.put("sender_number", senderNumber);
		 values.put("msg_content", msgContent);
		 values.put("msg_date_time", msgDateTime);
		 values.put("msg_receive_date", receiveDate);
		 values.put("is_read", isRead);
		 values.put("label", label);
		 values.put("address", address);
		 values.put("latlng", latlng);
		 values.put("travelstatus", travelStatus);
		 values.put("heartbeatimg", heartbeatImg);
		 values.put("heartbeateta", heartbeatEta);
		 database.insert("heartbeat_msg", null, values);
	 }

	 /**
	  * The catch covers an insert that throws and returns 0; SQLiteDatabase.insert reports an
	  * ordinary failure as -1 without throwing, so a caller may see either -1 or 0 for a trip that
	  * was not stored.
	  */
	 public long createNEMTTrip(NEMTRide item){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("trip_id", item.getTripId());
		 values.put("pickupLocation", item.getPickupLocation());
		 values.put("appointmentLocation", item.getAppointmentLocation());
		 values.put("appointmentTime", item.getAppointmentTime());
		 values.put("appointmentDate", item.getAppointmentDate());
		 values.put("alternatePhone", item.getAlternatePhone());
		 values.put("mobility", item.getMobility());
		 values.put("escortCount", item.getEscortCount());
		 values.put("sotripData", item.getSotripData());
		 long newInsertedRowId ;
		 try{
			 newInsertedRowId = database.insert("nemtridelist", null, values);
		 }catch (Exception ex) {
			 // a failed insert reports row id 0
			 newInsertedRowId = 0;
		 }
		 
		 return newInsertedRowId;
	 }

	 /**
	  * The read flag is stored inverted: a read notification gets isNotif_Read 0 and an unread one
	  * 1, and cursorToNotification maps 0 back to read, so the two methods must change together.
	  */
	 public long createNotification(Notification notif){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("notifgroupId", notif.getNotificationGroupId());
		 values.put("notifText", notif.getNotificationText());
		 values.put("isNotif_Read", notif.isRead()?0:1);
		 values.put("notifData", notif.getNotificationContent());
		 values.put("notifTime", notif.getNotificationTime());
		 values.put("notifType", notif.getNotificationType());

		 long newInsertedRowId = 0 ;
		 try{
			 newInsertedRowId = database.insert("notification", null, values);
		 }catch (Exception ex) {
			 // a failed insert reports row id 0
			 newInsertedRowId = 0;
		 }
		 return newInsertedRowId;
	 }
	 
	 /**
	  * Copies every current message row into the past table with SELECT *, which relies on both
	  * tables having the same columns in the same order. Rows are appended, so calling it twice
	  * stores each message twice; getAllOldHeartbeatMsgs reads them and
	  * removeOldHeartbeatMsgsByDate empties the table.
	  */
	 public void createOldHeartbeatTableData(){
	         
		    SQLiteDatabase db = dbHelper.getWritableDatabase();
		    db.execSQL("INSERT INTO heartbeat_msg_past SELECT * FROM heartbeat_msg");
	 }

	 /**
	  * Queues one outgoing message. getSendingMsgs returns only rows whose status is exactly
	  * 'OUT', and setAllSendingMsgStatus_toOUT turns 'sending' rows back into 'OUT'. Returns the
	  * new _id, which updateSendMessageStatus takes as its messageId.
	  */
	 public long createSendingMsg(String type, String msg_content, Double lat, Double lng, String placelabel, String datetime, String datetime_unixtime,
			 String send_to, String status, String ackId, String ack_img ){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("point_type", type);
		 values.put("msg_content", msg_content);
		 values.put("lat", lat);
		 values.put("lng", lng);
		 values.put("Placelabel", placelabel);
		 values.put("datetime", datetime);
		 values.put("datetime_unixtime", datetime_unixtime);
		 values.put("send_to", send_to);
		 values.put("status", status);
		 values.put("ackId", ackId);
		 values.put("ack_img", ack_img);

		 long newInsertedRowId = database.insert("heartbeat_MsgToSend", null, values);

		 return newInsertedRowId;

	 }
	 
	 /**
	  * Records one recipient phone for an acknowledgement id; updateAcknowledgeMsg later sets
	  * msgRead to "Y" for the matching toPhone and ackId pair, and getLatestAcknowledgeMsgs lists
	  * rows by ackId.
	  */
	 public long create_AcknowledgeMsg (String ackId, String tophone, String msgRead){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("ackId", ackId);
		 values.put("toPhone", tophone);
		 values.put("msgRead", msgRead);
		 long newInsertedRowId = database.insert("MsgToSend_Ack", null, values);
		 return newInsertedRowId;
	 }
	 /**
	  * Saves a new heartbeat entry. The label falls back to the address name when it is null or
	  * empty, so an entry named "Home" with no label is stored with label "Home".
	  */
	 public long createqHeartBeat(HeartBeat heartbeat){
		 SQLiteDatabase  database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("beatName", heartbeat.getAddressName());
		 values.put("address", heartbeat.getAddressLocation());
		 values.put("label", 
				 (heartbeat.getLabel()==null || heartbeat.getLabel().compareTo("")==0)?heartbeat.getAddressName():heartbeat.getLabel());
		 values.put("lat", heartbeat.getLat());
		 values.put("lng", heartbeat.getLng());
		 // createTime is the ride date, a space, then the ride time, so date "D" and time "T" give
		 // "D T". get_qHeartBeats sorts this text in descending order, so newest-first holds only
		 // while these strings sort as text in time order.
		 String ryde_date = (heartbeat.getGroup_id() != null && heartbeat.getGroup_id().length() > 0)?
				 heartbeat.getRyde_date() + " " + heartbeat.getRyde_time():heartbeat.getRyde_date() + " " + heartbeat.getRyde_time();
		 values.put("createTime", ryde_date);
		 Gson gson = new Gson();
		 
		 // Recipients are stored as a Gson JSON array of ContactBean; cursorToHeartBeat parses the
		 // same type and drops duplicates on the way back.
		 values.put("recipients", gson.toJson(heartbeat.getRecipientlist()));
		 // isFavorite is a Boolean stored as 1 or 0, which cursorToHeartBeat detects by comparing
		 // the text to "1".
		 values.put("isFavorite", heartbeat.isFavorite());
		 // a new entry always starts without monitoring, image or ETA
		 values.put("ismonitoring", 0);
		 values.put("trackimage", (String)null);
		 // quonid holds the group id; when it is non-empty, updateHeartBeat and deleteqHeartBeat
		 // select rows by it instead of _id, and get_qHeartbeat and isqHeartbeatExist always look
		 // up by it.
		 values.put("quonid", (heartbeat.getGroup_id()));
		 values.put("eta", (String)null);
		 
		 // -1 is also the value SQLiteDatabase.insert returns on failure, so a throw and a plain
		 // failure look the same to callers.
		 long newInsertedRowId = -1;
		 try{
			 newInsertedRowId = database.insert("qheartbeat", null, values);
		 }catch (Exception ex){
			 // a failed insert reports row id -1
		 }
		 
		 return newInsertedRowId;
	 }
	 
	 /**
	  * Reads column 0 of the current row as the JSON written by insertFavoritePlace and turns it
	  * back into a FavoritePlaceItem; getFavoritePlaces projects only "place", so column 0 is that
	  * JSON.
	  */
	 public FavoritePlaceItem cursorToFavoritePlace(Cursor cursor) {
		 	Gson gson = new Gson();
			Type favoritePlace = new TypeToken<FavoritePlaceItem>(){}.getType();
		    FavoritePlaceItem place = gson.fromJson(cursor.getString(0), favoritePlace);
		    return place;
	 }
	 
	 /**
	  * Removes every route row for the supplier and service pair; isBusRouteListExist then returns
	  * false for that pair.
	  */
	 public void deleteAllBustrackerRouteList(String supplierId, String serviceId){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("bustrackerroutelist", 
				 "supplierid = ? AND serviceid = ?",
				 new String[] { String.valueOf(supplierId), String.valueOf(serviceId) });
	 }
	 
	 public void deleteAllNotifications(){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("notification", null, null);
	 }
	 
	 public void deleteAllScanTransactionItems(){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("scanitemlist", null, null);
	 }

	 public void deleteBustrackerPolyStopList (String routeId){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("bustrackerpolystoplist", 
				 "routeid = ?", new String[] { String.valueOf(routeId) });
	 }

	 /**
	  * Returns the number of rows removed, 0 when no place has that id.
	  */
	 public long deleteFavoritePlace (String placeId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		long deleteId = db.delete("favorite_places", 
				"place_id = ?", new String[] { String.valueOf(placeId) });
		 		
		 return deleteId;
	 }

	 /**
	  * The id is a long concatenated into the where clause, so only the row whose _id equals the
	  * message's id is removed.
	  */
	 public void deleteHeartbeatMsg(HeartbeatMsg CT) {
		 long id = CT.getId();

	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     db.delete("heartbeat_msg", "_id"
	     + " = " + id, null);
	 }
	 
	 /**
	  * Removes every notification in the group; isNotificationExist then reports false for it.
	  */
	 public void deleteNotification (String groupId){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("notification", 
				 "notifgroupId = ?", new String[] { String.valueOf(groupId) });
	 }
	 
	 /**
	  * The name match uses SQLite's default binary comparison, so it is case-sensitive, unlike the
	  * case-insensitive match insertRecentItem uses to find an existing item.
	  */
	 public void deleteRecentItem (String name){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("itms_recent_item", "name = ?", new String[] { String.valueOf(name) });
	 }

	 /**
	  * Removes every queued outgoing message, whatever its status, just as removeAllSendingMsgs
	  * does.
	  */
	 public void deleteSendMessages() {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     db.delete("heartbeat_MsgToSend", null, null);
	 }
	 
	 /**
	  * A non-empty groupId deletes every row with that quonid. Otherwise the single row with _id =
	  * renreLioId is deleted. Returns the number of rows removed.
	  */
	 public int deleteqHeartBeat(String renreLioId, String groupId){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 int numberRowsAffected = 0;
		 if (groupId != null && groupId.length() >0)
			 numberRowsAffected = db.delete("qheartbeat", "quonid=?", new String[] { groupId });
		 else
			 numberRowsAffected = db.delete("qheartbeat", "_id=?", new String[] { renreLioId });
		 
		 return numberRowsAffected;
	 }
	 
	 /**
	  * Returns every stored route for the pair, enabled or not, in table order, or an empty list
	  * when none are stored.
	  */
	 public ArrayList<RouteToggleViewModel> getAllBustrackerRouteList(String supplierId, String serviceId) {
		 ArrayList<RouteToggleViewModel> routelist = new ArrayList<RouteToggleViewModel>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query("bustrackerroutelist",
	    		 allBustrackerRouteListColumns, "supplierid=? and serviceid=?",
	    		 new String[] { String.valueOf(supplierId), String.valueOf(serviceId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
	            	 RouteToggleViewModel rtlist = cursorBustrackerRouteList(cursor);
	            	 routelist.add(rtlist);
	                 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return routelist;
	 }

	 /**
	  * Returns all contacts with registered ones first. DISTINCT covers all projected columns
	  * including _id, so rows with equal names or numbers are not merged.
	  */
	 public ArrayList<ContactBean> getAllContacts() {
		 ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String OrderBy = "contact_name";
	     Cursor cursor = db.query(true, "contact_book",
	               allContactColumns, null, null, null, null, OrderBy, null);
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
	                 ContactBean contact = cursorToContact(cursor);
		             contacts.add(contact);
	                 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }
	     try{
	       // The SQL order by contact_name is binary, so upper case sorts before lower case; this
	       // sort orders by name ignoring case. If a name is null, compare throws, the catch
	       // ignores it, and the split below still runs on the list as it stands.
	       Collections.sort(contacts, new Comparator<ContactBean>() {
	             @Override
	             public int compare(ContactBean lhs, ContactBean rhs) {
	            	 return lhs.getName().compareToIgnoreCase(rhs.getName());
	             }
	         });
		     }catch(Exception ex){
		     }	     
	     // registered contacts first, then the rest
	     ArrayList<ContactBean> Qgroup = new ArrayList<ContactBean>();
	     // Both groups keep the sorted order, e.g. sorted Ann (unregistered), bob (registered), Cy
	     // (registered) comes back as bob, Cy, Ann.
	     ArrayList<ContactBean> NonQgroup = new ArrayList<ContactBean>();
	     
	     for (ContactBean selectedContact : contacts) {
			if (selectedContact.isRegistered())
				Qgroup.add(selectedContact);
			else
				NonQgroup.add(selectedContact);
		}
	     
	     contacts.clear();
	     contacts.addAll(Qgroup);
	     contacts.addAll(NonQgroup);
	     
		 return contacts;
	}

	 /**
	  * Same query as getAllBustrackerRouteList, but rows whose routeselected is 0 are dropped
	  * while walking the cursor.
	  */
	 public ArrayList<RouteToggleViewModel> getAllEnabledBustrackerRouteList(String supplierId, String serviceId) {
		 ArrayList<RouteToggleViewModel> routelist = new ArrayList<RouteToggleViewModel>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query("bustrackerroutelist",
	    		 allBustrackerRouteListColumns, "supplierid=? and serviceid=?",
	    		 new String[] { String.valueOf(supplierId), String.valueOf(serviceId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
	            	 RouteToggleViewModel rtlist = cursorBustrackerRouteList(cursor);
	            	 if (rtlist.isEnabled()) routelist.add(rtlist);
	            	 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return routelist;
	 }

	 /**
	  * Lists the current received messages newest first by msg_date_time, which is compared as
	  * text.
	  */
	 public ArrayList<HeartbeatMsg> getAllHeartbeatMsgs() {
		 ArrayList<HeartbeatMsg> msgs = new  ArrayList<HeartbeatMsg>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String orderBy = "msg_date_time DESC";
	     Cursor cursor = db.query("heartbeat_msg",
	    				allHeartbeatColumns, null, null, null, null, orderBy);
	     // An exception while converting a row, such as a latlng value without a comma, ends the
	     // loop and is ignored by the empty catch, so the list holds the rows read before it.
	     try {
	    	 // move cursor to the first item and assign its values to the member fields
	    	 cursor.moveToFirst();
	    	 // repeat until we reach the last item
	    	 while (!cursor.isAfterLast()) {
	    		 HeartbeatMsg msg = cursorToMsg(cursor);
	    		 msgs.add(msg);
	    		 cursor.moveToNext();
	    	 }
	     }
	     catch(Exception e){}
	     finally {
	    	 // ensure that cursor is always closed
	    	 cursor.close();
	     }
	     return msgs;
	 }
	 
	 /**
	  * Returns every stored trip in table order; cursorToNEMTRide turns a null or empty alternate
	  * phone and trip data into "".
	  */
	 public ArrayList<NEMTRide> getAllNEMTRides() {
		 ArrayList<NEMTRide> nemtRides = new ArrayList<NEMTRide>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query(true, "nemtridelist", allNEMTRideColumns, 
	     		null, null, null, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
	                 NEMTRide nemtRide = cursorToNEMTRide(cursor);
	                 nemtRides.add(nemtRide);
	                 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }
	    
		 return nemtRides;
	}
	 
	/**
	 * Same walk as getAllHeartbeatMsgs over the past-message table filled by
	 * createOldHeartbeatTableData, with the same handling of a row that fails to convert.
	 */
	public ArrayList<HeartbeatMsg> getAllOldHeartbeatMsgs() {
		 ArrayList<HeartbeatMsg> msgs = new  ArrayList<HeartbeatMsg>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String orderBy = "msg_date_time DESC";
	     Cursor cursor = db.query("heartbeat_msg_past",
	    				allHeartbeatColumns, null, null, null, null, orderBy);
	     try {
	    	 // move cursor to the first item and assign its values to the member fields
	    	 cursor.moveToFirst();
	    	 // repeat until we reach the last item
	    	 while (!cursor.isAfterLast()) {
	    		 HeartbeatMsg msg = cursorToMsg(cursor);
	    		 msgs.add(msg);
	    		 cursor.moveToNext();
	    	 }
	     }
	     catch(Exception e){}
	     finally {
	    	 // ensure that cursor is always closed
	    	 cursor.close();
	     }
	     return msgs;
	 }
	 
	 /**
	  * Returns the stop-list string of the first row for the route, or "" when none is stored.
	  */
	 public String getBustrackerPolyStopList (String routId){
		 String polyStopList = "";
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 Cursor cursor = db.query("bustrackerpolystoplist",
				 allBustrackerPolyStopListColumns, "routeid=?", new String[] { String.valueOf(routId) }, null, null, null);
		 if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             if(!cursor.isAfterLast()) {
	            	 polyStopList = cursor.getString(1);
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }

		 return polyStopList;
	 }

	 /**
	  * Lists all community items in item_id order; DISTINCT covers every projected column, so only
	  * rows identical in all of them collapse into one.
	  */
	 public ArrayList<CommunityItem> getCommunityItems(){
		 ArrayList<CommunityItem> items = new ArrayList<CommunityItem>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 String OrderBy = "item_id";

		     Cursor cursor = db.query(true, "communityitem",
		    		 allCommunityItemColumns, null, null, null, null, OrderBy, null);
		     if (cursor != null && !cursor.isClosed()) {
		         try {
		             cursor.moveToFirst();
		             while (!cursor.isAfterLast()) {
		            	 CommunityItem item = cursorToCommunityItem(cursor);
		            	 items.add(item);
		                 cursor.moveToNext();
		             }
		         }
		         finally {
		                cursor.close();
		               }
		         }
		      return items;
	 }
	 
	 /**
	  * Returns the community's services with favorites first; each group keeps the _id order, e.g.
	  * ids 1 (plain), 2 (favorite), 3 (plain) come back as 2, 1, 3.
	  */
	 public ArrayList<CommunityService> getCommunityServices(String communityId){
		 ArrayList<CommunityService> services = new ArrayList<CommunityService>();
		 ArrayList<CommunityService> favactiveServices = new ArrayList<CommunityService>();
		 ArrayList<CommunityService> inActiveServices = new ArrayList<CommunityService>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 String orderBy = "_id";
		     Cursor cursor = db.query(true, "communityservice",
		    		 allCommunityServiceColumns,
		    		 "community_id = ?"
		    		 , new String[] { String.valueOf(communityId) }, null, null, orderBy, null);
		     if (cursor != null && !cursor.isClosed()) {
		         try {
		             cursor.moveToFirst();
		             while (!cursor.isAfterLast()) {
		            	 CommunityService service = cursorToCommunityService(cursor);
		            		 services.add(service);
		                 cursor.moveToNext();
		             }
		         }
		         finally {
		                cursor.close();
		               }
		         }
		     // favorites first, then the rest
		     for (CommunityService bservice : services) {
				if(bservice.isFavorite())
					favactiveServices.add(bservice);
			 }
		     for (CommunityService bservice : services) {
					if(!bservice.isFavorite())
						inActiveServices.add(bservice);
			 }

			 services = new ArrayList<CommunityService>();
			 services.addAll(favactiveServices);
			 services.addAll(inActiveServices);
		     
		     return services;
	 }
	 
	 /**
	  * Returns the first row with that exact number, or null when there is none; any other rows
	  * with the same number are ignored.
	  */
	 public ContactBean getContact(String contactNo) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query("contact_book",
	    		 allContactColumns, "contact_number = ?",
	    		 new String[] { String.valueOf(contactNo) }, null, null, null);
	     ContactBean contact = null;
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	    				 contact = cursorToContact(cursor);
	        			 cursor.moveToNext();
	        		}
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return contact;
	}

	 /**
	  * Like getContact(String), but the name must also match exactly.
	  */
	 public ContactBean getContact(String contactNo, String contactname) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query("contact_book",
	    		 allContactColumns, "contact_number = ? AND contact_name = ? ",
	    		 new String[] { String.valueOf(contactNo), String.valueOf(contactname) }, null, null, null);
	     ContactBean contact = null;
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	    				 contact = cursorToContact(cursor);
	        			 cursor.moveToNext();
	        		}
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return contact;
	}
	 
	 /**
	  * Returns contact_data_ver of the first row matching number and name, or 0 when there is
	  * none, so a missing contact looks the same as version 0.
	  */
	 public int getDataVersionFromContact(String contactNo,String contactName){
		 int res = 0;
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.query("contact_book",
	    		 dataVersionColumns, "contact_number=? AND contact_name=?",
	    		 new String[] { String.valueOf(contactNo), String.valueOf(contactName) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	        		 res = cursor.getInt(0);
	        		 cursor.moveToNext();
	        		}
	         }
	         finally {
	                cursor.close();
	               }
	         }
		 return res;
	 }
	 
	 /**
	  * Reads at most ten rows, newest _id first, with no filter; insertRecentItem uses it to find
	  * an existing entry and its hit count.
	  */
	 public ArrayList<RecentItem> getExistingItems() {
		 SQLiteDatabase db = dbHelper.getReadableDatabase(); 
	     ArrayList<RecentItem> items = new ArrayList<RecentItem>();
	     String orderby = "_id DESC";
	      
	      		Cursor cursor = db.query(true, "itms_recent_item",
	    		  allRecentItemsColumns, null, null, null, null, orderby, "10");
	      
	      if (cursor != null && !cursor.isClosed()) {
	      try {
	          cursor.moveToFirst();
	          while (!cursor.isAfterLast()) {
	        	  RecentItem item = cursorToRecentItem(cursor);
	              items.add(item);
	              cursor.moveToNext();
	          }
	      }
	      finally {
                 cursor.close();
                }
	       }
	      
	       return items;
	}
	 
	 /**
	  * Each row's place JSON is turned back into a FavoritePlaceItem by cursorToFavoritePlace; the
	  * list follows table order.
	  */
	 public ArrayList<FavoritePlaceItem> getFavoritePlaces() {
		 ArrayList<FavoritePlaceItem> favoritePlaces = new ArrayList<FavoritePlaceItem>();
	        SQLiteDatabase db = dbHelper.getWritableDatabase();
	        Cursor cursor = db.query("favorite_places",
	                new String[] { "place" },
	                null, null, null, null, null);
	        try {
	        	cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	            	FavoritePlaceItem place = cursorToFavoritePlace(cursor);
	            	favoritePlaces.add(place);
	                cursor.moveToNext();
	          }
	       }
	        finally {
	      	  cursor.close();
	        }
	        
	        return favoritePlaces;
	 }
	 
	 /**
	  * Same query as getCommunityServices, but non-favorite rows are skipped while walking the
	  * cursor, so the result stays in _id order.
	  */
	 public ArrayList<CommunityService> getFavouriteCommunityServices(String communityId) {
		 ArrayList<CommunityService> services = new ArrayList<CommunityService>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 String orderBy = "_id";
		 
		     Cursor cursor = db.query(true, "communityservice",
		    		   allCommunityServiceColumns, "community_id = ?",
		    		   new String[] { String.valueOf(communityId) }, null, null, orderBy, null);
		     if (cursor != null && !cursor.isClosed()) {
		         try {
		             cursor.moveToFirst();
		             while (!cursor.isAfterLast()) {
		            	 CommunityService service = cursorToCommunityService(cursor);
		            	 if(service.isFavorite())
		            		 services.add(service);
		                 cursor.moveToNext();
		             }
		         }
		         finally {
		                cursor.close();
		               }
		         }

		     return services;
	 }

	 /**
	  * Returns the sender's messages, dropping any row whose sender number, text and date-time
	  * repeat an earlier row.
	  */
	 public List<HeartbeatMsg> getHeartbeatMsgsByPhone(String senderNo) {
		 List<HeartbeatMsg> msgs = new ArrayList<HeartbeatMsg>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     List<String> msgsAdded = new ArrayList<String>();
	     Cursor cursor = db.query("heartbeat_msg",
	    		 allHeartbeatColumns, "sender_number=?",
	    		 new String[] { String.valueOf(senderNo) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
		            	 HeartbeatMsg msg = cursorToMsg(cursor);
		            	 // skip messages with the same sender, text and time
		            	 String key = msg.getSenderNumber()+"$"+msg.getMsg()+"$"+msg.getDateTime();
		            	 if (!msgsAdded.contains(key)) {
		            		 msgsAdded.add(key);
		            		 msgs.add(msg);
		            	 }
	                 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return msgs;
	 }

	 /**
	  * Returns the first matching contact's image string, "..." when its blob is null (see
	  * cursorToContact), or null when no contact has that number.
	  */
	 public String getImageFromContact(String contactNo) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContactBean contact = null;
	     Cursor cursor = db.query("contact_book",
	    		 allContactColumns, "contact_number = ?",
	    		 new String[] { String.valueOf(contactNo) }, null, null, null);

	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	    				 contact = cursorToContact(cursor);
	        			 cursor.moveToNext();
	        		}
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return (contact == null ? null : contact.getbArray_image()  );
	}
	 
	 /**
	  * Loads every acknowledgement row, then keeps those whose ackId equals the argument ignoring
	  * case, e.g. "AbC" matches a stored "abc".
	  */
	 public ArrayList<AcknowlegeMessage> getLatestAcknowledgeMsgs(String ackId) {
		 ArrayList<AcknowlegeMessage> msgs = new ArrayList<AcknowlegeMessage>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();

	     Cursor cursor = db.query("MsgToSend_Ack", allMsgToSendAckColumns,
	    		 null,null, null, null, null);

	        try {
	       	 cursor.moveToFirst();
	       	 while(!cursor.isAfterLast()) {
	       		AcknowlegeMessage contact = cursorToAcknowledgeMsg(cursor);
	       		msgs.add(contact);
	       		cursor.moveToNext();
	       		}
	        }
	        finally {
	   	     cursor.close();
	          }
	        
	        ArrayList<AcknowlegeMessage> msgs1 = new ArrayList<AcknowlegeMessage>();
	        for (int i = 0; i < msgs.size(); i++) {
	        	if(msgs.get(i).getAckId().equalsIgnoreCase(ackId))
	        		msgs1.add(msgs.get(i));
	    		}

	     return msgs1;
	}
	 
	 /**
	  * Returns the first notification in the group, or null when the group has none.
	  */
	 public Notification getNotification(String groupId) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 Notification notif = null;
		 
	     Cursor cursor = db.query("notification",
	    		 allNotificationColumns, "notifgroupId = ?",
	    		 new String[] { String.valueOf(groupId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	    				 notif = cursorToNotification(cursor);
	        			 cursor.moveToNext();
	        		}
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return notif;
	}

	 /**
	  * Like getExistingItems, but only rows with hitcount >= 0, so an item given a negative hit
	  * count through updateRecentItem is left out.
	  */
	 public ArrayList<RecentItem> getRecentItems() {
		 
		 SQLiteDatabase db = dbHelper.getReadableDatabase(); 
	     ArrayList<RecentItem> items = new ArrayList<RecentItem>();
		      
	      String OrderBy = "_id DESC";
	      Cursor cursor = db.query(true, "itms_recent_item",
	    	allRecentItemsColumns, "hitcount >= 0", null, null, null, OrderBy, "10");
	      if (cursor != null && !cursor.isClosed()) {
	      try {
	          cursor.moveToFirst();
	          while (!cursor.isAfterLast()) {
	              RecentItem item = cursorToRecentItem(cursor);
	              items.add(item);
	              cursor.moveToNext();
	          }
	      }
	      finally {
                 cursor.close();
                }
	       }
	      
	       return items;
	}

	 /**This Query only returns Registered Contact*/
	 public ArrayList<ContactBean> getRegisteredContacts() {
		 // Only rows with is_registered exactly 1 are read, then sorted by name ignoring case; a
		 // null name makes the sort throw, which the catch ignores.
		 ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();


		     Cursor cursor = db.query("contact_book",
		    		 allContactColumns, "is_registered= 1", null, null, null, null);
	     
	     if (cursor != null && !cursor.isClosed()) {
	         try {
	             cursor.moveToFirst();
	             while (!cursor.isAfterLast()) {
	                 ContactBean contact = cursorToContact(cursor);
		             contacts.add(contact);
	                 cursor.moveToNext();
	             }
	         }
	         finally {
	                cursor.close();
	               }
	         }
	    try{
	     Collections.sort(contacts, new Comparator<ContactBean>() {
	           @Override
	           public int compare(ContactBean lhs, ContactBean rhs) {
	          	 return lhs.getName().compareToIgnoreCase(rhs.getName());
	           }
	       });
	     }catch (Exception ex) {
		  }
	    return contacts;
	}

	 /**
	  * Returns messages waiting to go out, ordered by datetime_unixtime ascending; rows with
	  * 'sending' or any other status are left out until setAllSendingMsgStatus_toOUT or
	  * updateSendMessageStatus sets them to 'OUT'.
	  */
	 public ArrayList<HeartBeatSendMsg> getSendingMsgs() {
		 ArrayList<HeartBeatSendMsg> msgs = new ArrayList<HeartBeatSendMsg>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();

	     Cursor cursor = db.query("heartbeat_MsgToSend",
	    		 allSendMessageColumns, "status= 'OUT'" , null, null, null, "datetime_unixtime ASC");

	        try {
		       	 cursor.moveToFirst();
		       	 while(!cursor.isAfterLast()) {
		       		HeartBeatSendMsg contact = cursorToSendMsg(cursor);
		       		msgs.add(contact);
		       		cursor.moveToNext();
		       		}
		        }
		        finally {
		   	     cursor.close();
		          }

	     return msgs;
	}
	 
	 /**
	  * Lists every notification, newest notifTime first in text order.
	  */
	 public ArrayList<Notification> get_Notifications() {
		 ArrayList<Notification> notifList = new ArrayList<Notification>();

	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String orderBy = "notifTime DESC";
	     
	     Cursor cursor = db.query( "notification",
	    		 allNotificationColumns, null, null, null, null, orderBy);

	     try {
	    	 // move cursor to the first item and assign its values to the member fields
	    	 cursor.moveToFirst();
	    	 // repeat until we reach the last item
	    	 while (!cursor.isAfterLast()) {
	    		 Notification notif = cursorToNotification(cursor);
	    		 notifList.add(notif);
	    		 cursor.moveToNext();
	    	 }
	     }
	     finally {
	    	 // ensure that cursor is always closed
	    	 cursor.close();
	     }
	     return notifList;
	 }
	 
	 /**
	  * Lists every heartbeat entry, newest createTime first; see createqHeartBeat for how
	  * createTime is built.
	  */
	 public ArrayList<HeartBeat> get_qHeartBeats() {
		 
		 ArrayList<HeartBeat> hbList = new ArrayList<HeartBeat>();
	        
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     String orderBy = "createTime DESC";
	     
	     Cursor cursor = db.query("qheartbeat",
	        allqHeartbeatColumns,null, null, null, null, orderBy);

	     try {
	    	 // move cursor to the first item and assign its values to the member fields
	    	 cursor.moveToFirst();
	    	 // repeat until we reach the last item
	    	 while (!cursor.isAfterLast()) {
	    		 HeartBeat hb = cursorToHeartBeat(cursor);
	    		 hbList.add(hb);
	    		 cursor.moveToNext();
	    	 }
	     }
	     finally {
	    	 // ensure that cursor is always closed
	    	 cursor.close();
	     }
	     return hbList;
	 }

	 /**
	  * Returns the first entry whose quonid equals the group id, or null when there is none.
	  */
	 public HeartBeat get_qHeartbeat(String groupId) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 HeartBeat hb = null;
		 
	     Cursor cursor = db.query("qheartbeat",
	    		 allqHeartbeatColumns, "quonid = ?",
	    		 new String[] { String.valueOf(groupId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	 if (cursor.moveToFirst()) {
	    				 hb = cursorToHeartBeat(cursor);
	    				 cursor.moveToNext();
	    		}
	         }
	         finally {
	                cursor.close();
	               }
	         }

	     return hb;
	}

	 /**
	  * Stores the place as Gson JSON keyed by place_id; no check for an existing id is made here,
	  * and deleteFavoritePlace removes every row with that id.
	  */
	 public long insertFavoritePlace (String placeid, FavoritePlaceItem place){
		 SQLiteDatabase database = dbHelper.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 Gson gson = new Gson();
		 String jsonPlace = gson.toJson(place);
		 values.put("place_id", placeid);
		 values.put("place", jsonPlace);
		 
		 return database.insert("favorite_places", null, values);
	 }
	 
	 /**
	  * Adds a recent item or bumps one. The name is looked up ignoring case among the ten newest
	  * rows from getExistingItems; a match passes on its hit count plus one and its row is
	  * deleted, so the insert gets a new _id and moves to the top of newest-first reads. An
	  * existing "Map" with hitcount 3 becomes a new row with hitcount 4; a name not among those
	  * ten starts at 1.
	  */
	 public void insertRecentItem (RecentItem recentItem){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 //Gets Existing Item from the database
		 ArrayList<RecentItem> exisitingItems = getExistingItems();
		 
		 int HitCount = 1;
		 if (exisitingItems != null && exisitingItems.size() > 0) {
			 for (RecentItem recent : exisitingItems) {
				if (recentItem.getName().equalsIgnoreCase(recent.getName()) ){
					HitCount = recent.getHitCount() + 1;
					// deleteRecentItem matches the stored name exactly, and the stored name is
					// passed here, so the row found above is the one removed even when the new
					// item's name differs in case.
					deleteRecentItem(recent.getName());
				 }
			}
		}
		
		ContentValues values = new ContentValues();
        values.put("name", recentItem.getName());
        values.put("icon", recentItem.getIcon());
        values.put("url",recentItem.getUrl());
        values.put("fragment", recentItem.getFragment());
        values.put("hitcount",HitCount);
        // The community item is stored as Gson JSON; cursorToRecentItem parses it back into a
        // CommunityItem.
        values.put("community", new Gson().toJson(recentItem.getCommunityItem()));
        
		db.insert("itms_recent_item", null, values);
	}
	 
	 /**
	  * True when at least one route row exists for the pair.
	  */
	 public boolean isBusRouteListExist(String supplierId, String serviceId) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	        boolean exists = false;
	        Cursor cursor = db.query("bustrackerroutelist",
	        		allBustrackerRouteListColumns, "supplierid=? AND serviceid=?",
	        		new String[] { String.valueOf(supplierId), String.valueOf(serviceId) }, null, null,
	                null);
	        if (cursor != null && !cursor.isClosed()) {
	           try {
	               cursor.moveToFirst();
	               exists = !cursor.isAfterLast();
	              }
	           finally {
	                 cursor.close();
	                   }
	             }
	    

	    return exists;
	}

	/**
	 * True when any contact row has this exact number.
	 */
	public boolean isContactExist(String contactNo) {
	 SQLiteDatabase db = dbHelper.getWritableDatabase();
     boolean exists = false;
     Cursor cursor = db.query("contact_book",
    		 allContactColumns, "contact_number=?",
    		 new String[] { String.valueOf(contactNo) }, null, null, null);
     if (cursor != null && !cursor.isClosed()) {
          
         try {
        	  cursor.moveToFirst();
        	  exists = !cursor.isAfterLast();
              }
         finally {
               cursor.close();
                  }
           }

    return exists;
}

	 /**
	  * True only when one row matches both the number and the name exactly.
	  */
	 public boolean isContactExist(String contactNo, String contactName) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean exists = false;
        Cursor cursor = db.query("contact_book",
       		allContactColumns, "contact_number=? AND contact_name=?",
       		new String[] { String.valueOf(contactNo), String.valueOf(contactName) }, null, null, null);
        if (cursor != null && !cursor.isClosed()) {
             
            try {
            	  cursor.moveToFirst();
            	  exists = !cursor.isAfterLast();
                 }
            finally {
                   cursor.close();
                   }
                 }

       return exists;
	}

	 /**
	  * Only sender number, content, date-time and label are matched; the name, receive date and
	  * read-flag arguments do not affect the result. If the query throws, the exception is ignored
	  * and the method returns false.
	  */
	 public boolean isHeartbeatMsgExist(String senderName, String senderNumber,
	            String msgContent, String msgDateTime, String receiveDate,
	            String isRead, String label) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     boolean exists = false;
	     Cursor cursor = null;
	     try{

		     cursor = db.query("heartbeat_msg", allHeartbeatColumns,
		              "sender_number=? and msg_content=? and msg_date_time=? and label=?",
		              new String[] { String.valueOf(senderNumber), String.valueOf(msgContent),
		            		  String.valueOf(msgDateTime), String.valueOf(label) }, null, null, null);

	     }catch (Exception e) {}
	     
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	  cursor.moveToFirst();
	        	  exists = !cursor.isAfterLast();
	              }
	         finally {
	               cursor.close();
	                  }
	           }
	     
	     return exists;
	}
	 
	 /**
	  * True when any notification row has this group id.
	  */
	 public boolean isNotificationExist(String groupId) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 boolean exists = false;
	     Cursor cursor = db.query("notification",
	    		 allNotificationColumns, "notifgroupId=?",
	    		 new String[] { String.valueOf(groupId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	  cursor.moveToFirst();
	        	  exists = !cursor.isAfterLast();
	              }
	         finally {
	               cursor.close();
	                  }
	           }
	     return exists;
	}
	 
	 /**
	  * True whenever a recent item with this exact name is stored; no other column is checked.
	  */
	 public boolean isPageFavorite (String name) {
		 boolean favorite = false;
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 Cursor cursor = db.query("itms_recent_item",
				 allRecentItemsColumns, "name=?",
				 new String[] { String.valueOf(name) }, null, null, null);
		 
		 if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	  cursor.moveToFirst();
	        	  favorite = !cursor.isAfterLast();
	              }
	         finally {
	               cursor.close();
	                  }
	           }
	     return favorite;
	 }

	 /**
	  * Returns the registered flag of the first row with this number, or false when no row exists.
	  */
	 public boolean isRegisteredContact(String contactNo) {
	 SQLiteDatabase db = dbHelper.getWritableDatabase();
     boolean exists = false;
     Cursor cursor = db.query("contact_book",
    		 allContactColumns, "contact_number=?",
    		 new String[] { String.valueOf(contactNo) }, null, null, null);
     if (cursor != null && !cursor.isClosed()) {
          
         try {
        	  cursor.moveToFirst();
        	  if (!cursor.isAfterLast())
        		  exists = cursorToContact(cursor).isRegistered();
              }
         finally {
               cursor.close();
                  }
           }

    return exists;
	}
	 
	 /**
	  * True whenever a service row with this id exists, in any community and whatever its
	  * is_favourite value.
	  */
	 public boolean isServiceFavourite (String serviceId) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 boolean exists = false;
	     Cursor cursor = db.query("communityservice",
	    		 allCommunityServiceColumns, "service_id=?",
	    		 new String[] { String.valueOf(serviceId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	  cursor.moveToFirst();
	        	  exists = !cursor.isAfterLast();
	              }
	         finally {
	               cursor.close();
	                  }
	           }
	     return exists;
	}
	 
	 /**
	  * Looks the entry up by quonid, the group id, not by _id.
	  */
	 public boolean isqHeartbeatExist (String qHeartbeatId){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 boolean exists = false;
	     Cursor cursor = db.query("qheartbeat",
	    		 allqHeartbeatColumns, "quonid=?",
	    		 new String[] { String.valueOf(qHeartbeatId) }, null, null, null);
	     if (cursor != null && !cursor.isClosed()) {
	          
	         try {
	        	  cursor.moveToFirst();
	        	  exists = !cursor.isAfterLast();
	              }
	         finally {
	               cursor.close();
	                  }
	           }
	     return exists;
	 }

	 /**
	  * Removes every queued outgoing message, whatever its status.
	  */
	 public void removeAllSendingMsgs() {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     db.delete("heartbeat_MsgToSend", null, null);
	 }
	 
	 /**
	  * Removes every acknowledgement row, for all ack ids.
	  */
	 public void removeAll_AcknowledgeRows(){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("MsgToSend_Ack", null, null);
		 
	 }
	 
	 /**
	  * Empties the community item table; no other method in this class removes community items.
	  */
	 public void removeCommunityItem (){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 db.delete("communityitem", null, null);
	 }
	 
	 /**
	  * Deletes every message whose receive date differs from the argument, so only that date's
	  * messages remain; passing today's date string keeps today's rows. The comparison is exact
	  * text, so a date in another format removes them all. Returns the number removed.
	  */
	 public int removeHeartbeatMsgsByDate(String receiveDate) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numberRowsAffected = db.delete("heartbeat_msg",
                "msg_receive_date <> ?", new String[] { String.valueOf(receiveDate) });
         return numberRowsAffected;
	}
	 
	 /**
	  * Same rule for trips: keeps only rows whose appointmentDate equals the argument exactly and
	  * returns how many were removed.
	  */
	 public int removeNEMTRidesByDate(String appointmentDate) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numberRowsAffected = db.delete("nemtridelist",
                "appointmentDate <> ?", new String[] { String.valueOf(appointmentDate) });
         return numberRowsAffected;
	}
	 
	 /**
	  * Keeps only notifications whose notifTime equals the argument as whole text; every other row
	  * is removed and counted in the result.
	  */
	 public int removeNotificationsByDate(String notifTime) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numberRowsAffected = db.delete("notification",
                "notifTime <> ?", new String[] { String.valueOf(notifTime) });
         return numberRowsAffected;
	}
	 
	 /**
	  * Removes every row of the past-message table; no date is involved.
	  */
	 public void removeOldHeartbeatMsgsByDate() {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("heartbeat_msg_past", null, null);
	}
	 
	 /**
	  * Clears the stored track image of each entry that has one, with one update per row by _id.
	  * Rows whose trackimage is "", as setAllmonitoringFalse writes, also match IS NOT NULL and
	  * are set to null here.
	  */
	 public void  removePicturesFromQRydes (){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 ArrayList<HeartBeat> hbList = new ArrayList<HeartBeat>();
	     Cursor cursor = db.query("qheartbeat",
	    		 allqHeartbeatColumns,"trackimage IS NOT NULL", null, null, null, "createTime DESC");

		    	 
		    	 try {
		    	 // move cursor to the first item and assign its values to the member fields
		    	 cursor.moveToFirst();
		    	 // repeat until we reach the last item
		    	 while (!cursor.isAfterLast()) {
		    		 HeartBeat hb = cursorToHeartBeat(cursor);
		    		 hbList.add(hb);
		    		 cursor.moveToNext();
		    	 }
		    	 }
		    	 finally {
		    	 // ensure that cursor is always closed
		    	 cursor.close();
		    	 // The updates run in the finally block after the cursor is closed and use only
		    	 // the ids collected above.
		    	 if (hbList.size() > 0) {
					 for (int i = 0; i < hbList.size(); i++) {
						 ContentValues values = new ContentValues();
						 values.put("trackimage", (String) null);
						 db.update("qheartbeat", values, "_id= ?",
			                        new String[] { String.valueOf(hbList.get(i).getID())});
					}
				}
		     }
		    	 
	     }
	 
	 /**
	  * Deletes queued messages whose datetime sorts before the argument as text, so the argument
	  * must be in the stored format for the cut to follow time order.
	  */
	 public void removeSendingMsgsByDate(String datetime) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
       db.delete("heartbeat_MsgToSend",
               "datetime < ?", new String[] { String.valueOf(datetime) });
	}
	 
	 /**
	  * Clears monitoring and ETA in one update on every row whose ismonitoring is 1; paused rows
	  * stored as 2 keep their state and their ETA.
	  */
	 public void setAllHeartbeatNotMonitoring(){
		 ArrayList<HeartBeat> hbList = new ArrayList<HeartBeat>();
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 Cursor cursor = db.query("qheartbeat",
	    		 	allqHeartbeatColumns, null, null, null, null, "createTime DESC");

		 try {
	    	 // move cursor to the first item and assign its values to the member fields
	    	 cursor.moveToFirst();
	    	 // repeat until we reach the last item
	    	 while (!cursor.isAfterLast()) {
	    		 HeartBeat hb = cursorToHeartBeat(cursor);
	    		 hbList.add(hb);
	    		 cursor.moveToNext();
	    	 }
	     }
	     finally {
	    	 // ensure that cursor is always closed
	    	 cursor.close();
	     }
		 ContentValues values = new ContentValues();
		 values.put("ismonitoring", 0);
		 values.put("eta", (String) null);

		 db.update("qheartbeat", values, "ismonitoring= 1",
                 null);
	}
	 
	/**
	 * Reads every queued message and resets those whose status is exactly "sending", case
	 * included, to "OUT" with one update per row, so getSendingMsgs returns them again; other
	 * statuses are untouched.
	 */
	public void setAllSendingMsgStatus_toOUT() {
		ArrayList<HeartBeatSendMsg> msgs = new ArrayList<HeartBeatSendMsg>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = db.query("heartbeat_MsgToSend",
				allSendMessageColumns, null, null, null,
				null, "datetime_unixtime ASC");

		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HeartBeatSendMsg contact = cursorToSendMsg(cursor);
				msgs.add(contact);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		for (int i = 0; i < msgs.size(); i++) {
			if(msgs.get(i).getStatus().compareTo("sending") == 0){
				ContentValues values = new ContentValues();
				values.put("status", "OUT");
				db.update("heartbeat_MsgToSend", values,
						"_id="
								+ String.valueOf(msgs.get(i).getId()), null);
			}
		}
	}

	 /**
	  * Only the newest monitoring entry by createTime is changed: monitoring off, track image set
	  * to "" and ETA cleared. Older rows with ismonitoring 1 stay as they are, and nothing happens
	  * when no row is being monitored.
	  */
	 public void setAllmonitoringFalse(){

		 
			SQLiteDatabase db = dbHelper.getWritableDatabase();
		 	
		 	Cursor cursor = db.query("qheartbeat",
		         allqHeartbeatColumns,"ismonitoring= 1", null, null, null, "createTime DESC");

		 	RenreLioItem renrelio = null;
		 	
		 	try {
		 		cursor.moveToFirst();
		 		if (!cursor.isAfterLast()) {
		 			renrelio = cursorToHeartBeat(cursor);
		 		}
		 	}
		 	finally{
		 		cursor.close();
		 	}

		 	 if(renrelio != null){
		 		 	ContentValues values = new ContentValues();
		 		 	values.put("ismonitoring", 0);
		 		 	values.put("trackimage", "");
		 		 	values.put("eta", (String) null);
		 		 	db.update("qheartbeat", values, "_id= ?",
		 		 		   new String[] { String.valueOf(renrelio.getID())});
		 	 }
	 }
	 
	 /**
	  * Handles the newest monitoring entry: a non-favorite one is deleted through
	  * deleteqHeartBeat, its whole group when it has a group id, and a favorite one is reset as in
	  * setAllmonitoringFalse. Returns the rows deleted or updated, 0 when nothing is being
	  * monitored.
	  */
	 public long setAllmonitoringFalse_and_removeUNFAVORITE (){

		 	long result = 0;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
		 	
		 	Cursor cursor = db.query("qheartbeat",
		         allqHeartbeatColumns,"ismonitoring= 1", null, null, null, "createTime DESC");

		 	RenreLioItem renrelio = null;
		 	
		 	try {
		 		cursor.moveToFirst();
		 		if (!cursor.isAfterLast()) {
		 			renrelio = cursorToHeartBeat(cursor);
		 		}
		 	}
		 	finally{
		 		cursor.close();
		 	}

		 	 if(renrelio != null){
		 		 if(!renrelio.isFavorite()) {
		 			result = deleteqHeartBeat(String.valueOf(renrelio.getID()), renrelio.getGroup_id());
		 		 }else{
		 			 	ContentValues values = new ContentValues();
			 		 	values.put("ismonitoring", 0);
			 		 	values.put("trackimage", "");
			 		 	values.put("eta", (String) null);

			 		 	result = db.update("qheartbeat", values, "_id= ?",
			 		   						new String[] { String.valueOf(renrelio.getID())});
		 		 }
		 	 }
		 	 
		 	 return result;
	 }
	 
	 /**
	  * Sets the flag to 1 or 0 on every contact row with this number.
	  */
	 public void setContactRegistered(boolean registered, String phoneNo) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("is_registered",registered ? 1 : 0 );
	     db.update("contact_book", values, "contact_number=?",
	             new String[] { phoneNo });
	 }

	 /**
	  * Marks every message from this sender as read by writing "Y".
	  */
	 public void setHeartbeatReadBySenderNum(String senderNo) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("is_read", "Y");
	     db.update("heartbeat_msg", values, "sender_number=?",
	             new String[] { String.valueOf(senderNo) });
	}
	 
	 /**
	  * Matches on both service id and supplier name and returns how many rows changed, 0 when that
	  * pair is not stored.
	  */
	 public int setServiceFavorite(CommunityService service){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("is_favourite", service.isFavorite() ? 1: 0 );
	     return db.update("communityservice", values, "service_id= ? AND supplier_name= ?",
	                        new String[] { service.getId(), service.getSupplierName() });
	 }

	 /**
	  * Marks one recipient's acknowledgement as read and returns the number of rows changed.
	  */
	 public int updateAcknowledgeMsg (String tophone, String ackId){
		 
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 
		 ContentValues values = new ContentValues();
		 values.put("msgRead", "Y");
		 
	        return db.update("MsgToSend_Ack", values, "toPhone= ? AND ackId= ?",
	        		new String[] { tophone, ackId });
	}
	 
	 /**
	  * Rewrites the row identified by the supplier, service and route ids; those three are also
	  * the match keys, so only routename and routeselected can change. Nothing is inserted when no
	  * row matches.
	  */
	 public void updateBustrackerRouteList(RouteToggleViewModel routelist) {
		 
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
		 values.put("supplierid", routelist.getSupplierId());
		 values.put("serviceid", routelist.getServiceId());
		 values.put("routeid", routelist.getRouteId());
		 values.put("routename", routelist.getRouteName());
		 values.put("routeselected", routelist.isEnabled());
	     db.update("bustrackerroutelist", values, "supplierid= ? AND serviceid= ? AND routeid= ?",
	             new String[] { routelist.getSupplierId(), routelist.getServiceId(), routelist.getRouteId() });

	}

	/**
	 * A null name leaves the stored name as it is; the number is rewritten with its own value, so
	 * only the name can change.
	 */
	public void updateContact(String name, String phoneNo) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("contact_number",phoneNo);
	     if (name != null)
	    	 	values.put("contact_name",name);
	     db.update("contact_book", values, "contact_number= ?",
	             new String[] { phoneNo });
	}

	 /**
	  * Sets the registered flag and ISO number on every row with this number, and the name too
	  * when it is not null.
	  */
	 public void updateContact(String name, String phoneNo, String isoPhoneNo, boolean registered) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("contact_number",phoneNo);
	     values.put("is_registered", registered ? 1 : 0);
	     values.put("contact_isonumber",isoPhoneNo);
	     if (name != null)
	    	 	values.put("contact_name",name);
	     db.update("contact_book", values, "contact_number= ?",
	             new String[] { phoneNo });
	}
	 
	 /**
	  * Rows are matched by both number and name, so a contact whose name changed since it was
	  * stored matches nothing and stays as it was.
	  */
	 public void updateContactFromSync(ContactBean contact) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	    	values.put("contact_name",contact.getName());
	    	values.put("contact_number", contact.getPhoneNo());
	    	values.put("is_registered", contact.isRegistered() ? 1 : 0);
	    	values.put("contact_img", contact.getbArray_image());
	    	values.put("contact_data_ver", contact.getDataVersion());
	    	values.put("contact_isonumber", contact.getIsoPhoneNo());
	     db.update("contact_book", values, "contact_number= ? AND contact_name= ?",
	             new String[] { contact.getPhoneNo(), contact.getName() });
	}

	/**
	 * Sets the image and data version on the row matching number and name;
	 * getDataVersionFromContact reads that version back.
	 */
	public void updateContactImage(String name, String phoneNo, String bArray_image, int dataVersion) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("contact_img", bArray_image);
	     values.put("contact_data_ver", dataVersion);
	     db.update("contact_book", values, "contact_number= ? AND contact_name= ? ",
	             new String[] { phoneNo, name });
	}

	/**
	 * Each non-empty entry marks one number: an entry containing "Q" becomes registered and any
	 * other unregistered, e.g. "123:Q" sets is_registered 1 on "123" and "456" sets 0 on "456".
	 * One ContentValues object is reused, each put overwriting the last. Always returns "ok".
	 */
	public String updateContactRegisterFlag(String[] contactNoArrays) {
		
	     ContentValues values = new ContentValues();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();

		// entries carrying a "Q" mark registered numbers
		for(int i= 0; i< contactNoArrays.length; i++){
			if (contactNoArrays[i] == null || contactNoArrays[i].length() <=0)
				continue;

			int isQ = 0;
			if (contactNoArrays[i].contains("Q"))
				isQ = 1;
					
	     	values.put("is_registered", isQ);
	     	db.update("contact_book", values, "contact_number=?",
	             new String[] { contactNoArrays[i].replace(":Q", "").trim() });
		}
		return "ok";

	}
	 
	 /**
	  * Writes the editable fields of an entry. Recipients flagged by isEmptyContact are dropped
	  * from a copy of the list, so the stored JSON leaves them out while the entry's own list is
	  * not changed.
	  */
	 public int updateHeartBeat(HeartBeat renreLio){
		 int numberRowsAffected = 0;
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     Gson gson = new Gson();
	     ArrayList<ContactBean> recipients = new ArrayList<ContactBean>();
	     recipients.addAll(renreLio.getRecipientlist());
	     
	     for (Iterator<ContactBean> iterator = recipients.iterator(); iterator.hasNext(); ) {

	    		ContactBean value = iterator.next();

	    		if (value.isEmptyContact()){
	    		    iterator.remove();
	    		}
	    	}
	     
	     values.put("label", renreLio.getLabel());
	     values.put("recipients", gson.toJson(recipients));
	     // 0 = not monitoring, 1 = monitoring, 2 = monitoring but paused
	     values.put("ismonitoring", 
	    		 	(renreLio.isMonitoring() && !renreLio.isPaused()) ? 1 : 
	    		 		(renreLio.isMonitoring() && renreLio.isPaused()) ? 2 : 0);
	     // A null or empty image string is stored as null, so removePicturesFromQRydes, which
	     // selects non-null images, passes over it.
	     values.put("trackimage",
	    		 	(renreLio.getImg_data() != null && renreLio.getImg_data().length() > 0) ?
	    		 			renreLio.getImg_data() : (String) null);
	     values.put("isFavorite", renreLio.isFavorite());
	     values.put("eta", renreLio.getETA());
	     
	     // With a group id, every row of that group receives the same values; otherwise only the
	     // row with the entry's _id does. Returns the number of rows changed.
	     if (renreLio.getGroup_id()!= null && renreLio.getGroup_id().length() >0){
	    	 numberRowsAffected = db.update("qheartbeat", values, "quonid= ?",
	                 new String[] { renreLio.getGroup_id()});
	     }else
	    	 numberRowsAffected = db.update("qheartbeat", values, "_id= ?",
	                        new String[] { String.valueOf(renreLio.getID()) });

	        return numberRowsAffected;
	     }

	 /**
	  * Marks as read every message whose msg_date_time equals the object's heartline time, so
	  * messages from different senders with the same time string are all marked.
	  */
	 public int updateHeartbeatMsg(HeartlineObj contact) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("is_read", "Y");

	     return db.update("heartbeat_msg", values, "msg_date_time= ?",
	                        new String[] { String.valueOf(contact.GetHeartlineTime()) });
	}
	 
	 /**
	  * Overwrites the hit count of every row with this exact name; insertRecentItem counts hits on
	  * its own and does not call this.
	  */
	 public void updateRecentItem (RecentItem recentItem) {
		 SQLiteDatabase db = dbHelper.getWritableDatabase();

	     ContentValues values = new ContentValues();
	     values.put("hitcount", recentItem.getHitCount());
	     
	     db.update("itms_recent_item", values, "name= ?",
	    		 new String[] { recentItem.getName() });
	}

	/**
	 * messageId is the _id returned by createSendingMsg; writing "OUT" puts the row back into
	 * getSendingMsgs results.
	 */
	public void updateSendMessageStatus(long messageId, String deliveryStatus) {
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     ContentValues values = new ContentValues();
	     values.put("status", deliveryStatus);

	     db.update("heartbeat_MsgToSend", values, "_id="
	             +String.valueOf(messageId),null);
	}


	 /**Reads the contact at the cursor's current row*/
	private ContactBean cursorToContact(Cursor cursor) {
		// Builds a ContactBean from a row in allContactColumns order. The image blob's bytes
		// become a String in the platform default charset, and a null blob becomes the placeholder
		// "...", which getImageFromContact then returns.
		ContactBean  contact = new ContactBean();
		contact.setName(cursor.getString(1));
		contact.setPhoneNo(cursor.getString(2));
		contact.setRegistered(cursor.getInt(3) != 0);
        if(cursor.getBlob(4) !=null)
        	contact.setbArray_image(new String(cursor.getBlob(4)));
        else
        	contact.setbArray_image("...");
        contact.setIsoPhoneNo(cursor.getString(6));
	    return contact;
	}
	
	/**
	 * Fills a route from a row in allBustrackerRouteListColumns order; any non-zero routeselected
	 * counts as enabled.
	 */
	private RouteToggleViewModel cursorBustrackerRouteList(Cursor cursor) {
		RouteToggleViewModel  routelist = new RouteToggleViewModel();
		routelist.setSupplierId(cursor.getString(0));
		routelist.setServiceId(cursor.getString(1));
		routelist.setRouteId(cursor.getString(2));
		routelist.setRouteName(cursor.getString(3));
		if(cursor.getInt(4)==0)
			routelist.setEnabled(false);
		else
			routelist.setEnabled(true);
	    return routelist;
	}

	/**
	 * Index 0 is qheartbeat_id, used as the message ID, followed by ackId, toPhone and msgRead.
	 */
	private AcknowlegeMessage cursorToAcknowledgeMsg(Cursor cursor) {
		AcknowlegeMessage  ackmsg = new AcknowlegeMessage();
		ackmsg.setID(cursor.getLong(0));
		ackmsg.setAckId(cursor.getString(1));
		ackmsg.setToPhone(cursor.getString(2));
		ackmsg.setMsgRead(cursor.getString(3));
		
	    return ackmsg;
	}

	/**
	 * Index 0, item_id, is not copied into the item.
	 */
	private CommunityItem cursorToCommunityItem (Cursor cursor) {
		CommunityItem commutem = new CommunityItem();
		commutem.setId(cursor.getString(1));
		commutem.setCommunityShortId(cursor.getString(2));
		commutem.setName(cursor.getString(3));
		commutem.setStatus(cursor.getString(4));
		commutem.setAddress(cursor.getString(5));
		commutem.setEmail(cursor.getString(6));
		commutem.setPhoneNumber(cursor.getString(7));
		commutem.setImageUrl(cursor.getString(8));
		commutem.setIsQCards(cursor.getString(9));
		commutem.setIsTracking(cursor.getString(10));
		commutem.setTrackingUrl(cursor.getString(11));
		
		return commutem;
	}

	/**
	 * Reads the id from index 2 and the name from index 1, as the array orders them; is_favourite
	 * 0 means false and any other value true.
	 */
	private CommunityService cursorToCommunityService (Cursor cursor) {
		CommunityService service = new CommunityService();
		service.setId(cursor.getString(2));
		service.setName(cursor.getString(1));
		service.setCommunityId(cursor.getString(3));
		service.setLocation(cursor.getString(4));
		service.setLocation(cursor.getString(4));
		service.setSupplierName(cursor.getString(6));
		if(cursor.getInt(5)==0)
			service.setFavorite(false);
		else
			service.setFavorite(true);

		return service;
	}

	/**
	 * Builds a HeartBeat from a row in allqHeartbeatColumns order; _id becomes the ID that the
	 * update and delete methods match when no group id is set.
	 */
	private HeartBeat cursorToHeartBeat(Cursor cursor) {
		HeartBeat heartBeat = new HeartBeat();
		heartBeat.setID(cursor.getLong(0));
		heartBeat.setAddressName(cursor.getString(1));
		heartBeat.setAddressLocation(cursor.getString(2));
		heartBeat.setLabel(cursor.getString(3));
		heartBeat.setCreate_dateTime(cursor.getString(4));
		
		// Booleans are written as 1 or 0, so the text "1" means favorite and anything else not.
		if (cursor.getString(5).compareTo("1") == 0)
			heartBeat.setFavorite(true);
		else
			heartBeat.setFavorite(false);
		
		heartBeat.setLat(cursor.getString(6));
		heartBeat.setLng(cursor.getString(7));
		
		Gson gson = new Gson();
		
	    Type recipientList = new TypeToken<ArrayList<ContactBean>>(){}.getType();
	    // Gson returns the stored JSON array as ContactBean objects; duplicates are removed next.
	    ArrayList<ContactBean> recipients = gson.fromJson(cursor.getString(8), recipientList);
		heartBeat.setRecipientlist(removeDuplicatedContacts(recipients));

		// 0 = not monitoring, 1 = monitoring, 2 = monitoring but paused
		if (cursor.getInt(9) == 0){
			heartBeat.setMonitoring(false);
			heartBeat.setPaused(false);
		}else if (cursor.getInt(9) ==1) {
			heartBeat.setPaused(false);
			heartBeat.setMonitoring(true);
		}else if (cursor.getInt(9) ==2) {
			heartBeat.setPaused(true);
			heartBeat.setMonitoring(true);
		}
		
		
		// An ismonitoring value other than 0, 1 or 2 leaves the monitoring and paused flags at
		// HeartBeat's defaults; trackimage, quonid and eta are copied as stored, null included.
		heartBeat.setImg_data(cursor.getString(10));
		heartBeat.setGroup_id(cursor.getString(11));
		heartBeat.setETA(cursor.getString(12));
		
		return heartBeat;
	}

	/**
	 * Fills a message from a row in allHeartbeatColumns order.
	 */
	private HeartbeatMsg cursorToMsg(Cursor cursor) {
		HeartbeatMsg msg = new HeartbeatMsg();
		msg.setId(cursor.getLong(0));
		msg.setSenderName(cursor.getString(1));
		msg.setSenderNumber(cursor.getString(2));
		msg.setMsg(cursor.getString(3));
		msg.setDateTime(cursor.getString(4));
		msg.setReceiveDate(cursor.getString(5));
		cursor.getString(6);
		msg.setIsRead(cursor.getString(6));
		msg.setPlaceLabel(cursor.getString(7));
		msg.setAddress(cursor.getString(8));
		// latlng holds "lat,lng" and both parts stay strings, e.g. "1.5,2.5" gives lat "1.5" and
		// lng "2.5". A value without a comma makes coordinate[1] throw, which the list methods
		// with an empty catch ignore and getHeartbeatMsgsByPhone passes on to its caller.
		String latlng = cursor.getString(9);
		String[]coordinate = latlng.split(",");
		msg.setLat(coordinate[0]);
		msg.setLng(coordinate[1]);
		msg.setTravelStatus(cursor.getInt(10));
		msg.setImg_data(cursor.getString(11));
		msg.setETA(cursor.getString(12));
		
		return msg;
	}

	/**
	 * Fills a trip in allNEMTRideColumns order; a null or empty alternate phone or trip data
	 * becomes "", so callers never see null for those two.
	 */
	private NEMTRide cursorToNEMTRide(Cursor cursor) {
		NEMTRide  nemtRide = new NEMTRide();
		nemtRide.setTripId(cursor.getString(0));
		nemtRide.setPickupLocation(cursor.getString(1));
		nemtRide.setAppointmentLocation(cursor.getString(2));
		nemtRide.setAppointmentTime(cursor.getString(3));
		nemtRide.setAppointmentDate(cursor.getString(4));
		
		String alternatePhone = cursor.getString(5);
		if(alternatePhone != null && alternatePhone.length() >0)
			nemtRide.setAlternatePhone(cursor.getString(5));
		else
			nemtRide.setAlternatePhone("");
		nemtRide.setMobility(cursor.getString(6));
		nemtRide.setEscortCount(cursor.getString(7));
	
		String sotripData = cursor.getString(8);
		if(sotripData != null && sotripData.length() >0)
			nemtRide.setSotripData(cursor.getString(8));
		else
			nemtRide.setSotripData("");

		return nemtRide;
	}

	/**
	 * isNotif_Read 0 means read, matching the inverted write in createNotification.
	 */
	private Notification cursorToNotification(Cursor cursor) {
		Notification notif = new Notification();
		notif.setNotificationGroupId(cursor.getString(1));
		notif.setNotificationText(cursor.getString(2));
		notif.setNotificationContent(cursor.getString(3));
		notif.setNotificationTime(cursor.getString(4));
		notif.setIsRead(cursor.getInt(5) == 0);
		notif.setNotificationType(cursor.getString(6));
		
		return notif;
	}

	/**
	 * Fills a recent item in allRecentItemsColumns order; icon is read as an int and community is
	 * parsed from the JSON written by insertRecentItem.
	 */
	private RecentItem cursorToRecentItem (Cursor cursor) {
		RecentItem recentItem = new RecentItem();
		recentItem.setName(cursor.getString(0));
		recentItem.setIcon(cursor.getInt(1));
		recentItem.setUrl(cursor.getString(2));
		recentItem.setFragment(cursor.getString(3));
		Gson gson = new Gson();
    	Type CommunityItem = new TypeToken<CommunityItem>(){}.getType();
    	CommunityItem recentItemCommItem = gson.fromJson(cursor.getString(4), CommunityItem);
		recentItem.setHitCount(cursor.getInt(5));
		recentItem.setCommunityItem(recentItemCommItem);
		return recentItem;

	}

	/**
	 * Placelabel is index 9 in allSendMessageColumns, so it is read out of sequence; lat and lng
	 * are read as doubles.
	 */
	private HeartBeatSendMsg cursorToSendMsg(Cursor cursor) {
		HeartBeatSendMsg msgtosend = new HeartBeatSendMsg();
		msgtosend.setId(cursor.getLong(0));
		msgtosend.setPoint_type(cursor.getString(1));
		msgtosend.setMsg_Content(cursor.getString(2));
		msgtosend.setLat(cursor.getDouble(3));
		msgtosend.setLng(cursor.getDouble(4));
		msgtosend.setPlaceLabel(cursor.getString(9));
		msgtosend.setDatetime(cursor.getString(5));
		msgtosend.setDatetime_unixtime(cursor.getString(6));
		msgtosend.setSend_to(cursor.getString(7));
		msgtosend.setStatus(cursor.getString(8));
		msgtosend.setAck_Id(cursor.getString(10));
		msgtosend.setMsgToSend_Image(cursor.getString(11));
		return msgtosend;
	}
	
	/**
	 * Keeps the first occurrence of each contact in order, deciding duplicates through
	 * ContactBean's equals via contains, e.g. A, B, A gives A, B. Each check scans the list built
	 * so far.
	 */
	private ArrayList<ContactBean> removeDuplicatedContacts (ArrayList<ContactBean> contactlist){
		ArrayList<ContactBean> returnRecipientList = new ArrayList<ContactBean>();
		for (int i = 0; i < contactlist.size(); i++) {
			// The first element is kept outright, since nothing precedes it.
			if (returnRecipientList.size() == 0){
				returnRecipientList = new ArrayList<ContactBean>();
				returnRecipientList.add(contactlist.get(i));
				continue;
			}

			if(!returnRecipientList.contains(contactlist.get(i)))
				returnRecipientList.add(contactlist.get(i));
		}
		
		return returnRecipientList;
	}
}
