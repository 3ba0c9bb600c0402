/*
 * Typed read and write helpers over the private "talkfriend" SharedPreferences file, keyed by the
 * enum constant names from PrefKindStr, PrefKindInt and PrefKindBool. Getters swallow any
 * exception and return a default, while setters let exceptions propagate.
 */
package com.norvivan.android.talk_friend.util.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norvivan.android.talk_friend.state.TFApplication;

public class PrefUtil {
    /**
     * Returns an empty string both for a missing key and on any failure, so callers cannot tell
     * the two apart.
     */
    public static String getStr(PrefKindStr prefKindStr){
        try{
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            // Enum toString is the constant name, so PrefKindStr.IDX reads the key "IDX".
            return prefs.getString(prefKindStr.toString(), "");
        } catch (Exception e){
            Log.e("PrefUtil","PrefUtil " + e.getMessage() + " | key : "+ prefKindStr.toString());
            return "";
        }
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is discarded.
     */
    public static void setStr(PrefKindStr prefKinds,String value){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKinds.toString(), value);
        editor.commit();
    }

    /**
     * A missing key and a failure both read as 0.
     */
    public static int getInt(PrefKindInt prefKindInt){
        try{
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            return prefs.getInt(prefKindInt.toString(), 0);
        } catch (Exception e){
            Log.e("PrefUtil","PrefUtil " + e.getMessage() + " | key : "+ prefKindInt.toString());
            return 0;
        }
    }

    public static void setInt(PrefKindInt prefKinds,int value){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKinds.toString(), value);
        editor.commit();
    }

    /**
     * A missing key and a failure both read as false.
     */
    public static boolean getBoolean(PrefKindBool prefKindBool){
        try{
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            return prefs.getBoolean(prefKindBool.toString(), false);
        } catch (Exception e){
            Log.e("PrefUtil","PrefUtil " + e.getMessage() + " | key : "+ prefKindBool.toString());
            return false;
        }
    }

    public static void setBoolean(PrefKindBool prefKinds,boolean value){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefKinds.toString(), value);
        editor.commit();
    }

    /**
     * Removes every key in the file, including the stored index and coordinates, not only one
     * kind.
     */
    public static void clear(){
        TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
