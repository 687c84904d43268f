/*
 * Describes one cabin lattice with its location, status and list of RulesBean rules, plus a
 * checked flag that setChecked can change. getRules never returns the stored list itself. It
 * returns a serialized copy from deepCopy, or an empty ArrayList when the copy is null, so callers
 * can edit the result without touching rules. Each RulesBean carries its own checked flag, which
 * the copy keeps because that field is not transient.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HireInfoResp implements Serializable {
    private String cabinBriefAddress;
    private double cabinLat;
    private double cabinLng;
    private String cabinNum;
    private String icon;
    private String latticeNum;
    private String mark;
    private boolean status;
    private int latticeType;
    private List<RulesBean> rules;

    private boolean checked;

    /**
     * Copies by writing src through Java serialization and reading it back, so every element must
     * be Serializable. A null src comes back as null, and any exception is printed and also ends
     * in null.
     */
    public <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // writeObject walks the whole object graph, so each RulesBean and its BigDecimal money
            // come back as new objects, not shared with the source.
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

    public String getCabinBriefAddress() {
        return cabinBriefAddress;
    }

    public double getCabinLat() {
        return cabinLat;
    }

    public double getCabinLng() {
        return cabinLng;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    public String getMark() {
        return mark;
    }

    public List<RulesBean> getRules() {
        // Each call serializes the whole list again, so two calls return two distinct lists of
        // distinct RulesBean objects, and setChecked on a returned rule leaves the stored one
        // unchanged.
        List<RulesBean> result = deepCopy(rules);
        if (result == null) {
            // Reached when rules is null or the copy failed, so callers get an empty list instead
            // of null.
            result = new ArrayList<>();
        }
        return result;
    }

    public int getStyle() {
        // Returns latticeType under a different name.
        return latticeType;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * checked is the only field of the outer class with a setter; every other field is read-only.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Prints rules through the list's own toString, which calls RulesBean.toString for each
        // element.
        return "HireInfoResp{" +
                "status=" + status +
                ", latticeType=" + latticeType +
                ", cabinNum='" + cabinNum + '\'' +
                ", latticeNum='" + latticeNum + '\'' +
                ", mark='" + mark + '\'' +
                ", icon='" + icon + '\'' +
                ", cabinLat=" + cabinLat +
                ", cabinLng=" + cabinLng +
                ", cabinBriefAddress='" + cabinBriefAddress + '\'' +
                ", rules=" + rules +
                ", checked=" + checked +
                '}';
    }

    /**
     * One rental rule: an id, a duration and a BigDecimal money amount, plus a checked flag, which
     * is its only field with a setter.
     */
    public static class RulesBean implements Serializable {
        private String ruleId;
        private int duration;
        private BigDecimal money;

        private boolean checked;

        public int getDuration() {
            return duration;
        }

        public BigDecimal getMoney() {
            return money;
        }

        public String getRuleId() {
            return ruleId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "RulesBean{" +
                    "ruleId='" + ruleId + '\'' +
                    ", duration=" + duration +
                    ", money=" + money +
                    ", checked=" + checked +
                    '}';
        }
    }
}
