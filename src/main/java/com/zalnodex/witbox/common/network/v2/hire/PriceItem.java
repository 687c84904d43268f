/*
 * One price option: an id, a BigDecimal price, a duration made of timesValue and a unit code in
 * timesUnit, and a checked flag. getTimesValue uses parseUnit to turn the value and unit code into
 * display text.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.io.Serializable;
import java.math.BigDecimal;

public class PriceItem implements Serializable {
    private String id;
    private BigDecimal price;
    private int timesUnit;//(分钟,0),(小时,1),(天,2),(周,3),(月,4),(年,5)
    private long timesValue;

    private boolean checked;

    private String parseUnit() {
        // Any code outside 0 to 5 falls to the default, which gives the same text as code 1.
        switch (timesUnit) {
            case 0:
                return "分钟";
            case 1:
                return "小时";
            case 2:
                return "天";
            case 3:
                return "周";
            case 4:
                return "月";
            case 5:
                return "年";
            default:
                return "小时";
        }
    }

    public String getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getTimesValue() {
        // timesValue 3 with timesUnit 2 gives "3" followed by the text for code 2; %d takes the
        // long directly.
        return String.format("%d%s", timesValue, parseUnit());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "PriceItem{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", timesUnit=" + timesUnit +
                ", timesValue=" + timesValue +
                ", checked=" + checked +
                '}';
    }
}
