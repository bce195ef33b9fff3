/*
 * Stores the current phone number and the per-phone passwords in one private SharedPreferences
 * file, reached through a single shared instance. init must run before getInstance returns
 * anything, and a later init replaces the instance. Passwords are stored under the phone number as
 * a salted PBKDF2 hash, and matches checks a typed password against that entry.
 */
package com.galtetro.android.fastnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
        // One editor is reused for every write, and each setter commits right away, so every write
        // is synchronous.
        editor = sp.edit();
    }


    public String getCurrentPhone() {
        // Returns an empty string when no phone has been saved.
        return this.sp.getString("current_phone","");
    }

    public void setCurrentPhone(String phone) {
        this.editor.putString("current_phone", phone);
        this.editor.commit();
    }

    /** Keeps the password as "salt$PBKDF2 hash", never in plain text. */
    public void setAccount(String phone, String passwd) {
        byte[] salt = new byte[16];
        // A fresh random salt on each save means the same password is stored as a different string
        // each time.
        new SecureRandom().nextBytes(salt);
        this.editor.putString(phone, hash(passwd, Base64.encodeToString(salt, Base64.NO_WRAP)));
        this.editor.commit();
    }

    public String getAccount(String phone) {
        // Returns an empty string when the phone has no account.
        return this.sp.getString(phone, "");
    }

    /** Whether passwd is the one registered for phone; an entry saved in plain text before is hashed once it matches. */
    public boolean matches(String phone, String passwd) {
        String saved = getAccount(phone);
        // 16 salt bytes encode to 6 groups of 4 Base64 characters, which is 24, so a '$' at index
        // 24 marks a hashed entry. Its first 24 characters are the salt, which is reused to hash
        // the typed password for comparison.
        if (saved.indexOf('$') == 24) { // the Base64 of the 16-byte salt
            return saved.equals(hash(passwd, saved.substring(0, 24)));
        }
        // Any other non-empty entry is compared as plain text. An empty entry never matches, so an
        // unknown phone fails even with an empty password.
        if (!saved.isEmpty() && saved.equals(passwd)) {
            setAccount(phone, passwd);
            return true;
        }
        return false;
    }

    private static String hash(String passwd, String salt) {
        try {
            // Runs 10000 PBKDF2 iterations for a 256-bit key. Its 32 bytes encode to 44 Base64
            // characters after the '$'.
            PBEKeySpec spec = new PBEKeySpec(passwd.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + "$" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked crypto exceptions are wrapped in an unchecked one, so callers do not have to
            // handle them.
            throw new IllegalStateException(e);
        }
    }


}
