/*
 * Holds one cabinet point on the map: its type code, identifiers, usable and total counts,
 * coordinates, address, icon, distance, sections and status flags. It also derives display values
 * from them: a distance label, a marker drawable chosen by type and selection, and a combined
 * usability test. The type is kept as an int and turned into a TabType on every read, so any code
 * other than MINI's reads as BOX. Instances move between components through Parcel, where
 * writeToParcel and CREATOR must list the fields in the same order, or through Java serialization;
 * clone gives a shallow field copy.
 */
package com.zalnodex.witbox.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.enums.TabType;

import java.io.Serializable;

/**
 * 地图辅助信息实体类
 */
public class MapDataEntity implements Parcelable, Serializable, Cloneable{

    /**
     * 柜子类型
     */
    private int    tabType;

    /**
     * id
     */
    private String id;

    /**
     * 展示编号
     */
    private String idView;

    /**
     * 可使用数量
     */
    private int    usableCount;


    /**
     * 总数量
     */
    private int    totalCount;


    /**
     * 纬度
     */
    private double lat;

    /**
     * 经度
     */
    private double lng;

    /**
     * 地址
     */
    private String addr;

    /**
     * 地址辅助信息
     */
    private String addrInfo;

    /**
     * 图标
     */
    private String icon;

    /**
     * 距离
     */
    private float  distance;

    private String section;

    /**
     * 父级地址
     */
    private String parentSection;

    /**
     * 是否可用
     */
    private boolean isAvailable;

    /**
     * 是否在线
     */
    private boolean isOnline;


    public String getAddr() {
        return addr;
    }

    public String getAddrInfo() {
        return addrInfo;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Formats the distance in metres for display. Zero or negative gives "--", under 1000 gives
     * whole metres, and anything else gives kilometres with two decimals. For example 523.6 gives
     * "524m", and 2500 gives "2.50km". 999.6 gives "1000m" because the metre branch is picked
     * before rounding.
     */
    public String getDistanceStr() {
        if(distance <= 0F){
            return "--";
        }
        if(distance < 1000F){
            return String.format("%dm", Math.round(distance));
        }
        return String.format("%1$.2fkm", distance / 1000F);
    }

    public String getIcon() { return icon;}

    public String getId() {
        return id;
    }


    public String getIdView() {
        return idView;
    }

    /**
     * Rebuilds a LatLng from the two stored doubles on each call; setLatLng is the matching
     * writer.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }


    /**
     * 获取标记图标资源
     */
    public int getMarkerDrawableId(boolean isSelected) {

        // The only type other than BOX is MINI, so the else branch is the mini marker set.
        if (TabType.BOX == getTabType()) {
            if (isSelected) {
                return R.drawable.marker_ego_selected;
            }
            else {
                return R.drawable.marker_ego_normal;
            }
        }
        else {
            if (isSelected){
                return R.drawable.marker_mini_selected;
            }
            else {
                return R.drawable.marker_mini_normal;
            }
        }
    }

    public String getParentSection() {
        return parentSection;
    }

    public String getSection() {
        return section;
    }

    /**
     * Maps the stored int through TabType.valueOf, so the int default 0 and any unknown code read
     * from a parcel both yield BOX.
     */
    public TabType getTabType() {
        return TabType.valueOf(tabType);
    }

    public int getTotalCount() {
        return totalCount;
    }


    public int getUsableCount() {
        return usableCount;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * A point is usable only when it is marked available, is online and has a non-zero usable
     * count.
     */
    public boolean isUsable() {
        return isAvailable() && isOnline() && isVisible();
    }

    /**
     * Depends only on usableCount: any value other than zero, negative included, makes the point
     * visible.
     */
    public boolean isVisible() {
        return usableCount != 0;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrInfo(String addrInfo) {
        this.addrInfo = addrInfo;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdView(String idView) {
        this.idView = idView;
    }

    public void setLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setParentSection(String parentSection) {
        this.parentSection = parentSection;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Stores the enum's int code; a null argument throws NullPointerException here.
     */
    public void setTabType(TabType tabType) {
        this.tabType = tabType.value();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUsableCount(int usable) {
        this.usableCount = usable;
    }


    @Override
    public Object clone(){
        try {
            return super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in createFromParcel. Adding or moving a field on one
        // side only shifts every later value.
        dest.writeInt(this.tabType);
        dest.writeString(this.id);
        dest.writeString(this.idView);
        dest.writeInt(this.totalCount);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(isAvailable ? 1 : 0);
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeInt(this.usableCount);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.addr);
        dest.writeString(this.addrInfo);
        dest.writeString(this.icon);
        dest.writeFloat(this.distance);
        dest.writeString(this.section);
        dest.writeString(this.parentSection);
    }

    public static final Creator<MapDataEntity> CREATOR = new Creator<MapDataEntity>() {
        @Override
        public MapDataEntity createFromParcel(Parcel source) {
            // Builds through the default constructor and fills private fields directly, reading in
            // exactly the order writeToParcel wrote them.
            MapDataEntity mapDataEntity = new MapDataEntity();
            // The type comes back as its raw int and is only checked later, when getTabType maps
            // it.
            mapDataEntity.tabType = source.readInt();
            mapDataEntity.id = source.readString();
            mapDataEntity.idView = source.readString();
            mapDataEntity.totalCount = source.readInt();
            mapDataEntity.isAvailable = 1 == source.readInt();
            mapDataEntity.isOnline = 1 == source.readInt();
            mapDataEntity.usableCount = source.readInt();
            mapDataEntity.lat = source.readDouble();
            mapDataEntity.lng = source.readDouble();
            mapDataEntity.addr = source.readString();
            mapDataEntity.addrInfo = source.readString();
            mapDataEntity.icon = source.readString();
            mapDataEntity.distance = source.readFloat();
            mapDataEntity.section = source.readString();
            mapDataEntity.parentSection = source.readString();
            return mapDataEntity;
        }

        @Override
        public MapDataEntity[] newArray(int size) {
            // Part of the Parcelable contract, used when a typed array of this class is
            // unparcelled.
            return new MapDataEntity[size];
        }
    };

}
