/*
 * Holds one day's step count as a single int.
 */
package com.peltera.CaringStar.Model;

public class ReturnGetStepsForDayModel {
	public int Step;
}
