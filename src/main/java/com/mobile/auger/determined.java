/*
 * Holds zero-filled arrays: a two-slot light array and 3x2 and 2x2 money grids.
 */
package com.mobile.auger;

public class determined {
	int[] light;
	public determined( ){
		light = new int[2];
	} 
	int money[][] = new int[3][2];
	int  money_1[][] = new int[2][2];

	}
