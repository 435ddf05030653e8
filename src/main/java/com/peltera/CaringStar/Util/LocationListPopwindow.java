package com.peltera.CaringStar.Util;

/**
 * Holds the listener type for a click on a row of the location list (SearchAddressActivity keeps a
 * field of it).
 */
public class LocationListPopwindow {

	public interface OnLocationListItemClickListener {
	}
}
