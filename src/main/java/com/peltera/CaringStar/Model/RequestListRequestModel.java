package com.peltera.CaringStar.Model;

/**
 * Asks for a user's request list with the user id and the access token.
 */
public class RequestListRequestModel {
	public int UserId;
	public String Token;
}
