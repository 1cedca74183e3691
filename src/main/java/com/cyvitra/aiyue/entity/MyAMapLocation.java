/*
 * Mutable holder for one located point: latitude and longitude as doubles plus province, city,
 * district, street and street number text. Every field has a setter, and only latitude, longitude
 * and city can be read back through getters.
 */
package com.cyvitra.aiyue.entity;

public class MyAMapLocation {
    /**
     * Latitude and longitude read 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }
}
