/*
 * Saves an equipment publication to the publication endpoint, with its title, type, brand and
 * spec, images, region and coordinates, contact, price and remarks; the same path with an id added
 * is used for deletion.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class PublicDeviceInfoApi implements IRequestApi {

    public String title;
    public String id;
    public String equ_type_id;
    public String equ_brand_id;
    public String equ_spec_id;
    public String equ_name;
    public String equ_remark;
    /**
     * Entries for the equipment records this publication covers, kept apart from the image list
     * equ_imgs.
     */
    public List<String>  user_equ_list;
    public List<String>  equ_imgs;
    public String  address;
    public String  province_name;
    public String  province_id;
    public String  city_name;
    public String  city_id;
    public String  area_name;
    public String  area_id;
    public String  lng;
    public String  lat;
    public String  contact_mobile;
    public String  price;
    public String  price_type;
    public String  remark;
    public String product_date;
    public String property_right_img;
    public String is_import ;


    @Override
    public String getApi() {
        return "api/v1/equ-publish-info";
    }
}
