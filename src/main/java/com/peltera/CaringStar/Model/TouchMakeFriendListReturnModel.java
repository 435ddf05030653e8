/*
 * A friend-list answer; its List field starts as an empty ArrayList of TouchMakeFriendListModel.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class TouchMakeFriendListReturnModel {
	public List<TouchMakeFriendListModel> List = new ArrayList<TouchMakeFriendListModel>();
}
