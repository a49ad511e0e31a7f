/*
 * Mutable holder for an address entry. It keeps a name, address and label, and coordinates both as
 * doubles and as a string. It also keeps a distance and time, arrive and depart status, a favorite
 * flag, three SMS flags and three string lists for contacts, phones and groups. The constructor
 * gives every field a non-null default, so the list methods need no null checks. finalize resets
 * most fields before the object is reclaimed.
 */
package com.renrelio.hybrid.heartbeat;

import java.util.ArrayList;

public class RydeAddrObj 
{
 	private String name;
	private String address;
 	private String label;
 	private ArrayList<String> contacts;
 	private ArrayList<String> phones;
 	private ArrayList<String> groups;
 	private String latlngstr;
 	private String disttimestr;
 	private double lat;
 	private double lng;
 	private double distance;
 	private int id;
 	private int time;
 	private boolean arrived;
 	private boolean departed;
 	private boolean isFavorite;
 	private boolean arriveSMS;
 	private boolean departSMS;
 	private boolean heartbeatSMS;
 	
 	/**
 	 * Defaults are empty strings and lists and zero numbers. arrived, departed and favorite start
 	 * false, and all three SMS flags start true.
 	 */
 	public RydeAddrObj()
 	{
 	 	name = "";
 		address = "";
 	 	label = "";
 	 	contacts = new ArrayList<String>();
 	 	phones = new ArrayList<String>();
 	 	groups = new ArrayList<String>();
 		latlngstr = "";
 		disttimestr = "";
 		lat = 0.0;
 		lng = 0.0;
 		distance = 0.0;
 		id = 0;
 		time = 0;
 		arrived = false;
 		departed = false;
 		arriveSMS = true;
 		departSMS = true;
 		heartbeatSMS = true;
 		isFavorite = false;
 	}
 	
	
	/**
	 * Appends without checking, so duplicates are kept; addGroups and addPhones work the same way.
	 */
	public void addContacts(String s)
 	{
 		contacts.add(s);
 	}

 	
	public void addGroups(String s)
 	{
 		groups.add(s);
 	}

 	 	
	public void addPhones(String s)
 	{
 		phones.add(s);
 	}

 	 	
	/**
	 * The garbage collector calls this at most once. super.finalize sits in finally, so it runs
	 * even if a reset throws.
	 */
	@Override
	public void finalize() throws Throwable {
	 	
		try
	 	{
	 	 	name = "";
	 		address = "";
	 	 	phones = new ArrayList<String>();
	 	 	groups = new ArrayList<String>();
	 		latlngstr = "";
	 		disttimestr = "";
	 		lat = 0.0;
	 		lng = 0.0;
	 		distance = 0.0;
	 		id = 0;
	 		time = 0;
	 		arrived = false;
	 		departed = false;
	 		arriveSMS = true;
	 		departSMS = true;
	 		heartbeatSMS = true;
	 		isFavorite = false;
	 	}
	 	finally
		{
			super.finalize();
		}
	}

		
 	public String getAddress()
	{
		return address;
	}
 	
	
 	public boolean getArriveSMS()
	{
		return arriveSMS;
	}

	
 	public boolean getArrived()
	{
		return arrived;
	}

 	
 	/**
 	 * Returns the live list, so changes the caller makes show up in this object.
 	 */
 	public ArrayList<String> getContacts()
 	{
 		return contacts;
 	}

 	
	public boolean getDepartSMS()
	{
		return departSMS;
	}

 	
	public boolean getDeparted()
	{
		return departed;
	} 	

 	
	public String getDistTime() 
	{
		return disttimestr;
	}

	
	public double getDistance()
	{
		return distance;
	}

	
	public ArrayList<String> getGroups()
 	{
 		return groups;
 	}

	
	public boolean getHeartbeatSMS()
	{
		return heartbeatSMS;
	}

	
 	public int getId()
	{
		return id;
	}

	
	public boolean getIsFavorite()
	{
		return isFavorite;
	}

	
	public String getLabel()
 	{
 		return label;
 	}

	
	public double getLat()
	{
		return lat;
	}

	
	public String getLatLngStr()
	{
		return latlngstr;
	}

	
	public double getLng()
	{
		return lng;
	}

	
 	public String getName()
	{
		return name;
	}

	
	public ArrayList<String> getPhones()
 	{
 		return phones;
 	}

	
 	public int getTime()
	{
		return time;
	}

	
	/**
	 * Clears in place, so lists fetched earlier through a getter become empty too.
	 */
	public void removeContacts()
 	{
 		contacts.clear();
 	}

	
 	public void removeGroups()
 	{
 		groups.clear();
 	}

	
 	public void removePhones()
 	{
 		phones.clear();
 	}
	public void setAddress(String s)
	{
		address = s;
	}
	
	
	public void setArriveSMS(boolean arrive)
	{
		arriveSMS = arrive;
	}

	
	public void setArrived(boolean arrived)
	{
		this.arrived = arrived;
	}

	
	public void setDepartSMS(boolean depart)
	{
		departSMS = depart;
	}

	
	public void setDeparted(boolean departed)
	{
		this.departed = departed;
	}

	public void setDistance(double l)
	{
		distance = l;
	}

	
 	/**
 	 * Writes disttimestr, which getDistTime reads back, whatever the parameter name suggests.
 	 */
 	public void setDistTime(String latlng)
	{
		disttimestr = latlng;
	}
 	
	
	public void setHeartbeatSMS(boolean heartbeat)
	{
		heartbeatSMS = heartbeat;
	}

	
	public void setId(int i)
	{
		id = i;
	}


	public void setIsFavorite(boolean favorite)
	{
		isFavorite = favorite;
	}

	
	public void setLabel(String s)
	{
		label = s;
	}

 	
	public void setLat(double latd)
	{
		lat = latd;
	}

 	
	public void setLatLngStr(String latlng)
	{
		latlngstr = latlng;
	}
	
 	
	public void setLng(double lngd)
	{
		lng = lngd;
	}

 	
 	public void setName(String s)
	{
		name = s;
	}
 	
	
	public void setTime(int t) 
	{
		time = t;
	}

}
