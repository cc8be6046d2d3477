package com.example.archerguard.Entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The picked country: its calling code and its flag. Gson cannot write a Bitmap, so the flag is
 * kept as a Base64 PNG string and survives GsonUtils.getJson/getObject.
 */
public class CountryDto {

    private Integer code;
    private String flag;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Decodes the stored flag, or null when none was set.
     */
    public Bitmap getBitmap() {
        if (flag == null) {
            return null;
        }
        byte[] bytes = Base64.decode(flag, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        flag = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
