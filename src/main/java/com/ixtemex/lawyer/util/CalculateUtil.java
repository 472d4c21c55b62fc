/*
 * Maps an amount to a tiered figure in three schemes. Each tier is a linear formula rounded up to
 * two decimals and returned as a string. The tiers join without jumps: in calculateCase, 100000
 * gives 0.025*100000-200 = 2300 and also 0.02*100000+300 = 2300.
 */
package com.ixtemex.lawyer.util;

import java.math.BigDecimal;

public class CalculateUtil {

	public static String calculateCase(double d){
		String pay;
		// Zero and negative amounts also land in this flat tier. The computed tiers return the
		// double's text, so 50000 gives 0.025*50000-200 = 1050 and returns "1050.0", while this
		// tier returns "50" with no decimal.
		if (d <= 10000) {
			pay = "50";
		} else if (d <= 100000) {
			d = 0.025 * d - 200;
			// ROUND_UP moves away from zero at the third decimal, so any fraction below a cent
			// raises the last cent.
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 200000) {
			d = 0.02 * d + 300;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 500000) {
			d = 0.015 * d + 1300;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 1000000) {
			d = 0.01 * d + 3800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 2000000) {
			d = 0.009 * d + 4800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 5000000) {
			d = 0.008 * d + 6800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}else if (d <= 10000000) {
			d = 0.007 * d + 11800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}else if (d <= 20000000) {
			d = 0.006 * d + 21800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}else {
			d = 0.005 * d + 41800;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}
		
		return pay;
		
	}
	
	public static String calculatePreservation(double d){
		String pay;
		
		// The flat 30 matches the next tier at its edge: 0.01*1000+20 = 30.
		if (d <= 1000) {
			pay = "30";
		} else if (d <= 100000) {

			d = 0.01 * d + 20;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";

		} else {

			d = 0.005 * d + 520;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}
		
		return pay;
		
	}


	public static String calculateExecutive(double d) {
		String pay;

		// Tiers meet at each limit, for example 0.015*500000-100 = 7400 = 0.01*500000+2400.
		if (d <= 10000) {
			pay = "50";
		} else if (d <= 500000) {
			d = 0.015 * d - 100;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 5000000) {
			d = 0.01 * d + 2400;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		} else if (d <= 10000000) {
			d = 0.005 * d + 27400;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}else {
			d = 0.001 * d + 67400;
			d = BigDecimal.valueOf(d).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();
			pay = d + "";
		}
		return pay;
	}
}
