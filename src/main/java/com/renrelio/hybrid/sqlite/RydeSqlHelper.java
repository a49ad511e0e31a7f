/*
 * Defines the app's local SQLite schema. Table and column names are public string constants, and
 * each table's CREATE TABLE statement is concatenated from them when the class loads. getInstance
 * hands out one lazily built helper bound to the application context. SQLiteOpenHelper invokes
 * onCreate, which executes all sixteen statements, the first time the database file is opened. On
 * each open the stored schema version is compared with DATABASE_VERSION, and a higher constant
 * routes control to onUpgrade.
 */
package com.renrelio.hybrid.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * As a SQLiteOpenHelper subclass, the database is not opened until getWritableDatabase or
 * getReadableDatabase is called, and that first open is what triggers onCreate or onUpgrade.
 */
public class RydeSqlHelper extends SQLiteOpenHelper {


	public static final String TABLE_CONTACTS = "contact_book";
	/**
	 * "_id" is the column name Android's CursorAdapter requires. Under integer primary key
	 * autoincrement, SQLite assigns increasing ids that are not reused after deletes.
	 */
	public static final String COLUMN_CONTACT_ID = "_id";
	public static final String COLUMN_CONTACT_NAME = "contact_name";
	public static final String COLUMN_CONTACT_IMG = "contact_img";
	public static final String COLUMN_CONTACT_NUM = "contact_number";
	/**
	 * Declared INTEGER DEFAULT 0 in the statement below, so a contact inserted without this column
	 * starts at version 0.
	 */
	public static final String COLUMN_CONTACT_DATA_VER = "contact_data_ver";
	public static final String COLUMN_CONTACT_NUMWITHISOCODE = "contact_isonumber";
	/**
	 * SQLite has no boolean type, so this flag is held as an integer that becomes 0 when an insert
	 * leaves it out.
	 */
	public static final String COLUMN_CONTACT_REGISTERED = "is_registered";
	/**
	 * Contact name and number are NOT NULL, so an insert lacking either fails the constraint and
	 * SQLiteDatabase.insert returns -1. The image, data version, contact_isonumber and
	 * registration columns may be omitted.
	 */
	private static final String CONTACTS_DATABASE_CREATE = "create table "
			+ TABLE_CONTACTS + "(" + COLUMN_CONTACT_ID
			+ " integer primary key autoincrement, " + COLUMN_CONTACT_NAME
			+ " text not null, " + COLUMN_CONTACT_NUM
			+ " text not null, " + COLUMN_CONTACT_IMG + " text , "
			+ COLUMN_CONTACT_DATA_VER + " INTEGER DEFAULT 0, "
			+ COLUMN_CONTACT_NUMWITHISOCODE + " text , "
			+ COLUMN_CONTACT_REGISTERED + "  INTEGER DEFAULT 0 );";



	//start HEARTBEATS

	public static final String TABLE_HEARTBEATS = "heartbeat_msg";
	/**
	 * "_id" key for heartbeat_msg; heartbeat_msg_past reuses this and every other heartbeat column
	 * constant.
	 */
	public static final String COLUMN_HEARTBEAT_ID = "_id";
	public static final String COLUMN_SENDER_NAME = "sender_name";
	public static final String COLUMN_SENDER_NUM = "sender_number";
	public static final String COLUMN_HEARTBEAT_MSG = "msg_content";
	public static final String COLUMN_HEARTBEAT_DATETIME = "msg_date_time";
	public static final String COLUMN_HEARTBEAT_RECEIVE_DATE = "msg_receive_date";
	/**
	 * is_read is declared text not null, unlike the integer read flag of the notification table,
	 * so values written here are stored with text affinity.
	 */
	public static final String COLUMN_IS_HEARTBEAT_READ = "is_read";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_TRAVELSTATUS = "travelstatus";
	public static final String COLUMN_ADDRESS = "address";
	/**
	 * latlng is one text column, unlike the separate lat and lng columns of the send and
	 * qheartbeat tables, so both coordinates have to fit in a single string.
	 */
	public static final String COLUMN_LATLNG = "latlng";
	public static final String COLUMN_HEARTBEATIMG = "heartbeatimg";
	public static final String COLUMN_HEARTBEAT_ETA = "heartbeateta";
	/**
	 * Every column except travelstatus, heartbeatimg and heartbeateta is NOT NULL. An insert must
	 * therefore supply the sender name and number, message, both dates, read flag, label, address
	 * and latlng.
	 */
	private static final String HEARTBEAT_DATABASE_CREATE = "create table "
			+ TABLE_HEARTBEATS + "(" + COLUMN_HEARTBEAT_ID
			+ " integer primary key autoincrement, " + COLUMN_SENDER_NAME
			+ " text not null, " + COLUMN_SENDER_NUM + " text not null, "
			+ COLUMN_HEARTBEAT_MSG + " text not null, "
			+ COLUMN_HEARTBEAT_DATETIME + " text not null, "
			+ COLUMN_HEARTBEAT_RECEIVE_DATE + " text not null, "
			+ COLUMN_IS_HEARTBEAT_READ + " text not null, "
			+ COLUMN_LABEL + " text not null, "
			+ COLUMN_TRAVELSTATUS + " integer, "
			+ COLUMN_ADDRESS + " text not null, "
			+ COLUMN_HEARTBEATIMG + " text, "
			+ COLUMN_HEARTBEAT_ETA + " text, "
			+ COLUMN_LATLNG + " text not null);";

