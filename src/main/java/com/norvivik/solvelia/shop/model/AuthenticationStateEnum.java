package com.norvivik.solvelia.shop.model;

/**
 * 店铺认证状态 -2:未认证 -1:认证中 0:审核失败 1:认证通过
 */
public enum AuthenticationStateEnum {
    /**认证成功*/
    AUTHENTICATION_SUCCESS(1),
    /**认证拒绝*/
    AUTHENTICATION_REFUSE(0),
    /**认证中*/
    AUTHENTICATING(-1),
    /**未认证*/
    NO_AUTHENTICATION(-2);
    /**
     * Holds the numeric codes from the class comment. For example, AUTHENTICATING is -1.
     */
    private int value;
    private AuthenticationStateEnum(int value){
        this.value = value;
    }
    public int getValue(){
        return value;
    }
}
