package com.hjq.demo.http.bean;

/**
 * Home banner item.
 */
public class BannerBean {

    /**
     * Named as the server's JSON key, which Gson matches.
     */
    public String img_url; //	图片地址

    public String getImgUrl() {
        return img_url;
    }
}