	//start HEARTBEATS_OLD
	public static final String TABLE_HEARTBEATS_OLD = "heartbeat_msg_past";
	/**
	 * The column list and order match heartbeat_msg exactly, so the same column constants and
	 * ContentValues fit both tables. The two stay matched only if a column is added to both
	 * statements.
	 */
	private static final String OLDHEARTBEATS_DATABASE_CREATE = "create table "
			+ TABLE_HEARTBEATS_OLD + "(" + COLUMN_HEARTBEAT_ID
			+ " integer primary key autoincrement, " + COLUMN_SENDER_NAME
			+ " text not null, " + COLUMN_SENDER_NUM + " text not null, "
			+ COLUMN_HEARTBEAT_MSG + " text not null, "
			+ COLUMN_HEARTBEAT_DATETIME + " text not null, "
			+ COLUMN_HEARTBEAT_RECEIVE_DATE + " text not null, "
			+ COLUMN_IS_HEARTBEAT_READ + " text not null, "
			+ COLUMN_LABEL + " text not null, "
			+ COLUMN_TRAVELSTATUS + " integer, "
			+ COLUMN_ADDRESS + " text not null, "
			+ COLUMN_HEARTBEATIMG + " text, "
			+ COLUMN_HEARTBEAT_ETA + " text, "
			+ COLUMN_LATLNG + " text not null);";



	public static final String TABLE_MsgToSend = "heartbeat_MsgToSend";
	public static final String COLUMN_MsgToSend_ID = "_id";
	public static final String COLUMN_MsgToSendAckId = "ackId";
	public static final String COLUMN_Sendmsg_content = "msg_content";
	public static final String COLUMN_point_type = "point_type";
	public static final String COLUMN_PLACE = "place";
	public static final String COLUMN_LocationLabel = "Placelabel";
	public static final String COLUMN_msgSenddatetime = "datetime";
	public static final String COLUMN_msgSenddatetime_unixtime = "datetime_unixtime";
	public static final String COLUMN_send_to = "send_to";
	public static final String COLUMN_lat = "lat";
	public static final String COLUMN_lng = "lng";
	public static final String COLUMN_MsgToSendImage = "ack_img";
	/**
	 * COLUMN_MsgSendStatus and COLUMN_MsgRcvStatus both resolve to "status", so whichever constant
	 * is used names the same column string.
	 */
	public static final String COLUMN_MsgSendStatus = "status";
	public static final String COLUMN_MsgRcvStatus = "status";
	/**
	 * Columns are created in a different order from the constant declarations, and the location
	 * text goes into Placelabel rather than COLUMN_PLACE. lat and lng are the only nullable
	 * columns and take REAL values. datetime_unixtime is text, so comparisons on it are textual.
	 * ack_img is a NOT NULL BLOB, so each queued message must carry an image value.
	 */
	private static final String SENDMESSAGE_DATABASE_CREATE = "create table "
			+ TABLE_MsgToSend + "(" + COLUMN_MsgToSend_ID
			+ " integer primary key autoincrement, " + COLUMN_point_type
			+ " text not null, " + COLUMN_Sendmsg_content + " text not null, "
			+ COLUMN_lat + " double, "
			+ COLUMN_lng + " double, "
			+ COLUMN_LocationLabel + " text not null, "
			+ COLUMN_msgSenddatetime + " text not null, "
			+ COLUMN_msgSenddatetime_unixtime + " text not null, "
			+ COLUMN_send_to + " text not null, "
			+ COLUMN_MsgToSendAckId + " text not null, "
			+ COLUMN_MsgToSendImage + " BLOB not null , "
			+ COLUMN_MsgSendStatus + " text not null);";



