/*
 * Singleton that holds the server base URL and the endpoint paths. Each endpoint field starts as a
 * path, and initUrl turns it into a full URL by prefixing BASE_URL, so callers should read the
 * fields only after initUrl. Paths with %s are filled in by callers through String.format, as
 * SignOrShareUtil does with the user id.
 */
package com.norvivik.solvelia.body.i.util;

public class UrlCommand {
	
	/**
	 * Null until initUrl runs. LoadImageUtil.getPicture prepends it to relative picture paths, and
	 * string concatenation would then give a URL starting with "null".
	 */
	public String BASE_URL;
	public String NOTIFY_URL;
	public String VIDEO_PPROTECT_GUARD_INTRUDUCE_URL;
	
	/**
	 * These are bare paths until initUrl runs. Paths containing %s each need one value formatted
	 * in by the caller.
	 */
	public String POST_LOGIN = "/login";
	public String POST_REGISTER = "/register";
	public String GET_USER_INFO = "/account/%s/view";
	public String POST_UPDATE_SIGNATURE = "/account/%s/signature";//设置用户签名档
	public String POST_ACCOUNT_SIGN = "/account/%s/signShare";//签到和用户分享 type= 2是签到,type=4是用户分享
	public String POST_ACCOUNT_BIRTHDAY = "/account/%s/modifybirth";//修改生日
	public String POST_ACCOUNT_MODIFY = "/edit";//修改用户信息
	public String POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK = "/account/%s/modifyMobile";//修改手机号接口
	public String POST_PERSONAL_SECURITY_DEGREE_EMAIL = "/account/%s/modifyEmail";//修改邮箱地址
	public String POST_MY_ORDER_PAY = "/order/submiPayOrderByConfig";//支付接口
	public String GET_MY_ORDER_LIST = "/order/list";//我的订单接口
	public String GET_MY_COST_FEE = "/account/%s/myServiceDuration";//我的费用接口
	public String GET_PAYMENT_CONFIG = "/payMentCfgShow"; //支付配置信息接口
	public String POST_SEND_SMS = "/sendSms"; //发送短信接口
	public String PUT_FIND_PWD_CHECK_MOBILE = "/findPwd/checkMobile"; //找回密码验证手机号
	public String PUT_SUBMIT_RESET_PWD = "/findPwd/modifyPwd"; //提交重置密码
	public String PUT_RETRIEVE_PWD_BY_EMAIL = "/findPwd/email/%s"; //通过邮箱找回密码
	public String GET_HELP_RECORD = "/account/%s/helpRecord"; //用户的帮助记录
	public String POST_SUBMIT_ORDER_LOG = "/order/insertAlipayCallLog"; //插入支付回调日志
	public String POST_FEEDBACK = "/feedback/save"; //反馈意见
	public String POST_IMG_UPLOAD_URL = "/uploadfile/commonUpload"; //图片上传
	public String POST_UPDATE_ACCOUNT_PHOTO = "/headPhoto"; //修改用户头像
	public String POST_UPDATE_LOCATION = "/guard/userbase/updateLocation"; //更新用户经纬度
	public String POST_VERSION_CHECK = "/version/check"; //POST检查apk版本，需要提交versionNum、productType字段
	public String POST_PERSONAL_SECURITY_DEGREE_EMERGENCY = "/account/%s/modifyEmergency";//维护紧急联系人
	public String POST_SUBMIT_ORDER = "/order/%s/submitOrder";//提交订单
	/**
	 * Takes two %s values, filled in order.
	 */
	public String POST_BODYGUARD_ORDER_PAY = "/order/%s/pay/%s"; //订单支付
    
    private static UrlCommand urlCommand;
	
	private UrlCommand(){
		
	}
	/**
	 * Lazy and unsynchronized; all callers share one instance, so initUrl's changes are seen
	 * everywhere.
	 */
	public static UrlCommand getInstance(){
		if(urlCommand == null){
			urlCommand = new UrlCommand();
		}
		return urlCommand;
	}
	
	/**
	 * Every endpoint field is rewritten in place, and each call prepends the base again. With base
	 * B, a first call turns POST_LOGIN into B/login and a second into BB/login, so this must run
	 * only once. NOTIFY_URL and VIDEO_PPROTECT_GUARD_INTRUDUCE_URL are stored as given, without
	 * the prefix.
	 */
	public void initUrl(String BASE_URL ,String VIDEO_PPROTECT_GUARD_INTRUDUCE_URL,String NOTIFY_URL){
		this.BASE_URL = BASE_URL;
		this.VIDEO_PPROTECT_GUARD_INTRUDUCE_URL = VIDEO_PPROTECT_GUARD_INTRUDUCE_URL;
		this.NOTIFY_URL = NOTIFY_URL;
		
		POST_REGISTER = BASE_URL + POST_REGISTER;
		POST_LOGIN = BASE_URL + POST_LOGIN;
		POST_IMG_UPLOAD_URL = BASE_URL + POST_IMG_UPLOAD_URL;;
		POST_SEND_SMS = BASE_URL + POST_SEND_SMS;
		POST_ACCOUNT_MODIFY = BASE_URL + POST_ACCOUNT_MODIFY;
		POST_UPDATE_ACCOUNT_PHOTO = BASE_URL + POST_UPDATE_ACCOUNT_PHOTO;
		POST_ACCOUNT_SIGN = BASE_URL + POST_ACCOUNT_SIGN;
		POST_VERSION_CHECK = BASE_URL + POST_VERSION_CHECK;
		GET_HELP_RECORD = BASE_URL + GET_HELP_RECORD;
		POST_UPDATE_LOCATION = BASE_URL + POST_UPDATE_LOCATION;
		POST_UPDATE_SIGNATURE = BASE_URL + POST_UPDATE_SIGNATURE;
		GET_MY_COST_FEE = BASE_URL + GET_MY_COST_FEE;
		GET_MY_ORDER_LIST = BASE_URL + GET_MY_ORDER_LIST;
		POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK = BASE_URL + POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK;
		POST_PERSONAL_SECURITY_DEGREE_EMAIL = BASE_URL + POST_PERSONAL_SECURITY_DEGREE_EMAIL;
		POST_MY_ORDER_PAY = BASE_URL + POST_MY_ORDER_PAY;
		POST_SUBMIT_ORDER_LOG = BASE_URL + POST_SUBMIT_ORDER_LOG;
		POST_FEEDBACK = BASE_URL + POST_FEEDBACK;
		GET_PAYMENT_CONFIG = BASE_URL + GET_PAYMENT_CONFIG; 
		PUT_RETRIEVE_PWD_BY_EMAIL = BASE_URL + PUT_RETRIEVE_PWD_BY_EMAIL;
		PUT_FIND_PWD_CHECK_MOBILE = BASE_URL + PUT_FIND_PWD_CHECK_MOBILE;
		PUT_SUBMIT_RESET_PWD = BASE_URL + PUT_SUBMIT_RESET_PWD;
		POST_ACCOUNT_BIRTHDAY = BASE_URL + POST_ACCOUNT_BIRTHDAY;
		GET_USER_INFO = BASE_URL + GET_USER_INFO;
		POST_PERSONAL_SECURITY_DEGREE_EMERGENCY = BASE_URL + POST_PERSONAL_SECURITY_DEGREE_EMERGENCY;
		POST_SUBMIT_ORDER = BASE_URL + POST_SUBMIT_ORDER;
		POST_BODYGUARD_ORDER_PAY = BASE_URL + POST_BODYGUARD_ORDER_PAY;
	}
	
}
