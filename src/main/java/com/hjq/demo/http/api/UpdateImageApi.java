/*
 * Uploads one image file, which is kept in a private field and set through setImage.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 *    desc   : 图片上传
 */
public final class UpdateImageApi implements IRequestApi {

    private File image;

    /**
     * Returns this, so the setter can be chained.
     */
    public UpdateImageApi setImage(File image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "update/image";
    }
}
