package com.galtetro.android.fastnews;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {


    public final static String NAME = "kfast_Sp";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private static SpUtils instance;

    public static void init(Context context) {
        instance = new SpUtils(context);
    }

    public static SpUtils getInstance() {
        return instance;
    }

    private SpUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    public String getCurrentPhone() {
        return this.sp.getString("current_phone","");
    }

    public void setCurrentPhone(String phone) {
        this.editor.putString("current_phone", phone);
        this.editor.commit();
    }

    public void setAccount(String phone, String passwd) {
        this.editor.putString(phone, passwd);
        this.editor.commit();
    }

    public String getAccount(String phone) {
        return this.sp.getString(phone, "");
    }


}
