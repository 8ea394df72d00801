/*
 * Static helpers for number handling: DecimalFormat output, half-up rounding through BigDecimal,
 * parsing in the default locale and a digits-only check. Three of the helpers catch exceptions and
 * return 0, while roundFloat lets them through.
 */
package com.briritra.ilabsdk.oldlab;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class NumberUtils {
	
	public static String formatValue(double value, String dec) {
		// DecimalFormat uses the default locale, so "0.00" can print a comma as the decimal
		// separator.
		DecimalFormat df = new DecimalFormat(dec);
		return df.format(value);
	}

	/***
	 * 根据位数，四舍五入
	 */
	public static int roundInt(double value, int num) {
		int returnInt = 0;
		try {
			// new BigDecimal(double) takes the exact binary value, so 2.675 at scale 2 gives 2.67.
			BigDecimal b = new BigDecimal(value);
			// intValue drops the fraction after rounding, e.g. roundInt(2.6, 0) is 3 but
			// roundInt(2.6, 1) is 2.
			returnInt = b.setScale(num, BigDecimal.ROUND_HALF_UP).intValue();
		} catch (Exception e) {
			// An input such as NaN makes the BigDecimal constructor throw, and the method then
			// returns 0.
			e.printStackTrace();
		}
		return returnInt;
	}

	public static float roundFloat(double value, int num) {
		BigDecimal b = new BigDecimal(value);
		return b.setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static double roundDouble(double value, int num) {
		double returnDouble = 0;
		try {
			BigDecimal b = new BigDecimal(value);
			value = b.setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
			returnDouble = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDouble;
	}
	
	//按系统语言解析返回的字符串，因为小数点可能为","需要解析
	public static double parseStr(String value) {
		double valueTmp = 0;
		// Uses the default locale, so "1,5" parses as 1.5 in Russian, and a parse failure returns
		// 0.
		NumberFormat nf = NumberFormat.getNumberInstance();
		try {
			valueTmp = nf.parse(value).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return valueTmp;
	}

	public static boolean isPureDigital(String str) {
		// Null, an empty string and signed or decimal strings such as "-1" all give false.
		return str != null && str.matches("[0-9]+");
	}
}