	public static final String TABLE_MsgToSend_Ack = "MsgToSend_Ack";
	public static final String COLUMN_ackId = "ackId";
	public static final String COLUMN_toPhone = "toPhone";
	public static final String COLUMN_MsgRead = "msgRead";
	/**
	 * The key here is qheartbeat_id rather than "_id", so feeding this table to a CursorAdapter
	 * needs the column aliased as _id in the query.
	 */
	public static final String COLUMN_qheartbeatAck_id = "qheartbeat_id";
	/**
	 * ackId, toPhone and msgRead are all NOT NULL. The schema does not link ackId to the ackId
	 * column of heartbeat_MsgToSend, so matching those rows is left to queries.
	 */
	private static final String MSGTOSEND_ACK_DATABASE_CREATE = "create table "
			+ TABLE_MsgToSend_Ack + "(" + COLUMN_qheartbeatAck_id
			+ " integer primary key autoincrement, " + COLUMN_ackId
			+ " text not null, " + COLUMN_toPhone + " text not null, "
			+ COLUMN_MsgRead + " text not null);";


	public static final String TABLE_qHeartBeat = "qheartbeat";
	public static final String COLUMN_qBeatID = "_id";
	public static final String COLUMN_qHeartbeatName = "beatName";
	/**
	 * COLUMN_qHeartbeatAddress and the shared COLUMN_ADDRESS are both "address". The create
	 * statement uses COLUMN_ADDRESS, so either constant names the same column.
	 */
	public static final String COLUMN_qHeartbeatAddress = "address";
	/**
	 * lat and lng are declared text in qheartbeat, so coordinates are stored as strings rather
	 * than in the double columns of heartbeat_MsgToSend.
	 */
	public static final String COLUMN_qHeartbeatLat = "lat";
	public static final String COLUMN_qHeartbeatLng = "lng";
	public static final String COLUMN_qHeartbeatLabel = "label";
	public static final String COLUMN_qHeartbeatRecipients = "recipients";
	public static final String COLUMN_qHeartQuonId = "quonid";
	public static final String COLUMN_qHeartbeatISFavorite = "isFavorite";
	public static final String COLUMN_qHeartbeatImage = "trackimage";
	public static final String COLUMN_qHeartbeatCreateTime = "createTime";
	public static final String COLUMN_qHeartETA = "eta";
	public static final String COLUMN_qHeartbeatisMonitoring = "ismonitoring";
	/**
	 * beatName, address, lat, lng, isFavorite and createTime are NOT NULL, and ismonitoring
	 * becomes 0 when left out. label, recipients, quonid, trackimage and eta may be null.
	 */
	private static final String QHEARTBEAT_DATABASE_CREATE = "create table "
			+ TABLE_qHeartBeat + "(" + COLUMN_qBeatID
			+ " integer primary key autoincrement, " + COLUMN_qHeartbeatName
			+ " text not null, " + COLUMN_ADDRESS + " text not null, "
			+ COLUMN_qHeartbeatLat + " text not null, " + COLUMN_qHeartbeatLng
			+ " text not null, " + COLUMN_qHeartbeatLabel + " text, "
			+ COLUMN_qHeartbeatRecipients + " text, " + COLUMN_qHeartQuonId
			+ " text, " + COLUMN_qHeartbeatISFavorite + " text not null, "
			+ COLUMN_qHeartbeatImage + " text, "
			+ COLUMN_qHeartETA + " text, "
			+ COLUMN_qHeartbeatisMonitoring + " INTEGER DEFAULT 0, "
			+ COLUMN_qHeartbeatCreateTime + " text not null);";



