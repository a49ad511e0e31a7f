/*
 * Groups a supplier's id, name, tracking URL and its list of RouteObj routes. The route accessors
 * replace a null or empty list with a new one. getRouteByIdx also writes the requested position
 * into the fetched route's routeIdx.
 */
package com.renrelio.hybrid.community.routes;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierTrackingObj implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String supplierId = "";
	private String supplierName = "";
	private String supplierTrackingUrl = "";
	private ArrayList<RouteObj> routes = new ArrayList<RouteObj>(); 

	public SupplierTrackingObj () {
		super();
		supplierId = "";
		supplierName = "";
		supplierTrackingUrl = "";
		routes = new ArrayList<RouteObj>(); 
	}
	
    @Override
    public void finalize () throws Throwable{
        try{
        	supplierId = "";
    		supplierName = "";
    		supplierTrackingUrl = "";
    		routes = new ArrayList<RouteObj>();     
        } finally {
            super.finalize();
        }
    }
    
	public void addRoute(RouteObj myRoute) {
		// An empty list is replaced as well, so a list returned earlier by getRoutes while empty
		// does not see the added route.
		if (routes == null || routes.size() == 0) {
			routes = new ArrayList<RouteObj>();
		}
		routes.add(myRoute);
	}

	public void clearRoutes() {
		routes = new ArrayList<RouteObj>();
	}

	public RouteObj getRouteByIdx(int idx) {
		// With no routes, returns a new RouteObj that is not stored; otherwise an idx outside 0 to
		// size-1 throws IndexOutOfBoundsException.
		if (routes == null || routes.size() == 0) {
			routes = new ArrayList<RouteObj>();
			return new RouteObj();
		} else {
			// Side effect: getRouteByIdx(2) sets that route's routeIdx to 2 before returning it.
			routes.get(idx).setRouteIdx(idx);
			return routes.get(idx);
		}
	}

	public ArrayList<RouteObj> getRoutes() {
		if (routes == null || routes.size() == 0) {
			routes = new ArrayList<RouteObj>();
		}
		return routes;
	}
	
	public int getRoutesSize() {
		if (routes == null || routes.size() == 0) {
			routes = new ArrayList<RouteObj>();
			return 0;
		} else {
			return routes.size();
		}
	}

	public String getSupplierId() {
		return supplierId;
	}	
	public String getSupplierName() {
		return supplierName;
	}	
	public String getSupplierTrackingUrl() {
		return supplierTrackingUrl;
	}
	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}
	public void setSupplierName(String name) {
		this.supplierName = name;
	} 
	
	public void setSupplierTrackingUrl(String trackingUrl) {
		this.supplierTrackingUrl = trackingUrl;
	}
	
}
