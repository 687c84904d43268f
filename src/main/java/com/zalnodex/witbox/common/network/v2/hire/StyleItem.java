/*
 * One spec option for a cabin: name, remark, size, icon, a count of usable units and a list of
 * PriceItem options, plus a checked flag. getPriceList returns a fresh serialized copy made by
 * deepCopy, or an empty list. Edits to the returned PriceItems, such as setChecked, therefore
 * never reach priceList. isUsable reduces usableNum to yes or no.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StyleItem implements Serializable {
    private String id;
    private String specName;
    private String rmark;
    private String size;
    private String icon;
    private int usableNum;
    private List<PriceItem> priceList;

    private boolean checked;

    /**
     * Copies src by writing it to a byte array with Java serialization and reading it back, so the
     * list and every element must be Serializable. A null src is written and read back as null.
     * Any exception is printed and the method returns null.
     */
    public <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            @SuppressWarnings("unchecked")
            List<T> dest = (List<T>) in.readObject();
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public List<PriceItem> getPriceList() {
        // Runs a full copy on every call, so two calls give two separate lists.
        List<PriceItem> result = deepCopy(priceList);
        if (result == null) {
            // Covers both a null priceList and a failed copy.
            result = new ArrayList<>();
        }
        return result;
    }

    public String getRmark() {
        return rmark;
    }

    public String getSize() {
        return size;
    }

    public String getSpecName() {
        return specName;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isUsable() {
        // A zero or negative count both mean not usable.
        return usableNum > 0;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "StyleItem{" +
                "id='" + id + '\'' +
                ", specName='" + specName + '\'' +
                ", rmark='" + rmark + '\'' +
                ", size='" + size + '\'' +
                ", icon='" + icon + '\'' +
                ", usableNum=" + usableNum +
                ", priceList=" + priceList +
                ", checked=" + checked +
                '}';
    }
}