	public static final String TABLE_NOTIFICATION = "notification";
	/**
	 * The primary key column is notification_id, not "_id".
	 */
	public static final String COLUMN_notificationId = "notification_id";
	public static final String COLUMN_notificationGroupId = "notifgroupId";
	public static final String COLUMN_notificationText = "notifText";
	public static final String COLUMN_notificationData = "notifData";
	public static final String COLUMN_notificationType = "notifType";
	public static final String COLUMN_isNotificationRead = "isNotif_Read";
	public static final String COLUMN_notificationTime = "notifTime";
	/**
	 * notifTime may be null. isNotif_Read is an integer defaulting to 0, so a newly inserted
	 * notification reads as 0 until the flag is updated.
	 */
	private static final String NOTIFICATION_DATABASE_CREATE = "create table "
			+ TABLE_NOTIFICATION + "(" + COLUMN_notificationId
			+ " integer primary key autoincrement, " + COLUMN_notificationGroupId
			+ " text not null, " + COLUMN_notificationText + " text not null, "
			+ COLUMN_notificationData + " text not null, " + COLUMN_notificationType
			+ " text not null, " + COLUMN_notificationTime + " text , "
			+ COLUMN_isNotificationRead + " INTEGER DEFAULT 0 );";



	public static final String TABLE_CommunityService = "communityservice";
	/**
	 * This "_id" constant is the key of five tables: communityservice, nemtridelist, itms_trips,
	 * itms_recent_item and favorite_places.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SUPPLIER_NAME = "supplier_name";
	public static final String COLUMN_SERVICE_NAME = "service_name";
	public static final String COLUMN_SERVICE_ID = "service_id";
	/**
	 * community_id is also a column of scanitemlist, so both tables can be filtered by the same
	 * community string.
	 */
	public static final String COLUMN_COMMUNITY_ID = "community_id";
	public static final String COLUMN_SERVICE_ADDRESS = "service_address";
	public static final String COLUMN_IS_FAVOURITE = "is_favourite";
	/**
	 * is_favourite is the only nullable column. supplier_name is created last even though its
	 * constant is declared first.
	 */
	private static final String COMMUNITYSERVICE_DATABASE_CREATE = "create table "
			+ TABLE_CommunityService + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_SERVICE_NAME
			+ " text not null, " + COLUMN_SERVICE_ID + " text not null, "
			+ COLUMN_COMMUNITY_ID + " text not null, " + COLUMN_SERVICE_ADDRESS
			+ " text not null, " + COLUMN_IS_FAVOURITE + " integer, "
			+ COLUMN_SUPPLIER_NAME + " text not null );";
	
	
	public static final String TABLE_CommunityItem = "communityitem";
	/**
	 * item_id is the key both here and in scanitemlist, and each table keeps its own autoincrement
	 * sequence.
	 */
	public static final String COLUMN_ITEM_ID = "item_id";
	public static final String COLUMN_COMMUNITY_ITEM_ID = "community_item_id";
	public static final String COLUMN_COMMUNITY_SHORT_ID = "community_short_id";
	public static final String COLUMN_COMMUNITY_NAME = "community_name";	
	public static final String COLUMN_COMMUNITY_STATEPRO = "community_statepro";
	public static final String COLUMN_COMMUNITY_ADDRESS = "community_address";
	public static final String COLUMN_COMMUNITY_EMAIL = "community_email";
	public static final String COLUMN_COMMUNITY_PHONE = "community_phone";
	public static final String COLUMN_COMMUNITY_ISQCARDS = "community_isqcards";
	public static final String COLUMN_COMMUNITY_ISTRACKING = "community_istracking";
	public static final String COLUMN_COMMUNITY_IMGDATA = "community_imgdata";
	public static final String COLUMN_COMMUNITY_TRACKINGURL = "community_trackingurl";
	/**
	 * Every column except the key and community_phone is NOT NULL text. An insert must supply all
	 * ten of them, including the image data and the tracking URL.
	 */
	private static final String COMMUNITYITEM_DATABASE_CREATE = "create table "
			+ TABLE_CommunityItem + "(" + COLUMN_ITEM_ID
			+ " integer primary key autoincrement, " + COLUMN_COMMUNITY_ITEM_ID
			+ " text not null, " + COLUMN_COMMUNITY_SHORT_ID + " text not null, "
			+ COLUMN_COMMUNITY_NAME + " text not null, " + COLUMN_COMMUNITY_STATEPRO
			+ " text not null, " + COLUMN_COMMUNITY_ADDRESS + " text not null, " 
			+ COLUMN_COMMUNITY_EMAIL + " text not null, " 
			+ COLUMN_COMMUNITY_PHONE + " integer, " 
			+ COLUMN_COMMUNITY_ISQCARDS + " text not null, " 
			+ COLUMN_COMMUNITY_ISTRACKING + " text not null, " 
			+ COLUMN_COMMUNITY_IMGDATA + " text not null, " 
			+ COLUMN_COMMUNITY_TRACKINGURL + " text not null );";
	
	
	
