/*
 * Maps the Route model onto rows of a Realm table named "Route", which has a primary key routeId,
 * a nullable routeName, two link lists of RouteStop and RoutePoly, and a list of strings. Instance
 * accessors read and write the row held in proxyState, and each list field gets one cached
 * RealmList wrapper. Static helpers move whole object graphs: copyOrUpdate chooses between copy
 * and update, insert and insertOrUpdate write rows directly, two JSON readers build objects, and
 * createDetachedCopy builds unmanaged copies. Each helper passes an identity cache along, so
 * shared or cyclic references resolve to one row or copy. A proxy may only be constructed while
 * BaseRealm.objectContext is set, and the callers here clear it in a finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.RouteStop;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the Route accessors so that reads and writes go through proxyState to the backing row;
 * none of the accessors shown here read the fields inherited from Route.
 */
public class RouteRealmProxy extends Route
    implements RealmObjectProxy, RouteRealmProxyInterface {

    /**
     * Holds a column index for each of the five Route properties, resolved from the schema by
     * property name, so that the accessors and static helpers can address columns by number.
     */
    static final class RouteColumnInfo extends ColumnInfo {
        /**
         * Each index is assigned once, either in the constructor or by the copy method below, and
         * is then passed straight to Row, Table and OsList calls.
         */
        long routeIdIndex;
        long routeNameIndex;
        long stopsIndex;
        long linesIndex;
        long vehicleIdsIndex;

        /**
         * The property names used here must match those in createExpectedObjectSchemaInfo and
         * FIELD_NAMES, or the indices will not line up with the declared schema.
         */
        RouteColumnInfo(OsSchemaInfo schemaInfo) {
            // The count passed here is five, one per lookup below; adding a property means raising
            // this count and adding a lookup.
            super(5);
            // The "Route" object schema is fetched once and reused for all five property lookups.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Route");
            this.routeIdIndex = a("routeId", objectSchemaInfo);
            this.routeNameIndex = a("routeName", objectSchemaInfo);
            this.stopsIndex = a("stops", objectSchemaInfo);
            this.linesIndex = a("lines", objectSchemaInfo);
            this.vehicleIdsIndex = a("vehicleIds", objectSchemaInfo);
        }

        /**
         * Copies all five indices from src to dst. Both arguments must be RouteColumnInfo
         * instances, otherwise the casts throw ClassCastException. A field added to this class
         * must also be copied here, or dst keeps its old value.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final RouteColumnInfo srcInfo = (RouteColumnInfo) src;
            final RouteColumnInfo dstInfo = (RouteColumnInfo) dst;
            dstInfo.routeIdIndex = srcInfo.routeIdIndex;
            dstInfo.routeNameIndex = srcInfo.routeNameIndex;
            dstInfo.stopsIndex = srcInfo.stopsIndex;
            dstInfo.linesIndex = srcInfo.linesIndex;
            dstInfo.vehicleIdsIndex = srcInfo.vehicleIdsIndex;
        }
    }

    /**
     * Wrappers around the row's list columns. Each is created on the first getter call, and later
     * calls return the same instance, so callers share one list object per proxy.
     */
    private RealmList<RouteStop> stopsRealmList;
    private RealmList<RoutePoly> linesRealmList;
    private RealmList<String> vehicleIdsRealmList;
    /**
     * Built once when the class loads, and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * columnInfo and proxyState are both filled by realm$injectObjectContext; until that has run,
     * every accessor would throw NullPointerException.
     */
    private RouteColumnInfo columnInfo;
    private ProxyState<Route> proxyState;
    /**
     * Property names in schema order, wrapped as unmodifiable so that callers of getFieldNames
     * cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(5);
        fieldNames.add("routeId");
        fieldNames.add("routeName");
        fieldNames.add("stops");
        fieldNames.add("lines");
        fieldNames.add("vehicleIds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run with an
     * object context set; otherwise this throws NullPointerException. Marking construction
     * finished moves the setters from their under-construction path to normal row writes.
     */
    RouteRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the state from the first, so the proxy stays bound to the row it was
        // created for.
        if (this.proxyState != null) {
            return;
        }

        // Reads the context that copyOrUpdate and createOrUpdateUsingJsonObject fill with
        // objectContext.set just before they construct a proxy; the realm, row, default-value flag
        // and exclude list all come from it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RouteColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Route>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$routeId() {
        // Every accessor makes this call on the realm before it touches the row, so new accessors
        // should keep the same order.
        proxyState.getRealm$realm().b();
        // Reads routeId from the row, at the column resolved for this schema rather than a fixed
        // position.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.routeIdIndex);
    }

    /**
     * While the object is under construction, the incoming value is dropped. Once construction has
     * finished, every call throws RealmException, even a call that passes the value already
     * stored; there is no compare-and-skip.
     */
    public void realmSet$routeId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'routeId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$routeName() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.routeNameIndex);
    }

    /**
     * Writes routeName and stores null as a null cell, not as an empty string.
     */
    public void realmSet$routeName(String value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, a value is written only when the context accepted default
            // values; otherwise the row keeps what it already has.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Under construction, the write goes through the Table with the trailing flag set to
            // true, unlike the Row setters used after construction.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.routeNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.routeNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction, every set is written straight to the row, with no early return.
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.routeNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.routeNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public RealmList<RouteStop> realmGet$stops() {
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (stopsRealmList != null) {
            return stopsRealmList;
        } else {
            // On first access, the row's link list at stopsIndex is wrapped in a RealmList of
            // RouteStop tied to this realm; later calls skip this step and return the cached
            // wrapper.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.stopsIndex);
            stopsRealmList = new RealmList<RouteStop>(RouteStop.class, osList, proxyState.getRealm$realm());
            return stopsRealmList;
        }
    }

    /**
     * Replaces the stops link list with the given objects. Only row indices are stored in the
     * list, so every element must be managed by the time the write below runs.
     */
    public void realmSet$stops(RealmList<RouteStop> value) {
        if (proxyState.isUnderConstruction()) {
            // Construction leaves the list alone when defaults are rejected, or when stops is in
            // the exclude list, as createOrUpdateUsingJsonObject arranges for JSON that carries
            // stops; the caller then fills the list itself.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("stops")) {
                return;
            }
            // An unmanaged list is rebuilt into a new list. Null items and already managed items
            // are kept as they are, and each unmanaged item is first copied with copyToRealm. The
            // caller's list is left as it was; only the local reference is replaced.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RouteStop> original = value;
                value = new RealmList<RouteStop>();
                for (RouteStop item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // From here on, the construction path and the normal path share the same write.
        proxyState.getRealm$realm().b();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.stopsIndex);
        // Example: the row holds 3 stops and value has 3, so slots 0 to 2 are overwritten with
        // setRow. If value has 2, the list is emptied and both elements are appended.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each element is checked by proxyState before its row index is read; the cast to
                // RealmObjectProxy assumes the element is managed by this point.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            // A null value leaves the list empty rather than null, because removeAll has already
            // run.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Elements are appended in the order of value, after the list was emptied.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmList<RoutePoly> realmGet$lines() {
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (linesRealmList != null) {
            return linesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.linesIndex);
            linesRealmList = new RealmList<RoutePoly>(RoutePoly.class, osList, proxyState.getRealm$realm());
            return linesRealmList;
        }
    }

    /**
     * Follows the same construction, conversion and equal-length rules as realmSet$stops, applied
     * to the lines link list.
     */
    public void realmSet$lines(RealmList<RoutePoly> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("lines")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RoutePoly> original = value;
                value = new RealmList<RoutePoly>();
                for (RoutePoly item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().b();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.linesIndex);
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached like the link lists, but the wrapper is built over a value list of type STRING_LIST,
     * so its elements are plain strings rather than rows.
     */
    @SuppressWarnings("cast")
    public RealmList<String> realmGet$vehicleIds() {
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (vehicleIdsRealmList != null) {
            return vehicleIdsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.vehicleIdsIndex, RealmFieldType.STRING_LIST);
            vehicleIdsRealmList = new RealmList<String>(java.lang.String.class, osList, proxyState.getRealm$realm());
            return vehicleIdsRealmList;
        }
    }

    /**
     * Unlike the link-list setters, this one has no unmanaged-to-managed conversion and no
     * equal-length shortcut: the list is always emptied and refilled in order.
     */
    public void realmSet$vehicleIds(RealmList<java.lang.String> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction, the write is skipped when defaults are rejected or when
            // vehicleIds was excluded.
            if (proxyState.getExcludeFields$realm().contains("vehicleIds")) {
                return;
            }
        }

        proxyState.getRealm$realm().b();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.vehicleIdsIndex, RealmFieldType.STRING_LIST);
        // Removal happens before the null check, so passing null leaves an empty list.
        osList.removeAll();
        if (value == null) {
            return;
        }
        int objects = value.size();
        for (int i = 0; i < objects; i++) {
            java.lang.String linkedObject = value.get(i);
            // Null elements are kept as null entries; for example, ["a", null] stores two entries,
            // the second one null.
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // When RealmObject.isValid reports false, a fixed marker is returned and the row is not
        // touched.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: Route =
        // proxy[{routeId:R1},{routeName:null},{stops:RealmList<RouteStop>[2]},{lines:RealmList<RoutePoly>[0]},{vehicleIds:RealmList<String>[1]}].
        // Lists appear by size only, never by content.
        StringBuilder stringBuilder = new StringBuilder("Route = proxy[");
        stringBuilder.append("{routeId:");
        stringBuilder.append(realmGet$routeId() != null ? realmGet$routeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeName:");
        stringBuilder.append(realmGet$routeName() != null ? realmGet$routeName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stops:");
        stringBuilder.append("RealmList<RouteStop>[").append(realmGet$stops().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lines:");
        stringBuilder.append("RealmList<RoutePoly>[").append(realmGet$lines().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vehicleIds:");
        stringBuilder.append("RealmList<String>[").append(realmGet$vehicleIds().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the row binding, so that the setters and static helpers can read another
        // object's realm and row index.
        return proxyState;
    }

    /**
     * Identity is made of the realm path, the table name and the row index, not the field values,
     * so two proxies of the same row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        // getIndex returns a long, so the index is folded below rather than cast directly.
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination. The long row index is folded by XOR of its two halves: row 5
        // gives 5, and row 2^32 gives 1.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Consistent with hashCode: two objects are equal only when both are RouteRealmProxy instances
     * on the same path, table and row. Field contents are never compared, and a plain unmanaged
     * Route never equals a proxy, because the class check fails.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteRealmProxy aRoute = (RouteRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRoute.proxyState.getRealm$realm().getPath();
        // A null path counts as equal only to another null path; the table name check below uses
        // the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRoute.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aRoute.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    public static String getSimpleClassName() {
        // The model name used for the table and schema lookups throughout this class.
        return "Route";
    }

    /**
     * Declares the five persisted properties in the same order as FIELD_NAMES. The two link lists
     * name their target classes, and vehicleIds is declared as a value list of strings.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Route", 5, 0);
        // routeId is added with its first two flags true, which matches its use as the primary key
        // in the lookups below; routeName has all three flags false.
        builder.addPersistedProperty("routeId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("routeName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("stops", RealmFieldType.LIST, "RouteStop");
        builder.addPersistedLinkProperty("lines", RealmFieldType.LIST, "RoutePoly");
        builder.addPersistedValueListProperty("vehicleIds", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    public static List<String> getFieldNames() {
        // Returns the shared unmodifiable list, so every caller gets the same instance.
        return FIELD_NAMES;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new RouteColumnInfo from the given schema and resolves all indices again.
     */
    public static RouteColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RouteColumnInfo(schemaInfo);
    }

    /**
     * Loads one Route from a JSON object. With update set, it first looks for a row with the same
     * routeId and binds a proxy to it. Otherwise, or when no such row exists, it creates a new
     * object, and that path requires routeId to be present. Nested stops and lines are built
     * recursively with the same update flag.
     */
    public static Route createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the names of the list fields the JSON carries. They are passed on creation, so
        // the list setters skip them during construction and the code below fills them instead.
        final List<String> excludeFields = new ArrayList<String>(3);
        Route obj = null;
        if (update) {
            Table table = realm.a(Route.class);
            long pkColumnIndex = ((RouteColumnInfo) realm.getSchema().a(Route.class)).routeIdIndex;
            long rowIndex;
            // JSONObject.isNull is also true when the key is absent, so with update set, a JSON
            // object without routeId searches for a row whose key is null.
            if (json.isNull("routeId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("routeId"));
            }
            // -1 means no match, and creation then happens below.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the found row with an empty exclude list. The finally block clears the
                    // context even if construction throws, so no stale binding carries over into a
                    // later construction.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().a(Route.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RouteRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is off, or when no row had that key.
        if (obj == null) {
            if (json.has("stops")) {
                excludeFields.add("stops");
            }
            if (json.has("lines")) {
                excludeFields.add("lines");
            }
            if (json.has("vehicleIds")) {
                excludeFields.add("vehicleIds");
            }
            if (json.has("routeId")) {
                if (json.isNull("routeId")) {
                    obj = (io.realm.RouteRealmProxy) realm.a(Route.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RouteRealmProxy) realm.a(Route.class, json.getString("routeId"), true, excludeFields);
                }
            } else {
                // A JSON object without routeId is rejected here, but only on the create path.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'routeId'.");
            }
        }

        // An absent key leaves routeName untouched, while an explicit null clears it; stops and
        // lines follow the same rule.
        if (json.has("routeName")) {
            if (json.isNull("routeName")) {
                ((RouteRealmProxyInterface) obj).realmSet$routeName(null);
            } else {
                ((RouteRealmProxyInterface) obj).realmSet$routeName((String) json.getString("routeName"));
            }
        }
        if (json.has("stops")) {
            if (json.isNull("stops")) {
                ((RouteRealmProxyInterface) obj).realmSet$stops(null);
            } else {
                ((RouteRealmProxyInterface) obj).realmGet$stops().clear();
                // A non-null array replaces the list: the list is cleared, then each element is
                // created or updated recursively and appended in array order. An element that is
                // not a JSON object makes getJSONObject throw JSONException.
                JSONArray array = json.getJSONArray("stops");
                for (int i = 0; i < array.length(); i++) {
                    // The update flag is passed on to each nested stop.
                    RouteStop item = RouteStopRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RouteRealmProxyInterface) obj).realmGet$stops().add(item);
                }
            }
        }
        if (json.has("lines")) {
            if (json.isNull("lines")) {
                ((RouteRealmProxyInterface) obj).realmSet$lines(null);
            } else {
                ((RouteRealmProxyInterface) obj).realmGet$lines().clear();
                JSONArray array = json.getJSONArray("lines");
                for (int i = 0; i < array.length(); i++) {
                    // Nested lines are handled like stops, with the same update flag.
                    RoutePoly item = RoutePolyRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RouteRealmProxyInterface) obj).realmGet$lines().add(item);
                }
            }
        }
        ProxyUtils.a(((RouteRealmProxyInterface) obj).realmGet$vehicleIds(), json, "vehicleIds");
        return obj;
    }

    /**
     * Streams one Route out of a JsonReader into a new unmanaged Route, and copies it into the
     * realm in a single step at the end. Unknown keys are skipped, and routeId must appear,
     * although its value may be null.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Route createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // This is a plain Route, not a proxy; the realm is only written by copyToRealm at the end.
        Route obj = new Route();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("routeId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RouteRealmProxyInterface) obj).realmSet$routeId(null);
                } else {
                    ((RouteRealmProxyInterface) obj).realmSet$routeId((String) reader.nextString());
                }
                // Set for both null and string values, because only the presence of the key is
                // required.
                jsonHasPrimaryKey = true;
            } else if (name.equals("routeName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RouteRealmProxyInterface) obj).realmSet$routeName(null);
                } else {
                    ((RouteRealmProxyInterface) obj).realmSet$routeName((String) reader.nextString());
                }
            } else if (name.equals("stops")) {
                if (reader.peek() == JsonToken.NULL) {
                    // For a JSON null, skipValue consumes the token so that the reader moves on to
                    // the next name.
                    reader.skipValue();
                    ((RouteRealmProxyInterface) obj).realmSet$stops(null);
                } else {
                    ((RouteRealmProxyInterface) obj).realmSet$stops(new RealmList<RouteStop>());
                    // A fresh list is set before the loop, so each nested RouteStop, read from the
                    // same reader one array element at a time, can be appended to it.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RouteStop item = RouteStopRealmProxy.createUsingJsonStream(realm, reader);
                        ((RouteRealmProxyInterface) obj).realmGet$stops().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("lines")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RouteRealmProxyInterface) obj).realmSet$lines(null);
                } else {
                    ((RouteRealmProxyInterface) obj).realmSet$lines(new RealmList<RoutePoly>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Nested RoutePoly elements are read from the same reader, exactly like
                        // stops.
                        RoutePoly item = RoutePolyRealmProxy.createUsingJsonStream(realm, reader);
                        ((RouteRealmProxyInterface) obj).realmGet$lines().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("vehicleIds")) {
                ((RouteRealmProxyInterface) obj).realmSet$vehicleIds(ProxyUtils.a(java.lang.String.class,reader));
            } else {
                // An unknown name is skipped together with its whole value, including any nested
                // object or array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after the whole object is read, so a missing key is reported once
        // the reader has already moved past the object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'routeId'.");
        }
        // copyToRealm converts the unmanaged graph, including the nested items collected above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Route for object. A proxy already in a realm with the same path is
     * returned as is, and a proxy from a realm whose a field differs is rejected. Otherwise the
     * cache is consulted; then, with update set, a row with the same routeId is looked up. A hit
     * is updated in place, and a miss falls back to copy.
     */
    public static Route copyOrUpdate(Realm realm, Route object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Comparing the a fields of the two realms decides the rejection; the path
                // comparison only applies after that check passes.
                if (otherRealm.a != realm.a) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the managed results already produced in this operation,
        // so a Route reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Route) cachedRealmObject;
        } else {
            Route realmObject = null;
            // canUpdate starts as update and is cleared when no row has the key, but update itself
            // is still passed to copy, so nested objects keep updating.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.a(Route.class);
                long pkColumnIndex = ((RouteColumnInfo) realm.getSchema().a(Route.class)).routeIdIndex;
                long rowIndex;
                // The key is read through the interface, so this lookup works for unmanaged Routes
                // and for proxies of another realm alike.
                String value = ((RouteRealmProxyInterface) object).realmGet$routeId();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().a(Route.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RouteRealmProxy();
                        // The proxy is cached before update runs, so a cycle that leads back to
                        // this object reuses it instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's routeId and copies each field. The result is cached
     * before any list is copied, so a nested object that links back to this Route finds it in the
     * cache instead of creating a second row.
     */
    public static Route copy(Realm realm, Route newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Route) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields
            Route realmObject = realm.a(Route.class, ((RouteRealmProxyInterface) newObject).realmGet$routeId(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            ((RouteRealmProxyInterface) realmObject).realmSet$routeName(((RouteRealmProxyInterface) newObject).realmGet$routeName());

            // A null source list leaves the new row's stops list untouched. Otherwise the list is
            // cleared, and each item is taken from the cache or copied with copyOrUpdate, keeping
            // the source order.
            RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) newObject).realmGet$stops();
            if (stopsList != null) {
                RealmList<RouteStop> stopsRealmList = ((RouteRealmProxyInterface) realmObject).realmGet$stops();
                stopsRealmList.clear();
                for (int i = 0; i < stopsList.size(); i++) {
                    RouteStop stopsItem = stopsList.get(i);
                    RouteStop cachestops = (RouteStop) cache.get(stopsItem);
                    if (cachestops != null) {
                        stopsRealmList.add(cachestops);
                    } else {
                        stopsRealmList.add(RouteStopRealmProxy.copyOrUpdate(realm, stopsItem, update, cache));
                    }
                }
            }

            // lines follows the same rule as stops.
            RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) newObject).realmGet$lines();
            if (linesList != null) {
                RealmList<RoutePoly> linesRealmList = ((RouteRealmProxyInterface) realmObject).realmGet$lines();
                linesRealmList.clear();
                for (int i = 0; i < linesList.size(); i++) {
                    RoutePoly linesItem = linesList.get(i);
                    RoutePoly cachelines = (RoutePoly) cache.get(linesItem);
                    if (cachelines != null) {
                        linesRealmList.add(cachelines);
                    } else {
                        linesRealmList.add(RoutePolyRealmProxy.copyOrUpdate(realm, linesItem, update, cache));
                    }
                }
            }

            ((RouteRealmProxyInterface) realmObject).realmSet$vehicleIds(((RouteRealmProxyInterface) newObject).realmGet$vehicleIds());
            return realmObject;
        }
    }

    /**
     * Writes object as a row without building proxies and returns its row index. A managed object
     * already in a realm with this path returns its own index. An existing key is passed to
     * throwDuplicatePrimaryKeyException instead of getting a new row.
     */
    public static long insert(Realm realm, Route object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Route.class);
        // The native table pointer lets the field writes below use the static Table native setters
        // directly.
        long tableNativePtr = table.getNativePtr();
        RouteColumnInfo columnInfo = (RouteColumnInfo) realm.getSchema().a(Route.class);
        long pkColumnIndex = columnInfo.routeIdIndex;
        String primaryKeyValue = ((RouteRealmProxyInterface) object).realmGet$routeId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // A missing key creates a new row that carries the primary key value, which may be
            // null.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before the lists are written, so a nested item that links back to this
        // Route reuses the row index instead of inserting again.
        cache.put(object, rowIndex);
        String realmGet$routeName = ((RouteRealmProxyInterface) object).realmGet$routeName();
        // A null routeName is simply not written, since the row was just created.
        if (realmGet$routeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeNameIndex, rowIndex, realmGet$routeName, false);
        }

        RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) object).realmGet$stops();
        if (stopsList != null) {
            // A fresh OsList over the new row's stops column; items are only appended to it, never
            // set by position.
            OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsIndex);
            for (RouteStop stopsItem : stopsList) {
                // Each stop's row index comes from the cache or from a recursive insert, so stops
                // already inserted in this run are linked rather than duplicated.
                Long cacheItemIndexstops = cache.get(stopsItem);
                if (cacheItemIndexstops == null) {
                    cacheItemIndexstops = RouteStopRealmProxy.insert(realm, stopsItem, cache);
                }
                stopsOsList.addRow(cacheItemIndexstops);
            }
        }

        RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) object).realmGet$lines();
        if (linesList != null) {
            OsList linesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.linesIndex);
            for (RoutePoly linesItem : linesList) {
                Long cacheItemIndexlines = cache.get(linesItem);
                if (cacheItemIndexlines == null) {
                    cacheItemIndexlines = RoutePolyRealmProxy.insert(realm, linesItem, cache);
                }
                linesOsList.addRow(cacheItemIndexlines);
            }
        }

        // Strings are appended in order, and null entries are stored as nulls.
        RealmList<String> vehicleIdsList = ((RouteRealmProxyInterface) object).realmGet$vehicleIds();
        if (vehicleIdsList != null) {
            OsList vehicleIdsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleIdsIndex);
            for (java.lang.String vehicleIdsItem : vehicleIdsList) {
                if (vehicleIdsItem == null) {
                    vehicleIdsOsList.addNull();
                } else {
                    vehicleIdsOsList.addString(vehicleIdsItem);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert that shares one table and column lookup across all objects. Objects
     * already in the cache are skipped entirely, and managed objects from a realm with this path
     * only record their existing row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(Route.class);
        long tableNativePtr = table.getNativePtr();
        RouteColumnInfo columnInfo = (RouteColumnInfo) realm.getSchema().a(Route.class);
        long pkColumnIndex = columnInfo.routeIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // The cast to Route throws ClassCastException for any other model in the iterator.
            object = (Route) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex;
                String primaryKeyValue = ((RouteRealmProxyInterface) object).realmGet$routeId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$routeName = ((RouteRealmProxyInterface) object).realmGet$routeName();
                if (realmGet$routeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeNameIndex, rowIndex, realmGet$routeName, false);
                }

                RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) object).realmGet$stops();
                if (stopsList != null) {
                    OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsIndex);
                    for (RouteStop stopsItem : stopsList) {
                        Long cacheItemIndexstops = cache.get(stopsItem);
                        if (cacheItemIndexstops == null) {
                            cacheItemIndexstops = RouteStopRealmProxy.insert(realm, stopsItem, cache);
                        }
                        stopsOsList.addRow(cacheItemIndexstops);
                    }
                }

                RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) object).realmGet$lines();
                if (linesList != null) {
                    OsList linesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.linesIndex);
                    for (RoutePoly linesItem : linesList) {
                        Long cacheItemIndexlines = cache.get(linesItem);
                        if (cacheItemIndexlines == null) {
                            cacheItemIndexlines = RoutePolyRealmProxy.insert(realm, linesItem, cache);
                        }
                        linesOsList.addRow(cacheItemIndexlines);
                    }
                }

                RealmList<String> vehicleIdsList = ((RouteRealmProxyInterface) object).realmGet$vehicleIds();
                if (vehicleIdsList != null) {
                    OsList vehicleIdsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleIdsIndex);
                    for (java.lang.String vehicleIdsItem : vehicleIdsList) {
                        if (vehicleIdsItem == null) {
                            vehicleIdsOsList.addNull();
                        } else {
                            vehicleIdsOsList.addString(vehicleIdsItem);
                        }
                    }
                }

            }
        }
    }

    /**
     * Works like insert, except that a row with the same routeId is reused and overwritten instead
     * of rejected; returns the row index.
     */
    public static long insertOrUpdate(Realm realm, Route object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Route.class);
        long tableNativePtr = table.getNativePtr();
        RouteColumnInfo columnInfo = (RouteColumnInfo) realm.getSchema().a(Route.class);
        long pkColumnIndex = columnInfo.routeIdIndex;
        String primaryKeyValue = ((RouteRealmProxyInterface) object).realmGet$routeId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A missing key creates the row; an existing row is overwritten by the writes below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$routeName = ((RouteRealmProxyInterface) object).realmGet$routeName();
        if (realmGet$routeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeNameIndex, rowIndex, realmGet$routeName, false);
        } else {
            // Unlike insert, null is written explicitly here, because a reused row may still hold
            // an older name.
            Table.nativeSetNull(tableNativePtr, columnInfo.routeNameIndex, rowIndex, false);
        }

        // Example: the stored list has 2 links and the object has 2 stops, so both slots are
        // replaced with setRow. With 3 stops, or with a null list, the list is emptied first and
        // then refilled; a null list leaves it empty.
        OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsIndex);
        RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) object).realmGet$stops();
        if (stopsList != null && stopsList.size() == stopsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = stopsList.size();
            for (int i = 0; i < objects; i++) {
                RouteStop stopsItem = stopsList.get(i);
                Long cacheItemIndexstops = cache.get(stopsItem);
                if (cacheItemIndexstops == null) {
                    // Stops not yet in the cache are also written with insertOrUpdate rather than
                    // insert.
                    cacheItemIndexstops = RouteStopRealmProxy.insertOrUpdate(realm, stopsItem, cache);
                }
                stopsOsList.setRow(i, cacheItemIndexstops);
            }
        } else {
            stopsOsList.removeAll();
            if (stopsList != null) {
                for (RouteStop stopsItem : stopsList) {
                    Long cacheItemIndexstops = cache.get(stopsItem);
                    if (cacheItemIndexstops == null) {
                        cacheItemIndexstops = RouteStopRealmProxy.insertOrUpdate(realm, stopsItem, cache);
                    }
                    stopsOsList.addRow(cacheItemIndexstops);
                }
            }
        }

        OsList linesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.linesIndex);
        RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) object).realmGet$lines();
        if (linesList != null && linesList.size() == linesOsList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = linesList.size();
            for (int i = 0; i < objects; i++) {
                RoutePoly linesItem = linesList.get(i);
                Long cacheItemIndexlines = cache.get(linesItem);
                if (cacheItemIndexlines == null) {
                    cacheItemIndexlines = RoutePolyRealmProxy.insertOrUpdate(realm, linesItem, cache);
                }
                linesOsList.setRow(i, cacheItemIndexlines);
            }
        } else {
            linesOsList.removeAll();
            if (linesList != null) {
                for (RoutePoly linesItem : linesList) {
                    Long cacheItemIndexlines = cache.get(linesItem);
                    if (cacheItemIndexlines == null) {
                        cacheItemIndexlines = RoutePolyRealmProxy.insertOrUpdate(realm, linesItem, cache);
                    }
                    linesOsList.addRow(cacheItemIndexlines);
                }
            }
        }

        // The string list is always emptied first, so the stored values end up exactly those of
        // the object, or none when its list is null.
        OsList vehicleIdsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleIdsIndex);
        vehicleIdsOsList.removeAll();
        RealmList<java.lang.String> vehicleIdsList = ((RouteRealmProxyInterface) object).realmGet$vehicleIds();
        if (vehicleIdsList != null) {
            for (java.lang.String vehicleIdsItem : vehicleIdsList) {
                if (vehicleIdsItem == null) {
                    vehicleIdsOsList.addNull();
                } else {
                    vehicleIdsOsList.addString(vehicleIdsItem);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skip rules as the batch insert. The local
     * objectsSize keeps the count separate from the objects iterator.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(Route.class);
        long tableNativePtr = table.getNativePtr();
        RouteColumnInfo columnInfo = (RouteColumnInfo) realm.getSchema().a(Route.class);
        long pkColumnIndex = columnInfo.routeIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Route) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex;
                String primaryKeyValue = ((RouteRealmProxyInterface) object).realmGet$routeId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$routeName = ((RouteRealmProxyInterface) object).realmGet$routeName();
                if (realmGet$routeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeNameIndex, rowIndex, realmGet$routeName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.routeNameIndex, rowIndex, false);
                }

                OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsIndex);
                RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) object).realmGet$stops();
                if (stopsList != null && stopsList.size() == stopsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly
                    int objectsSize = stopsList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        RouteStop stopsItem = stopsList.get(i);
                        Long cacheItemIndexstops = cache.get(stopsItem);
                        if (cacheItemIndexstops == null) {
                            cacheItemIndexstops = RouteStopRealmProxy.insertOrUpdate(realm, stopsItem, cache);
                        }
                        stopsOsList.setRow(i, cacheItemIndexstops);
                    }
                } else {
                    stopsOsList.removeAll();
                    if (stopsList != null) {
                        for (RouteStop stopsItem : stopsList) {
                            Long cacheItemIndexstops = cache.get(stopsItem);
                            if (cacheItemIndexstops == null) {
                                cacheItemIndexstops = RouteStopRealmProxy.insertOrUpdate(realm, stopsItem, cache);
                            }
                            stopsOsList.addRow(cacheItemIndexstops);
                        }
                    }
                }

                OsList linesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.linesIndex);
                RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) object).realmGet$lines();
                if (linesList != null && linesList.size() == linesOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly
                    int objectsSize = linesList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        RoutePoly linesItem = linesList.get(i);
                        Long cacheItemIndexlines = cache.get(linesItem);
                        if (cacheItemIndexlines == null) {
                            cacheItemIndexlines = RoutePolyRealmProxy.insertOrUpdate(realm, linesItem, cache);
                        }
                        linesOsList.setRow(i, cacheItemIndexlines);
                    }
                } else {
                    linesOsList.removeAll();
                    if (linesList != null) {
                        for (RoutePoly linesItem : linesList) {
                            Long cacheItemIndexlines = cache.get(linesItem);
                            if (cacheItemIndexlines == null) {
                                cacheItemIndexlines = RoutePolyRealmProxy.insertOrUpdate(realm, linesItem, cache);
                            }
                            linesOsList.addRow(cacheItemIndexlines);
                        }
                    }
                }

                OsList vehicleIdsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleIdsIndex);
                vehicleIdsOsList.removeAll();
                RealmList<java.lang.String> vehicleIdsList = ((RouteRealmProxyInterface) object).realmGet$vehicleIds();
                if (vehicleIdsList != null) {
                    for (java.lang.String vehicleIdsItem : vehicleIdsList) {
                        if (vehicleIdsItem == null) {
                            vehicleIdsOsList.addNull();
                        } else {
                            vehicleIdsOsList.addString(vehicleIdsItem);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged Route copy of realmObject, following links down to maxDepth, and returns
     * null past maxDepth or for a null input. The cache maps each managed object to its copy and
     * to the shallowest depth at which it was filled, so a shared object maps to one copy.
     */
    public static Route createDetachedCopy(Route realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Route unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Route();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // The object was already filled at this depth or a shallower one, so its links
                // reach at least as deep, and it is returned as is.
                return (Route)cachedObject.object;
            }
            // The object is now reached from a shallower depth than before, so the same instance
            // is refilled and its lists can go deeper. Example with maxDepth 2: first seen at
            // depth 2, its lists were set to null; seen again at depth 1, they are copied down to
            // depth 2.
            unmanagedObject = (Route)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((RouteRealmProxyInterface) unmanagedObject).realmSet$routeId(((RouteRealmProxyInterface) realmObject).realmGet$routeId());
        ((RouteRealmProxyInterface) unmanagedObject).realmSet$routeName(((RouteRealmProxyInterface) realmObject).realmGet$routeName());

        // Deep copy of stops
        if (currentDepth == maxDepth) {
            ((RouteRealmProxyInterface) unmanagedObject).realmSet$stops(null);
        } else {
            // Below maxDepth, each stop is copied one level deeper and appended in order. At
            // maxDepth, the branch above sets the list to null rather than empty, which shows that
            // the links were not followed.
            RealmList<RouteStop> managedstopsList = ((RouteRealmProxyInterface) realmObject).realmGet$stops();
            RealmList<RouteStop> unmanagedstopsList = new RealmList<RouteStop>();
            ((RouteRealmProxyInterface) unmanagedObject).realmSet$stops(unmanagedstopsList);
            int nextDepth = currentDepth + 1;
            int size = managedstopsList.size();
            for (int i = 0; i < size; i++) {
                RouteStop item = RouteStopRealmProxy.createDetachedCopy(managedstopsList.get(i), nextDepth, maxDepth, cache);
                unmanagedstopsList.add(item);
            }
        }

        // Deep copy of lines
        if (currentDepth == maxDepth) {
            ((RouteRealmProxyInterface) unmanagedObject).realmSet$lines(null);
        } else {
            // lines follows the same depth rule as stops.
            RealmList<RoutePoly> managedlinesList = ((RouteRealmProxyInterface) realmObject).realmGet$lines();
            RealmList<RoutePoly> unmanagedlinesList = new RealmList<RoutePoly>();
            ((RouteRealmProxyInterface) unmanagedObject).realmSet$lines(unmanagedlinesList);
            int nextDepth = currentDepth + 1;
            int size = managedlinesList.size();
            for (int i = 0; i < size; i++) {
                RoutePoly item = RoutePolyRealmProxy.createDetachedCopy(managedlinesList.get(i), nextDepth, maxDepth, cache);
                unmanagedlinesList.add(item);
            }
        }

        // Deep copy of vehicleIds
        ((RouteRealmProxyInterface) unmanagedObject).realmSet$vehicleIds(new RealmList<java.lang.String>());
        ((RouteRealmProxyInterface) unmanagedObject).realmGet$vehicleIds().addAll(((RouteRealmProxyInterface) realmObject).realmGet$vehicleIds());
        // vehicleIds is copied into a new list at every depth, including maxDepth, because its
        // elements are strings rather than links.
        return unmanagedObject;
    }

    /**
     * Overwrites the managed realmObject with newObject's routeName, lists and vehicleIds. routeId
     * is not set, because copyOrUpdate found this row by that key. Nested items go through
     * copyOrUpdate with update forced to true.
     */
    static Route update(Realm realm, Route realmObject, Route newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((RouteRealmProxyInterface) realmObject).realmSet$routeName(((RouteRealmProxyInterface) newObject).realmGet$routeName());
        RealmList<RouteStop> stopsList = ((RouteRealmProxyInterface) newObject).realmGet$stops();
        RealmList<RouteStop> stopsRealmList = ((RouteRealmProxyInterface) realmObject).realmGet$stops();
        // With equal sizes, each slot is replaced in place with set; for example, 2 stored and 2
        // new items give two set calls. Otherwise the list is cleared and refilled, and a null
        // source list leaves it empty.
        if (stopsList != null && stopsList.size() == stopsRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int size = stopsList.size();
            for (int i = 0; i < size; i++) {
                RouteStop stopsItem = stopsList.get(i);
                RouteStop cachestops = (RouteStop) cache.get(stopsItem);
                if (cachestops != null) {
                    stopsRealmList.set(i, cachestops);
                } else {
                    stopsRealmList.set(i, RouteStopRealmProxy.copyOrUpdate(realm, stopsItem, true, cache));
                }
            }
        } else {
            // Otherwise we have to recreate all elements and replace the existing ones.
            stopsRealmList.clear();
            if (stopsList != null) {
                for (int i = 0; i < stopsList.size(); i++) {
                    RouteStop stopsItem = stopsList.get(i);
                    RouteStop cachestops = (RouteStop) cache.get(stopsItem);
                    if (cachestops != null) {
                        stopsRealmList.add(cachestops);
                    } else {
                        stopsRealmList.add(RouteStopRealmProxy.copyOrUpdate(realm, stopsItem, true, cache));
                    }
                }
            }
        }

        // lines uses the same in-place or rebuild rule as stops.
        RealmList<RoutePoly> linesList = ((RouteRealmProxyInterface) newObject).realmGet$lines();
        RealmList<RoutePoly> linesRealmList = ((RouteRealmProxyInterface) realmObject).realmGet$lines();
        if (linesList != null && linesList.size() == linesRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int size = linesList.size();
            for (int i = 0; i < size; i++) {
                RoutePoly linesItem = linesList.get(i);
                RoutePoly cachelines = (RoutePoly) cache.get(linesItem);
                if (cachelines != null) {
                    linesRealmList.set(i, cachelines);
                } else {
                    linesRealmList.set(i, RoutePolyRealmProxy.copyOrUpdate(realm, linesItem, true, cache));
                }
            }
        } else {
            // Otherwise we have to recreate all elements and replace the existing ones.
            linesRealmList.clear();
            if (linesList != null) {
                for (int i = 0; i < linesList.size(); i++) {
                    RoutePoly linesItem = linesList.get(i);
                    RoutePoly cachelines = (RoutePoly) cache.get(linesItem);
                    if (cachelines != null) {
                        linesRealmList.add(cachelines);
                    } else {
                        linesRealmList.add(RoutePolyRealmProxy.copyOrUpdate(realm, linesItem, true, cache));
                    }
                }
            }
        }

        ((RouteRealmProxyInterface) realmObject).realmSet$vehicleIds(((RouteRealmProxyInterface) newObject).realmGet$vehicleIds());
        // Returns the same managed instance that was passed in, not a new proxy.
        return realmObject;
    }

}
