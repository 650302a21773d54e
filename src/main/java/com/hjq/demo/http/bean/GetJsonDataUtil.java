package com.hjq.demo.http.bean;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    /**
     * Reads an asset file line by line and joins the lines with no separator, so line breaks are
     * dropped. On IOException it logs and returns whatever was read so far, possibly an empty
     * string. The asset is closed either way.
     */
    public String getJson(Context context,String fileName){
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader( assetManager.open(fileName)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null){
                stringBuilder.append(line);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