	public static final String TABLE_SupplierScanList = "scanitemlist";
	public static final String COLUMN_MEMBER_ID = "member_id";
	public static final String COLUMN_TRANSACTION_STATUS = "transaction_status";
	public static final String COLUMN_AMOUNT_DEDUCTED = "amount_deducted";
	public static final String COLUMN_AMOUNT_BALANCE = "amount_balance";
	/**
	 * Reuses the item_id and community_id constants from the community tables. Member, community
	 * and transaction status are required, while both amounts are optional text.
	 */
	private static final String SupplierScan_DATABASE_CREATE = "create table "
			+ TABLE_SupplierScanList + "(" + COLUMN_ITEM_ID
			+ " integer primary key autoincrement, " 
			+ COLUMN_MEMBER_ID + " text not null, " 
			+ COLUMN_COMMUNITY_ID + " text not null, " 
			+ COLUMN_TRANSACTION_STATUS + " text not null, " 
			+ COLUMN_AMOUNT_DEDUCTED + " text , " 
			+ COLUMN_AMOUNT_BALANCE + " text );";
	
	
	/**
	 * nemtridelist and itms_trips are separate tables with different trip id columns: "trip_id" in
	 * the first and "tripid" in the second.
	 */
	public static final String TABLE_NEMTRideList = "nemtridelist";
	public static final String TABLE_ITMS_TRIPS = "itms_trips";
	public static final String COLUMN_TripId = "trip_id";
	public static final String COLUMN_appointmentLocation = "appointmentLocation";
	public static final String COLUMN_appointmentTime = "appointmentTime";
	public static final String COLUMN_appointmentDate = "appointmentDate";
	public static final String COLUMN_alternatePhone = "alternatePhone";
	public static final String COLUMN_mobility = "mobility";
	public static final String COLUMN_escortCount = "escortCount";
	public static final String COLUMN_sotripData = "sotripData";

	public static final String COLUMN_puLocation = "puLocation";
	public static final String COLUMN_doLocation = "doLocation";
	public static final String COLUMN_distance = "distance";

	public static final String COLUMN_provider = "provider";
	public static final String COLUMN_fare = "fare";
	/**
	 * COLUMN_community and COLUMN_COMMUNITY both equal "community"; itms_trips uses the first and
	 * itms_recent_item the second.
	 */
	public static final String COLUMN_community = "community";
	public static final String COLUMN_tripid = "tripid";
	public static final String COLUMN_userid = "userid";
	public static final String COLUMN_userphone = "userphone";
	public static final String COLUMN_traveldate = "traveldate";
	public static final String COLUMN_traveltime = "traveltime";
	public static final String COLUMN_operid = "operid";
	public static final String COLUMN_estoperid = "estoperid";
	public static final String COLUMN_transactionid = "transactionid";
	public static final String COLUMN_paymentstatus = "paymentstatus";
	public static final String COLUMN_pickupLocation = "pickupLocation";
	public static final String COLUMN_rydelog_tripid = "rydelog_tripid";
	public static final String COLUMN_checksum = "checksum";
	/**
	 * trip_id, appointmentLocation, pickupLocation, appointmentTime, appointmentDate and
	 * escortCount are NOT NULL. alternatePhone, mobility, sotripData and the trackimage column
	 * borrowed from COLUMN_qHeartbeatImage may be null. puLocation and doLocation belong to
	 * itms_trips, not to this table.
	 */
	private static final String NEMTRIDE_DATABASE_CREATE = "create table "
			+ TABLE_NEMTRideList + "(" + COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_TripId + " text not null, " 
			+ COLUMN_appointmentLocation + " text not null, "
			+ COLUMN_pickupLocation + " text not null, "
			+ COLUMN_appointmentTime + " text not null, "
			+ COLUMN_appointmentDate + " text not null, "
			+ COLUMN_alternatePhone + " text, " 
			+ COLUMN_mobility + " text, " 
			+ COLUMN_escortCount + " text not null, " 
			+ COLUMN_qHeartbeatImage + " text, "			
			+ COLUMN_sotripData + " text);";

