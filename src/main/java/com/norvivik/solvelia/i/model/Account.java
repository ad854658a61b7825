package com.norvivik.solvelia.i.model;

/**
 * 集享账户（Gson 实体）：登录、注册接口返回的 data，也是 account.cache 中保存的内容。
 * account 即 dyId。
 */
public class Account {
    private String account;
    private String token;
    private long id;
    private String name;
    private String phone;
    private String email;
    private String nickName;
    private String signature;
    private String imagePath;
    private int sex;
    private int score;
    private int isSign;
    private boolean isShare;
    private boolean isCollect;
    private boolean hasShareByDiscount;

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isHasShareByDiscount() {
        return hasShareByDiscount;
    }

    public void setHasShareByDiscount(boolean hasShareByDiscount) {
        this.hasShareByDiscount = hasShareByDiscount;
    }
}
