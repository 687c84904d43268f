/*
 * Tells the two cabinet kinds apart, BOX with code 0 and MINI with code 1. It supplies three
 * Chinese labels per kind through str, strParent and strSub. Every conversion falls back to BOX,
 * or to BOX's label, when the code is unknown.
 */
package com.zalnodex.witbox.enums;

public enum TabType {
    BOX(0),
    MINI(1);

    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    int value = 0;

    TabType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    /**
     * 枚举值转换
     */
    public static TabType valueOf(int value){
        // Unknown codes return BOX, which is how the entities' getters read any out-of-range
        // stored int.
        switch (value){
            case 0:
                return BOX;
            case 1:
                return MINI;
            default:
                break;
        }
        return BOX;
    }

    /**
     * 柜子子类型：柜子
     */
    public String str(){
        // MINI gets the same label from str and strParent; only strSub gives it a different one.
        switch (value()){
            case 0:
                return "柜子";
            case 1:
                return "仓库";
            default:
                break;
        }
        return "柜子";
    }

    /**
     * 格子子类型：储物格
     */
    public String strParent(){
        switch (value()){
            case 0:
                return "储物格";
            case 1:
                return "仓库";
            default:
                break;
        }
        return "储物格";
    }

    /**
     * 格子子类型：格子
     */
    public String strSub(){
        switch (value()){
            case 0:
                return "格子";
            case 1:
                return "仓位";
            default:
                break;
        }
        return "格子";
    }
}