	/**
	 * Only puLocation, doLocation and fare are NOT NULL, and the other eleven text columns may be
	 * null. paymentstatus defaults to 0, so a trip inserted without it has status 0.
	 */
	private static final String TRIPS_DATABASE_CREATE = "create table "
			+ TABLE_ITMS_TRIPS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_puLocation
			+ " text not null, " + COLUMN_doLocation + " text not null, "
			+ COLUMN_fare + " text not null, " + COLUMN_distance + " text , "
			+ COLUMN_provider + " text , " + COLUMN_operid + " text , "
			+ COLUMN_estoperid + " text , " + COLUMN_community + " text , "
			+ COLUMN_tripid + " text , " + COLUMN_userid + " text , "
			+ COLUMN_userphone + " text , " + COLUMN_traveldate + " text , "
			+ COLUMN_traveltime + " text , " + COLUMN_transactionid
			+ " text , " + COLUMN_paymentstatus + " INTEGER DEFAULT 0 );";


	//start Bustrackerroutelist	
	public static final String TABLE_BustrackerRouteList = "bustrackerroutelist";
	/**
	 * The key column is "_routelistid", not "_id", so a CursorAdapter needs it aliased in the
	 * query.
	 */
	public static final String COLUMN_bustracker_routelistid = "_routelistid";
	public static final String COLUMN_bustracker_supplierid = "supplierid";
	public static final String COLUMN_bustracker_serviceid = "serviceid";
	/**
	 * This routeid and COLUMN_bustracker_PolyStop_routeid in bustrackerpolystoplist are the same
	 * string, so the two tables can be joined on routeid. No foreign key enforces the link.
	 */
	public static final String COLUMN_bustracker_routeid = "routeid";
	public static final String COLUMN_bustracker_routename = "routename";
	public static final String COLUMN_bustracker_routeselected = "routeselected";
	
	/**
	 * All five data columns are NOT NULL text, so routeselected holds the selection state as a
	 * string.
	 */
	private static final String BUSTRACKER_ROUTELIST_DATABASE_CREATE = "create table "
			+ TABLE_BustrackerRouteList + "(" + COLUMN_bustracker_routelistid
			+ " integer primary key autoincrement, " 
			+ COLUMN_bustracker_supplierid + " text not null, " 
			+ COLUMN_bustracker_serviceid + " text not null, "
			+ COLUMN_bustracker_routeid + " text not null, "
			+ COLUMN_bustracker_routename + " text not null, "
			+ COLUMN_bustracker_routeselected + " text not null);";

	//start Bustrackerpolystoplist

	public static final String TABLE_BustrackerPolyStopList = "bustrackerpolystoplist";
	public static final String COLUMN_bustracker_PolyStopList_id = "_polystoplistid";
	public static final String COLUMN_bustracker_PolyStop_routeid = "routeid";
	public static final String COLUMN_bustracker_PolyStop_list = "polystoplist";
	
	/**
	 * Each row pairs a routeid with its polystoplist text. routeid is not unique, so a route can
	 * end up with several rows unless callers delete the old ones first.
	 */
	private static final String BUSTRACKER_POLYSTOPLIST_DATABASE_CREATE = "create table "
			+ TABLE_BustrackerPolyStopList + "(" + COLUMN_bustracker_PolyStopList_id
			+ " integer primary key autoincrement, " 
			+ COLUMN_bustracker_PolyStop_routeid + " text not null, " 
			+ COLUMN_bustracker_PolyStop_list + " text not null);";


