package com.norvivik.solvelia.body.i.model;

/**
 * 随身保镖账户（/bodyguardWs 登录与账户接口 "data" 的 Gson 实体）：令牌、安全度、积分、剩余时长等，
 * 用户资料在嵌套的 user 里。
 */
public class Account {

    private String token;
    private int safetyDegree;// 安全度（分）
    private int score;// 本次赠送积分
    private int totalScore;// 总积分
    private int surplusTime;// 剩余时长（分钟）
    private int orderQuantity;// 订单数
    private boolean isSign;// 今天是否已签到
    private String brithday;// 生日，接口日期格式
    private User user;

    /**
     * 用户资料
     */
    public static class User {
        private String dyId;// 账户id
        private int id;
        private String name;// 姓名
        private String nickName;
        private int sex;// 1 男，2 女
        private String signature;
        private String imagePath;
        private String phone;
        private String email;
        private String emergencyPhone;// 紧急联系人电话
        private String emergencyName;// 紧急联系人姓名

        public String getDyId() {
            return dyId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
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

        public String getEmergencyPhone() {
            return emergencyPhone;
        }

        public void setEmergencyPhone(String emergencyPhone) {
            this.emergencyPhone = emergencyPhone;
        }

        public String getEmergencyName() {
            return emergencyName;
        }

        public void setEmergencyName(String emergencyName) {
            this.emergencyName = emergencyName;
        }
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSafetyDegree() {
        return safetyDegree;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }
}
