/*
 * Unpaid-order summary: a total payFee and a list of ListBean groups, each pairing a cabin
 * MapDataResp with its OrderBean orders. Every getter returns its field unchanged, lists included,
 * so callers share the stored lists and can alter them. Some getters use names that differ from
 * their fields: getList reads data, and OrderBean's getOrderId and getMoney read id and waitCost.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import com.zalnodex.witbox.common.network.v2.index.MapDataResp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WaitpayResp implements Serializable {
    private BigDecimal payFee;
    private List<ListBean> data;

    public List<ListBean> getList() {
        return data;
    }

    public BigDecimal getPayFee() {
        return payFee;
    }

    @Override
    public String toString() {
        // Labels data as list, matching the getter's name rather than the field's.
        return "WaitpayResp{" +
                "payFee=" + payFee +
                ", list=" + data +
                '}';
    }

    public static class ListBean implements Serializable {
        private MapDataResp cabin;
        private List<OrderBean> orders;

        public MapDataResp getCabin() {
            return cabin;
        }

        public List<OrderBean> getOrders() {
            return orders;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "cabin=" + cabin +
                    ", orders=" + orders +
                    '}';
        }

        /**
         * One unpaid order in a cabin: the lattice id and number, mark and icon, a duration held
         * as a long, and the amount owed as BigDecimal waitCost.
         */
        public static class OrderBean implements Serializable {
            private String id;
            private String latticeId;
            private String latticeNum;
            private String mark;
            private String icon;
            private long duration;
            private BigDecimal waitCost;

            public long getDuration() {
                return duration;
            }

            public String getIcon() {
                return icon;
            }

            public String getLatticeId() {
                return latticeId;
            }

            public String getLatticeNum() {
                return latticeNum;
            }

            public String getMark() {
                return mark;
            }

            public BigDecimal getMoney() {
                return waitCost;
            }

            public String getOrderId() {
                return id;
            }

            @Override
            public String toString() {
                // Prints id as orderId and waitCost as money, the names the getters use.
                return "OrderBean{" +
                        "orderId='" + id + '\'' +
                        ", latticeId='" + latticeId + '\'' +
                        ", latticeNum='" + latticeNum + '\'' +
                        ", mark='" + mark + '\'' +
                        ", icon='" + icon + '\'' +
                        ", duration=" + duration +
                        ", money=" + waitCost +
                        '}';
            }
        }
    }
}
