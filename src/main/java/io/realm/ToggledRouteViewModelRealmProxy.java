/*
 * Binds the ToggledRouteViewModel model to one row of a Realm table. Each realmGet$/realmSet$
 * accessor reads or writes a column of the row held in proxyState, using column indices resolved
 * once into ToggledRouteViewModelColumnInfo. The schema has three string columns (routeId,
 * routeName, color) and two link lists: line, which points to RoutePoly, and stops, which points
 * to RouteStop. Static helpers bring data in from JSON objects, JSON streams and unmanaged
 * instances, or insert rows directly, and createDetachedCopy brings it back out. The copy, insert
 * and detach helpers share a cache map so that an object reached twice is handled once.
 * realm$injectObjectContext must run before any accessor, because columnInfo and proxyState stay
 * null until it does.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.ui.map.ToggledRouteViewModel;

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

public class ToggledRouteViewModelRealmProxy extends ToggledRouteViewModel
    implements RealmObjectProxy, ToggledRouteViewModelRealmProxyInterface {

    /**
     * Holds the table column index of each persisted field, resolved by name from the schema once,
     * so accessors never look columns up by name on each call.
     */
    static final class ToggledRouteViewModelColumnInfo extends ColumnInfo {
        long routeIdColumn;
        long routeNameColumn;
        long colorColumn;
        long lineColumn;
        long stopsColumn;

        ToggledRouteViewModelColumnInfo(OsSchemaInfo schemaInfo) {
            // Five, one for each column resolved below.
            super(5);
            // The schema is looked up under the same class name that getSimpleClassName returns
            // and createExpectedObjectSchemaInfo builds.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ToggledRouteViewModel");
            this.routeIdColumn = a("routeId", objectSchemaInfo);
            this.routeNameColumn = a("routeName", objectSchemaInfo);
            this.colorColumn = a("color", objectSchemaInfo);
            this.lineColumn = a("line", objectSchemaInfo);
            this.stopsColumn = a("stops", objectSchemaInfo);
        }

        /**
         * Copies every column index from src to dst. Both arguments must be
         * ToggledRouteViewModelColumnInfo, or the casts throw ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ToggledRouteViewModelColumnInfo src = (ToggledRouteViewModelColumnInfo) rawSrc;
            final ToggledRouteViewModelColumnInfo dst = (ToggledRouteViewModelColumnInfo) rawDst;
            dst.routeIdColumn = src.routeIdColumn;
            dst.routeNameColumn = src.routeNameColumn;
            dst.colorColumn = src.colorColumn;
            dst.lineColumn = src.lineColumn;
            dst.stopsColumn = src.stopsColumn;
        }
    }

    /**
     * Built once when the class loads. It does not depend on FIELD_NAMES, so its position ahead of
     * the static block is harmless.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Field names in declaration order, wrapped as unmodifiable so callers of getFieldNames cannot
     * alter the shared list.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>(5);
        fieldNames.add("routeId");
        fieldNames.add("routeName");
        fieldNames.add("color");
        fieldNames.add("line");
        fieldNames.add("stops");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set only by realm$injectObjectContext, and null before that call.
     */
    private ToggledRouteViewModelColumnInfo columnInfo;
    /**
     * Holds the realm, the bound row, the default-value flag and the excluded fields. Every
     * accessor dereferences it.
     */
    private ProxyState<ToggledRouteViewModel> proxyState;
    /**
     * Caches the managed list wrapper that realmGet$line builds on first use. Nothing in this
     * class clears it.
     */
    private RealmList<RoutePoly> lineRealmList;
    /**
     * Caches the managed list wrapper that realmGet$stops builds on first use, the same way
     * lineRealmList does.
     */
    private RealmList<RouteStop> stopsRealmList;

    ToggledRouteViewModelRealmProxy() {
        // Ends the under-construction phase that every setter checks. Setters called before this
        // point follow the default-value rules instead of writing straight to the row.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early once injected, so a repeated call cannot rebind the proxy to a different
        // row or column info.
        if (this.proxyState != null) {
            return;
        }

        // Column info, realm, row and the default-value and excluded-field settings are all taken
        // from the current object context.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ToggledRouteViewModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ToggledRouteViewModel>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$routeId() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.routeIdColumn);
    }

    public void realmSet$routeId(String value) {
        // There are two write paths. While under construction, writes go through the row's Table
        // with the default flag. Afterwards they go to the row directly.
        if (proxyState.isUnderConstruction()) {
            // Writes made during construction are dropped unless default values are accepted.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column can hold null because it is declared with no primary key, index or
            // required flag.
            if (value == null) {
                row.getTable().setNull(columnInfo.routeIdColumn, row.getIndex(), true);
                return;
            }
            // The last argument true marks the stored string as a default value.
            row.getTable().setString(columnInfo.routeIdColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        // On the normal path, null clears the column and any other value overwrites it.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.routeIdColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.routeIdColumn, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$routeName() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.routeNameColumn);
    }

    public void realmSet$routeName(String value) {
        // Same two-path write as realmSet$routeId, on the routeName column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.routeNameColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.routeNameColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.routeNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.routeNameColumn, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$color() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.colorColumn);
    }

    public void realmSet$color(String value) {
        // Same two-path write as realmSet$routeId, on the color column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.colorColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.colorColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.colorColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.colorColumn, value);
    }

    public RealmList<RoutePoly> realmGet$line() {
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (lineRealmList != null) {
            return lineRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.lineColumn);
            lineRealmList = new RealmList<RoutePoly>(RoutePoly.class, osList, proxyState.getRealm$realm());
            return lineRealmList;
        }
    }

    public void realmSet$line(RealmList<RoutePoly> value) {
        // During construction the value may be dropped or rebuilt before it is written. Outside
        // construction, every element must already be a managed proxy, because each one is cast to
        // RealmObjectProxy below.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // An excluded field is left alone. createOrUpdateUsingJsonObject excludes "line" when
            // the JSON carries it, and then fills the list itself.
            if (proxyState.getExcludeFields$realm().contains("line")) {
                return;
            }
            // An unmanaged list is rebuilt: null and already-managed items are kept as they are,
            // and each unmanaged item is replaced by its copyToRealm result. That gives every
            // element a row index to link to.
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
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.lineColumn);
        // When the new list has as many items as the stored one, rows are overwritten in place
        // with setRow. For example, 3 items over 3 stored means 3 setRow calls. With 3 items over
        // 5 stored, the list is cleared and 3 rows are appended.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RoutePoly linkedObject = value.get(i);
                // Each element is checked against this proxy's state before its row index is read
                // and linked.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            // A null value leaves the stored list empty rather than absent.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RoutePoly linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    public RealmList<RouteStop> realmGet$stops() {
        // Builds and caches the stops wrapper the same way realmGet$line does.
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (stopsRealmList != null) {
            return stopsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.stopsColumn);
            stopsRealmList = new RealmList<RouteStop>(RouteStop.class, osList, proxyState.getRealm$realm());
            return stopsRealmList;
        }
    }

    public void realmSet$stops(RealmList<RouteStop> value) {
        // Same construction and write rules as realmSet$line, applied to the stops column and
        // RouteStop items.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes "stops" when the JSON carries that key.
            if (proxyState.getExcludeFields$realm().contains("stops")) {
                return;
            }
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

        proxyState.getRealm$realm().b();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.stopsColumn);
        // Same-size lists are overwritten slot by slot. Otherwise the stored list is cleared and
        // refilled, or left empty for null.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RouteStop linkedObject = value.get(i);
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
                RouteStop linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Returns the schema built once at class load, so every caller shares the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indices against the given schema, which must contain a ToggledRouteViewModel
     * entry with the five named fields.
     */
    public static ToggledRouteViewModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ToggledRouteViewModelColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "ToggledRouteViewModel";
    }

    /**
     * Returns the shared unmodifiable list, whose order matches the column declarations.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Sized for five persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ToggledRouteViewModel", 5, 0);
        // Each of the three false flags keeps the string column from being a primary key, indexed
        // or required. So nulls are allowed, and no key exists for an update to match on.
        builder.addPersistedProperty("routeId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("routeName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("color", RealmFieldType.STRING, false, false, false);
        // Link lists name their target classes by schema name, so RoutePoly and RouteStop must be
        // in the same schema.
        builder.addPersistedLinkProperty("line", RealmFieldType.LIST, "RoutePoly");
        builder.addPersistedLinkProperty("stops", RealmFieldType.LIST, "RouteStop");
        return builder.build();
    }

    public static ToggledRouteViewModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the list keys present in the JSON. The list setters skip these during
        // construction, and the loops below fill them instead.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("line")) {
            excludeFields.add("line");
        }
        if (json.has("stops")) {
            excludeFields.add("stops");
        }
        ToggledRouteViewModel obj = realm.a(ToggledRouteViewModel.class, true, excludeFields);

        // A missing key leaves the field as it is, and an explicit JSON null stores null. For
        // example, {"routeId":null} clears routeId, while {} leaves it untouched.
        if (json.has("routeId")) {
            if (json.isNull("routeId")) {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeId(null);
            } else {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeId((String) json.getString("routeId"));
            }
        }
        if (json.has("routeName")) {
            if (json.isNull("routeName")) {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeName(null);
            } else {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeName((String) json.getString("routeName"));
            }
        }
        if (json.has("color")) {
            if (json.isNull("color")) {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$color(null);
            } else {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$color((String) json.getString("color"));
            }
        }
        // The update flag is only passed on to the RoutePoly and RouteStop children; this object
        // itself makes no use of it.
        if (json.has("line")) {
            if (json.isNull("line")) {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$line(null);
            } else {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$line().clear();
                // The existing list was cleared just above. getJSONArray throws JSONException if
                // the value is not an array. Elements are appended in array order.
                JSONArray array = json.getJSONArray("line");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each array element must be a JSON object, or getJSONObject throws. The child
                    // proxy turns it into a RoutePoly, which is then appended.
                    RoutePoly routePolyObj = RoutePolyRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$line().add(routePolyObj);
                }
            }
        }
        if (json.has("stops")) {
            if (json.isNull("stops")) {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$stops(null);
            } else {
                ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$stops().clear();
                // Same clear-and-append rebuild as for line, with RouteStop children.
                JSONArray array = json.getJSONArray("stops");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    RouteStop routeStopObj = RouteStopRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$stops().add(routeStopObj);
                }
            }
        }
        return obj;
    }

    /**
     * android.util.JsonReader needs API level 11, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ToggledRouteViewModel createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The object is assembled unmanaged and copied into the realm once at the end. The
        // interface casts rely on the model class implementing
        // ToggledRouteViewModelRealmProxyInterface.
        ToggledRouteViewModel obj = new ToggledRouteViewModel();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("routeId")) {
                // A JSON null has to be consumed with skipValue before the field is set. Otherwise
                // the reader does not advance and the next nextName call fails.
                if (reader.peek() != JsonToken.NULL) {
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeId(null);
                }
            } else if (name.equals("routeName")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$routeName(null);
                }
            } else if (name.equals("color")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$color((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$color(null);
                }
            } else if (name.equals("line")) {
                // A null array stores null. Otherwise an empty unmanaged list is set first, and
                // each parsed RoutePoly is appended to it until the array ends.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$line(null);
                } else {
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$line(new RealmList<RoutePoly>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RoutePoly item = RoutePolyRealmProxy.createUsingJsonStream(realm, reader);
                        ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$line().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("stops")) {
                // Parsed the same way as line, with RouteStop elements.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$stops(null);
                } else {
                    ((ToggledRouteViewModelRealmProxyInterface) obj).realmSet$stops(new RealmList<RouteStop>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RouteStop item = RouteStopRealmProxy.createUsingJsonStream(realm, reader);
                        ((ToggledRouteViewModelRealmProxyInterface) obj).realmGet$stops().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped whole, nested values included, so extra fields in the
                // stream are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm copies the whole unmanaged graph, nested lists included, and returns the
        // managed instance.
        return realm.copyToRealm(obj);
    }

    public static ToggledRouteViewModel copyOrUpdate(Realm realm, ToggledRouteViewModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object whose realm fails the a comparison is rejected with
        // IllegalArgumentException. One whose realm has this realm's path is returned as it is,
        // with no copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.a != realm.a) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already copied during this operation returns its earlier copy, so a shared
        // object is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ToggledRouteViewModel) cachedRealmObject;
        }
        return copy(realm, object, update, cache);
    }

    public static ToggledRouteViewModel copy(Realm realm, ToggledRouteViewModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Checked again because copy can also be reached without going through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ToggledRouteViewModel) cachedRealmObject;
        }

        ToggledRouteViewModel realmObject = realm.a(ToggledRouteViewModel.class, false, Collections.<String>emptyList());
        // The new object is cached before its lists are copied. A link that leads back to
        // newObject therefore resolves to this copy instead of recursing forever.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmSet$routeId(((ToggledRouteViewModelRealmProxyInterface) newObject).realmGet$routeId());
        ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmSet$routeName(((ToggledRouteViewModelRealmProxyInterface) newObject).realmGet$routeName());
        ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmSet$color(((ToggledRouteViewModelRealmProxyInterface) newObject).realmGet$color());

        RealmList<RoutePoly> lineList = ((ToggledRouteViewModelRealmProxyInterface) newObject).realmGet$line();
        // A null source list leaves the managed list as it is. Otherwise the managed list is
        // cleared and refilled in source order.
        if (lineList != null) {
            RealmList<RoutePoly> managedLineList = ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$line();
            managedLineList.clear();
            for (int i = 0; i < lineList.size(); i++) {
                RoutePoly lineItem = lineList.get(i);
                // Items already in the cache are linked directly. Any other item is copied through
                // RoutePolyRealmProxy.copyOrUpdate with the same update flag and cache.
                RoutePoly cacheline = (RoutePoly) cache.get(lineItem);
                if (cacheline != null) {
                    managedLineList.add(cacheline);
                } else {
                    managedLineList.add(RoutePolyRealmProxy.copyOrUpdate(realm, lineItem, update, cache));
                }
            }
        }

        RealmList<RouteStop> stopsList = ((ToggledRouteViewModelRealmProxyInterface) newObject).realmGet$stops();
        // Same clear-and-refill as line, with RouteStop items.
        if (stopsList != null) {
            RealmList<RouteStop> managedStopsList = ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$stops();
            managedStopsList.clear();
            for (int i = 0; i < stopsList.size(); i++) {
                RouteStop stopsItem = stopsList.get(i);
                RouteStop cachestops = (RouteStop) cache.get(stopsItem);
                if (cachestops != null) {
                    managedStopsList.add(cachestops);
                } else {
                    managedStopsList.add(RouteStopRealmProxy.copyOrUpdate(realm, stopsItem, update, cache));
                }
            }
        }

        return realmObject;
    }

    public static long insert(Realm realm, ToggledRouteViewModel object, Map<RealmModel, Long> cache) {
        // An object already managed in a realm with this path keeps its existing row, and nothing
        // is written.
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(ToggledRouteViewModel.class);
        long tableNativePtr = table.getNativePtr();
        ToggledRouteViewModelColumnInfo columnInfo = (ToggledRouteViewModelColumnInfo) realm.getSchema().a(ToggledRouteViewModel.class);
        // Without a primary key there is nothing to match on, so every unmanaged object gets a
        // fresh row.
        long rowIndex = OsObject.createRow(table);
        // The row index is cached before the lists are walked, so a child linking back here reuses
        // this row instead of inserting again.
        cache.put(object, rowIndex);
        String realmGet$routeId = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeId();
        // Null strings are skipped rather than written, which leaves the new row's column at its
        // initial state.
        if (realmGet$routeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeIdColumn, rowIndex, realmGet$routeId, false);
        }
        String realmGet$routeName = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeName();
        if (realmGet$routeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeNameColumn, rowIndex, realmGet$routeName, false);
        }
        String realmGet$color = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$color();
        if (realmGet$color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.colorColumn, rowIndex, realmGet$color, false);
        }

        RealmList<RoutePoly> lineList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$line();
        // A null list writes nothing. Otherwise each item is appended, reusing its cached row
        // index or inserting it through RoutePolyRealmProxy.insert.
        if (lineList != null) {
            OsList lineOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.lineColumn);
            for (RoutePoly lineItem : lineList) {
                Long cacheItemIndexline = cache.get(lineItem);
                if (cacheItemIndexline == null) {
                    cacheItemIndexline = RoutePolyRealmProxy.insert(realm, lineItem, cache);
                }
                lineOsList.addRow(cacheItemIndexline);
            }
        }

        RealmList<RouteStop> stopsList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$stops();
        // Same append loop for stops, using RouteStopRealmProxy.insert.
        if (stopsList != null) {
            OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsColumn);
            for (RouteStop stopsItem : stopsList) {
                Long cacheItemIndexstops = cache.get(stopsItem);
                if (cacheItemIndexstops == null) {
                    cacheItemIndexstops = RouteStopRealmProxy.insert(realm, stopsItem, cache);
                }
                stopsOsList.addRow(cacheItemIndexstops);
            }
        }

        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table, its native pointer and the column info are fetched once for the whole batch
        // instead of once per object.
        Table table = realm.a(ToggledRouteViewModel.class);
        long tableNativePtr = table.getNativePtr();
        ToggledRouteViewModelColumnInfo columnInfo = (ToggledRouteViewModelColumnInfo) realm.getSchema().a(ToggledRouteViewModel.class);
        ToggledRouteViewModel object = null;
        while (objects.hasNext()) {
            object = (ToggledRouteViewModel) objects.next();
            // Objects already in the cache, including duplicates earlier in the iterator, are
            // skipped, so each one is written at most once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from a realm with this path is only recorded with its
                    // existing row index.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here on each object is written just as the single-object insert does,
                // except that the table and columns are reused.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$routeId = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeId();
                if (realmGet$routeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeIdColumn, rowIndex, realmGet$routeId, false);
                }
                String realmGet$routeName = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeName();
                if (realmGet$routeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeNameColumn, rowIndex, realmGet$routeName, false);
                }
                String realmGet$color = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$color();
                if (realmGet$color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.colorColumn, rowIndex, realmGet$color, false);
                }

                RealmList<RoutePoly> lineList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$line();
                if (lineList != null) {
                    OsList lineOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.lineColumn);
                    for (RoutePoly lineItem : lineList) {
                        Long cacheItemIndexline = cache.get(lineItem);
                        if (cacheItemIndexline == null) {
                            cacheItemIndexline = RoutePolyRealmProxy.insert(realm, lineItem, cache);
                        }
                        lineOsList.addRow(cacheItemIndexline);
                    }
                }

                RealmList<RouteStop> stopsList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$stops();
                if (stopsList != null) {
                    OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsColumn);
                    for (RouteStop stopsItem : stopsList) {
                        Long cacheItemIndexstops = cache.get(stopsItem);
                        if (cacheItemIndexstops == null) {
                            cacheItemIndexstops = RouteStopRealmProxy.insert(realm, stopsItem, cache);
                        }
                        stopsOsList.addRow(cacheItemIndexstops);
                    }
                }

            }
        }
    }

    public static long insertOrUpdate(Realm realm, ToggledRouteViewModel object, Map<RealmModel, Long> cache) {
        // Same early return as insert for objects already managed in a realm with this path.
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(ToggledRouteViewModel.class);
        long tableNativePtr = table.getNativePtr();
        ToggledRouteViewModelColumnInfo columnInfo = (ToggledRouteViewModelColumnInfo) realm.getSchema().a(ToggledRouteViewModel.class);
        // With no primary key, a new row is created just as insert does. The difference is that
        // null strings and lists are written explicitly below.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$routeId = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeId();
        if (realmGet$routeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeIdColumn, rowIndex, realmGet$routeId, false);
        } else {
            // Unlike insert, a null string is stored as an explicit null.
            Table.nativeSetNull(tableNativePtr, columnInfo.routeIdColumn, rowIndex, false);
        }
        String realmGet$routeName = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeName();
        if (realmGet$routeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.routeNameColumn, rowIndex, realmGet$routeName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.routeNameColumn, rowIndex, false);
        }
        String realmGet$color = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$color();
        if (realmGet$color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.colorColumn, rowIndex, realmGet$color, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.colorColumn, rowIndex, false);
        }

        OsList lineOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.lineColumn);
        RealmList<RoutePoly> lineList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$line();
        // The fresh row's list starts empty, so the in-place branch only matches an empty source
        // list, and then writes nothing. For example, a source of 2 items takes the else branch:
        // removeAll on the empty list, then 2 addRow calls.
        if (lineList != null && lineList.size() == lineOsList.size()) {
            int objects = lineList.size();
            for (int i = 0; i < objects; i++) {
                RoutePoly lineItem = lineList.get(i);
                Long cacheItemIndexline = cache.get(lineItem);
                if (cacheItemIndexline == null) {
                    // Children go through insertOrUpdate rather than insert, so the same
                    // null-writing rules apply down the graph.
                    cacheItemIndexline = RoutePolyRealmProxy.insertOrUpdate(realm, lineItem, cache);
                }
                lineOsList.setRow(i, cacheItemIndexline);
            }
        } else {
            lineOsList.removeAll();
            if (lineList != null) {
                for (RoutePoly lineItem : lineList) {
                    Long cacheItemIndexline = cache.get(lineItem);
                    if (cacheItemIndexline == null) {
                        cacheItemIndexline = RoutePolyRealmProxy.insertOrUpdate(realm, lineItem, cache);
                    }
                    lineOsList.addRow(cacheItemIndexline);
                }
            }
        }

        // Same overwrite-or-rebuild logic for stops, with RouteStopRealmProxy.insertOrUpdate.
        OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsColumn);
        RealmList<RouteStop> stopsList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$stops();
        if (stopsList != null && stopsList.size() == stopsOsList.size()) {
            int objects = stopsList.size();
            for (int i = 0; i < objects; i++) {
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

        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(ToggledRouteViewModel.class);
        long tableNativePtr = table.getNativePtr();
        ToggledRouteViewModelColumnInfo columnInfo = (ToggledRouteViewModelColumnInfo) realm.getSchema().a(ToggledRouteViewModel.class);
        ToggledRouteViewModel object = null;
        while (objects.hasNext()) {
            object = (ToggledRouteViewModel) objects.next();
            // Same skip rules as the bulk insert: cached objects are skipped, and managed objects
            // with this path only record their row index.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$routeId = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeId();
                if (realmGet$routeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeIdColumn, rowIndex, realmGet$routeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.routeIdColumn, rowIndex, false);
                }
                String realmGet$routeName = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$routeName();
                if (realmGet$routeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.routeNameColumn, rowIndex, realmGet$routeName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.routeNameColumn, rowIndex, false);
                }
                String realmGet$color = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$color();
                if (realmGet$color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.colorColumn, rowIndex, realmGet$color, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.colorColumn, rowIndex, false);
                }

                OsList lineOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.lineColumn);
                RealmList<RoutePoly> lineList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$line();
                if (lineList != null && lineList.size() == lineOsList.size()) {
                    // Named objectsCount so it does not shadow the iterator parameter objects.
                    int objectsCount = lineList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        RoutePoly lineItem = lineList.get(i);
                        Long cacheItemIndexline = cache.get(lineItem);
                        if (cacheItemIndexline == null) {
                            cacheItemIndexline = RoutePolyRealmProxy.insertOrUpdate(realm, lineItem, cache);
                        }
                        lineOsList.setRow(i, cacheItemIndexline);
                    }
                } else {
                    lineOsList.removeAll();
                    if (lineList != null) {
                        for (RoutePoly lineItem : lineList) {
                            Long cacheItemIndexline = cache.get(lineItem);
                            if (cacheItemIndexline == null) {
                                cacheItemIndexline = RoutePolyRealmProxy.insertOrUpdate(realm, lineItem, cache);
                            }
                            lineOsList.addRow(cacheItemIndexline);
                        }
                    }
                }

                OsList stopsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.stopsColumn);
                RealmList<RouteStop> stopsList = ((ToggledRouteViewModelRealmProxyInterface) object).realmGet$stops();
                // Same overwrite-or-rebuild logic for stops.
                if (stopsList != null && stopsList.size() == stopsOsList.size()) {
                    int objectsCount = stopsList.size();
                    for (int i = 0; i < objectsCount; i++) {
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

            }
        }
    }

    public static ToggledRouteViewModel createDetachedCopy(ToggledRouteViewModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null past the depth limit or for null input, so callers add null list entries
        // for items cut off there.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ToggledRouteViewModel unmanagedObject;
        // The cache records the shallowest depth each object was copied at. A visit at that depth
        // or deeper reuses the copy. A shallower visit refills the same instance, so it can hold
        // more levels. For example, with maxDepth 2, an object first met at depth 2 has null
        // lists. Met again at depth 1, it gets lists down to depth 2.
        if (cachedObject == null) {
            unmanagedObject = new ToggledRouteViewModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ToggledRouteViewModel) cachedObject.object;
            }
            unmanagedObject = (ToggledRouteViewModel) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$routeId(((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$routeId());
        ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$routeName(((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$routeName());
        ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$color(((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$color());

        // Deep copy of line
        if (currentDepth == maxDepth) {
            ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$line(null);
        } else {
            RealmList<RoutePoly> managedlineList = ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$line();
            RealmList<RoutePoly> unmanagedlineList = new RealmList<RoutePoly>();
            ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$line(unmanagedlineList);
            // Children are copied one level deeper, sharing the same cache.
            int nextDepth = currentDepth + 1;
            int size = managedlineList.size();
            for (int i = 0; i < size; i++) {
                RoutePoly item = RoutePolyRealmProxy.createDetachedCopy(managedlineList.get(i), nextDepth, maxDepth, cache);
                unmanagedlineList.add(item);
            }
        }

        // Deep copy of stops
        if (currentDepth == maxDepth) {
            ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$stops(null);
        } else {
            RealmList<RouteStop> managedstopsList = ((ToggledRouteViewModelRealmProxyInterface) realmObject).realmGet$stops();
            RealmList<RouteStop> unmanagedstopsList = new RealmList<RouteStop>();
            ((ToggledRouteViewModelRealmProxyInterface) unmanagedObject).realmSet$stops(unmanagedstopsList);
            int nextDepth = currentDepth + 1;
            int size = managedstopsList.size();
            for (int i = 0; i < size; i++) {
                RouteStop item = RouteStopRealmProxy.createDetachedCopy(managedstopsList.get(i), nextDepth, maxDepth, cache);
                unmanagedstopsList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object prints as "Invalid object" instead of throwing.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ToggledRouteViewModel = proxy[");
        stringBuilder.append("{routeId:");
        stringBuilder.append(realmGet$routeId() != null ? realmGet$routeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeName:");
        stringBuilder.append(realmGet$routeName() != null ? realmGet$routeName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(realmGet$color() != null ? realmGet$color() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        // Lists are shown only by their element count. For example, two lines and no stops print
        // as {line:RealmList<RoutePoly>[2]},{stops:RealmList<RouteStop>[0]}.
        stringBuilder.append("{line:");
        stringBuilder.append("RealmList<RoutePoly>[").append(realmGet$line().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stops:");
        stringBuilder.append("RealmList<RouteStop>[").append(realmGet$stops().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Other proxies' copy and insert code calls this to read the row index of a linked object, as
     * realmSet$line does here for RoutePoly items.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Identity comes from realm path, table name and row index, matching what equals compares.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by xoring its two halves. For example,
        // 0x100000002 xor 1 gives 0x100000003, which casts to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The class must match exactly, so an unmanaged ToggledRouteViewModel never equals a
        // proxy.
        if (ToggledRouteViewModelRealmProxy.class != o.getClass()) return false;

        ToggledRouteViewModelRealmProxy aToggledRouteViewModel = (ToggledRouteViewModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aToggledRouteViewModel.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aToggledRouteViewModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances over the same row of the same table and realm are equal.
        if (proxyState.getRow$realm().getIndex() != aToggledRouteViewModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
