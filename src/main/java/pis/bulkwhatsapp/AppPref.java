/*
 * Static helpers that store and read the user's mobile number, a boolean status and a country code
 * in the private app_user_prefs file. Every method checks the context for null first: setters then
 * do nothing, and getters fall back to an empty string or false, the same defaults returned when a
 * key was never written. The mobile and status setters use apply, which writes in the background.
 * The country code setter uses commit, which writes before returning.
 */
package pis.bulkwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {
    /**
     * Unlike the rest, this is an instance method. It returns null when context is null, so
     * callers must check the result before use.
     */
    public SharedPreferences getInstance(Context context){
        SharedPreferences sharedPreferences=null;
        if(context!=null){
            sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    //add user mobile number
    public static void addStringMobile(Context context,String mobile){
        // A null mobile is skipped rather than stored, so any earlier value stays in place.
        if(context!=null && mobile!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("mobile_number",mobile);
            editor.apply();
        }
    }
    //get user mobile number
    public static String getStringMobile(Context context){
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            return sharedPreferences.getString("mobile_number","");
        }
        else{
            return "";
        }
    }
    //add user status:validated,not validated
    public static void addBooleanStatus(Context context,boolean status){
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("status",status);
            editor.apply();
        }
    }
    //get user status
    public static boolean getBooleanStatus(Context context){
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("status",false);
        }
        return false;
    }
    //add users country code
    public static void addStringCountryCode(Context context,String country_code){
        // As with the mobile number, a null code leaves any stored value unchanged.
        if(context!=null && country_code!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("CountryCode",country_code);
            editor.commit();
        }
    }
    //get user country code
    public static String getStringCountryCode(Context context){
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences("app_user_prefs",Context.MODE_PRIVATE);
            return sharedPreferences.getString("CountryCode","");
        }
        return "";
    }
}
