/*
 * Builds an identity-authentication request on top of HeaderReq. Each setter both stores its value
 * and calls addToFiledMap under an entity.* key, so the map gets an entry only for those fields
 * whose setter has been called.
 */
package com.zalnodex.witbox.common.network.v2.mini;

import library.network.model.HeaderReq;

public class AuthReq extends HeaderReq {
    private String realName;
    private String idCard;
    private String imgCode;
    private String photo;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        addToFiledMap("entity.idCard", idCard);
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
        addToFiledMap("entity.imgCode", imgCode);
    }

    public void setPhoto(String photo) {
        this.photo = photo;
        // The photo is added under the key entity.groupPhoto, not entity.photo.
        addToFiledMap("entity.groupPhoto", photo);
    }

    public void setRealName(String realName) {
        this.realName = realName;
        addToFiledMap("entity.realName", realName);
    }
}
