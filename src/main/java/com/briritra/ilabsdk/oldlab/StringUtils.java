/*
 * Static string helpers: a current-time stamp in hex, trimming and slicing, a non-blank test, and
 * loading a string-array resource into a list.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;

public class StringUtils {

    /**
     * 获取当前系统时间
     */
    public static String getDateToString() {
         StringBuilder mStringBuilder = new StringBuilder("");
        Time t=new Time();
        t.setToNow(); // 取得系统时间。
        // Year becomes its offset from 2000 so it fits one byte; the month is sent zero-based as
        // Time gives it.
        int year = t.year - 2000; // 取得年份
        int month = t.month; // 取得月份(0-11)
        int date = t.monthDay; // 取得日期
        int hour = t.hour; // 0-23小时
        int minute = t.minute; // 分
        int second = t.second; // 秒
        // 年
       String yearStr = Integer.toHexString(year);
        // 月
       String monthStr = Integer.toHexString(month);
        // 日
       String dateStr = Integer.toHexString(date);
        // 小时

      String hourStr = Integer.toHexString(hour);
        // 分钟

      String minuteStr = Integer.toHexString(minute);
        // 秒钟

      String secondStr = Integer.toHexString(second);


        // Each field is padded to two hex digits and the result is upper-cased, giving twelve
        // characters; for hour 13, "d" becomes "0D".
        if(yearStr.length() < 2) {
            mStringBuilder.append(0);
        }
        mStringBuilder.append(yearStr);
        if(monthStr.length() < 2) {
            mStringBuilder.append(0);

     }
        mStringBuilder.append(monthStr);
        if(dateStr.length() < 2) {
            mStringBuilder.append(0);

    }
        mStringBuilder.append(dateStr);
        if(hourStr.length() < 2) {
            mStringBuilder.append(0);

    }
        mStringBuilder.append(hourStr);
        if(minuteStr.length() < 2) {
           mStringBuilder.append(0);
       }
        mStringBuilder.append(minuteStr);
        if(secondStr.length() < 2) {
            mStringBuilder.append(0);
        }

        mStringBuilder.append(secondStr);

        return mStringBuilder.toString().toUpperCase();
    }

    
    /**
     * An empty string makes substring(0, -1) throw StringIndexOutOfBoundsException; null throws
     * NullPointerException.
     */
    public static synchronized String removeLastChar(String strIn){
        return strIn.substring(0,strIn.length()-1);
    }

    /**
     * Copies count characters from index begin; a range beyond the string makes the String
     * constructor throw IndexOutOfBoundsException.
     */
    public static synchronized String cutString(String str, int begin, int count) throws Exception{
        char[] charArray = str.toCharArray();
        return new String(charArray, begin, count);
    }

    /**
     * False for null, empty or whitespace-only strings.
     */
    public static synchronized boolean isValid(String str){
        if (str != null && str.trim().length()>0)
            return true;
        else
            return false;
    }

    /**
     * 传入数组的Id获取其转换成的List
     * @return list
     */
    public static ArrayList<String> getStrList(Context context, int inputArrayId) {
        // Throws Resources.NotFoundException if the id names no string array; the returned list is
        // a new, modifiable list in resource order.
        String[] strArray = context.getResources().getStringArray(inputArrayId);
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }
        return strList;
    }
}
