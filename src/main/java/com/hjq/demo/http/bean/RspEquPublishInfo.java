package com.hjq.demo.http.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * List item for a published equipment offer; every numeric value arrives as a String and is parsed
 * only when displayed.
 */
public class RspEquPublishInfo {
    public String address; //	地址
    public String city_name; //	城市
    public String contact_mobile; //	联系人手机号
    public String create_time; //	创建时间
    public String distance; //	距离，单位米。可能没有
    public String id; //	设备发布信息 ID
    public List<String> img_list; //	图片信息
    public String modifyed_time; //	修改时间
    public String price; //	价格
    public String price_type; //	出租类型:1 小时，2 月，3 班次
    public String province_name; //	省份
    public String title; //	标题

    /**
     * Builds "<km> km |<location>", using province*city when both are present and otherwise the
     * raw address. For example, distance "12345" gives "12.35km |" plus the location. A missing
     * (null or empty) distance leaves out the "<km> km |" part; otherwise distance must be a
     * parseable number, as Double.valueOf throws on non-numeric text.
     */
    public String getAddressInfo(){
        String km = TextUtils.isEmpty(distance) ? "" : roundToTwoPlaces("" + Double.valueOf(distance)/1000) + "km" + " |";
        if(!TextUtils.isEmpty(province_name) && !TextUtils.isEmpty(city_name)){
            return km + province_name + "*" + city_name;
        }else{

            return km +address;
        }
    }
    /**
     * Rounds a decimal string to two places, half-up, and then goes back through double, so
     * trailing zeros are lost ("12.30" becomes "12.3"). number must be valid BigDecimal text.
     */
    public String roundToTwoPlaces(String number){
        BigDecimal bigDecimal = new BigDecimal(number);
        double v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return v+"";
    }

    /**
     * toString returns only the price unit, so any adapter or view that prints this object shows
     * the unit.
     */
    @Override
    public String toString() {


        return getPriceTypeDesc();
    }

    /**
     * Maps price_type codes 1/2/3 to the unit labels; any other value, including null, yields an
     * empty string.
     */
    public String getPriceTypeDesc(){
        if(TextUtils.equals("1",price_type)){
            return "小时";
        }else if(TextUtils.equals("2",price_type)){
            return "月";
        }else if(TextUtils.equals("3",price_type)){
            return "班次";
        }
        return "";
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<String> img_list) {
        this.img_list = img_list;
    }

    public String getModifyed_time() {
        return modifyed_time;
    }

    /**
     * Prefers modifyed_time; an empty value or the literal text "null" (in any case) falls back to
     * create_time.
     */
    public String getTimeInfo(){
        if(!TextUtils.isEmpty(modifyed_time) && !"null".equalsIgnoreCase(modifyed_time)){
            return modifyed_time;
        }else{
            return create_time;
        }
    }
    public void setModifyed_time(String modifyed_time) {
        this.modifyed_time = modifyed_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