	//ITMs RECENT ITMES LIST
	public static final String TABLE_RECENTITEMS = "itms_recent_item";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_COMMUNITY = "community";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_FRAGMENT = "fragment";
	/**
	 * hitcount is an integer with no default, so it stays null until a value is written.
	 */
	public static final String COLUMN_HITCOUNT = "hitcount";
	/**
	 * Only name is NOT NULL; icon, community, fragment, hitcount and url are optional.
	 */
	private static final String RECENTITEMS_DATABASE_CREATE = "create table "
			+ TABLE_RECENTITEMS + "(" + COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_NAME + " text not null, " 
			+ COLUMN_ICON + " integer , "				
			+ COLUMN_COMMUNITY + " text , "				
			+ COLUMN_FRAGMENT + " text , "				
			+ COLUMN_HITCOUNT + " integer , "				
			+ COLUMN_URL + " text );";



	// FAVERITE PLACES TABLE
	public static final String TABLE_FAVORITEPLACES = "favorite_places";
	public static final String COLUMN_PLACE_ID = "place_id";
	/**
	 * place_id and place are both required text. place_id has no UNIQUE constraint, so saving the
	 * same place twice gives two rows.
	 */
	private static final String FAVORITEPLACES_DATABASE_CREATE = "create table "
			+ TABLE_FAVORITEPLACES + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " 
			+ COLUMN_PLACE_ID + " text not null, " 
			+ COLUMN_PLACE + " text not null );";
	

	

	/**
	 * The database file is created under this name in the app's database directory. Changing the
	 * name makes the helper open a fresh empty database and leaves the old file where it is.
	 */
	private static final String DATABASE_NAME = "renrelio_phhealthcare.db";
	/**
	 * SQLiteOpenHelper stores this number in the database file. Raising it makes the next open
	 * call onUpgrade with the stored and new values, e.g. 1 and 2. A table added only to onCreate
	 * is created on fresh installs but not in databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;
	
	
	/**
	 * The shared instance is set under getInstance's class lock and never cleared, so it lives as
	 * long as the process.
	 */
	private static RydeSqlHelper sInstance;
	
	/**
	 * The constructor is public, so code that calls it directly gets a separate helper instead of
	 * the shared one from getInstance. The null passed to super selects the default cursor
	 * factory.
	 */
	public RydeSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized on the class so that two threads calling at once cannot each build a helper.
	 * After the first call the context argument is ignored and the same instance is returned.
	 */
	public static synchronized RydeSqlHelper getInstance(Context context) {
      // Use the application context, which will ensure that you 
      // don't accidentally leak an Activity's context.
      if (sInstance == null) {
        sInstance = new RydeSqlHelper(context.getApplicationContext());
      }
      return sInstance;
    }
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Each statement is a plain create table without IF NOT EXISTS. This works because
		// SQLiteOpenHelper calls onCreate only for a database with no stored version, inside a
		// transaction that rolls back if any statement throws. After a rollback the next open runs
		// onCreate again. No table references another, so the order of these calls does not
		// matter.
		database.execSQL(CONTACTS_DATABASE_CREATE);
		database.execSQL(HEARTBEAT_DATABASE_CREATE);
		database.execSQL(OLDHEARTBEATS_DATABASE_CREATE);
		database.execSQL(SENDMESSAGE_DATABASE_CREATE);
		database.execSQL(MSGTOSEND_ACK_DATABASE_CREATE);
		database.execSQL(QHEARTBEAT_DATABASE_CREATE);
		database.execSQL(NOTIFICATION_DATABASE_CREATE);
		database.execSQL(COMMUNITYSERVICE_DATABASE_CREATE);
		database.execSQL(COMMUNITYITEM_DATABASE_CREATE);
		database.execSQL(SupplierScan_DATABASE_CREATE);
		database.execSQL(NEMTRIDE_DATABASE_CREATE);
		database.execSQL(BUSTRACKER_ROUTELIST_DATABASE_CREATE);		
		database.execSQL(BUSTRACKER_POLYSTOPLIST_DATABASE_CREATE);		
		database.execSQL(TRIPS_DATABASE_CREATE);
		database.execSQL(RECENTITEMS_DATABASE_CREATE);
		database.execSQL(FAVORITEPLACES_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only writes a warning with the old and new version numbers. No SQL runs here, so after a
		// version bump the existing tables keep their columns and rows.
		Log.w(RydeSqlHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
	}

}
