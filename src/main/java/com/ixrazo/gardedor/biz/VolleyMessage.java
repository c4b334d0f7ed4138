/*
 * Holds the server host, the scheme and the endpoint paths that BaseBiz joins into request URLs as
 * HTTP + URL + path + query. Every relative path ends in "?" (a few in "/?") because
 * getFixedData_get begins with "app_ver=" and adds no separator of its own. AGREE, DISCOUNT_HELP
 * and ABOUT already carry scheme and host, so joining them after HTTP + URL would repeat both. ERR
 * is the Message.what that getCallback uses when Volley reports an error.
 */
package com.ixrazo.gardedor.biz;

public class VolleyMessage {

    /**
     * Message.what sent by getCallback on any Volley error, together with the text under "err".
     */
    public static final int ERR = -1;
    /**
     * Same value as BizMessage.PLATFORM and as the literal platform=2 written by getFixedData_get.
     */
    public static final String PLATFORM = "2";
    public static final String DEVICE_ID = "0";

    public static final String URL = "health-app.example/"; // 正式环境

    /**
     * Alternative host of the same form. Sending requests there means assigning BaseBiz.Url, which
     * also changes the signed text.
     */
    public static final String TEST_URL = "test.health-app.example/";// 测试环境

    /**
     * Kept apart from URL so that only host and path enter the signature.
     */
    public static final String HTTP = "http://";
    /**
     * Resolved from external storage when the class loads. Unlike the BaseBiz cache paths it has
     * no trailing slash, so a file name needs a separator.
     */
    public static final String CAHCE_RECODER = android.os.Environment.getExternalStorageDirectory().getPath() + "/gardedor_recoder";// 录音文件夹
    public static final String ADDNOTIFY = "userdata/addNotify?";//门诊提醒添加
    public static final String ADDREVIEW = "review/addReview?";//评价医生
    /**
     * Differs from ADDNOTIFY only by the /update segment before "?".
     */
    public static final String ADDNOTIFY_UPDATE = "userdata/addNotify/update?";//编辑门诊提醒
    /**
     * Full address with scheme and host, so it is used as is rather than passed through the path
     * join.
     */
    public static final String AGREE = "http://health-app.example/index/agree/";//医患服务协议H5
    public static final String APPOINTMENT = "diagnosis/appointment?";//预约挂号
    public static final String BIND = "user/bind?";
    /**
     * SENDCODE and the paths under user/sendCode/ share one prefix and differ only in their last
     * segment.
     */
    public static final String CHANGECELL = "user/sendCode/changeCell?";
    public static final String CHANGEPWD = "user/changePwd?";
    public static final String CHATDETAIL = "doctor/getChatDetail?";// 沟通详情
    /**
     * Ends in "/?", so the fixed query follows a trailing slash.
     */
    public static final String CITY_LIST = "location/getProvinceList/?";// 分区数据字典
    public static final String CODE_LOGIN = "user/wechatLogin/login?";// 验证码登录
    public static final String DELETENOTIFY = "userdata/deleteNotify?";//删除门诊提醒
    public static final String DELETE_DEFAULT_FAMILY = "user/setNotDefaultFamily?";// 取消默认就诊人
    public static final String DEPARTMENT = "hospital/department?";//科室信息
    public static final String DEPARTMENT_DOCTOR_LIST = "doctor/hospital_doctor_list?";// 科室医生列表
    public static final String DIAGNOSIS_DETAIL = "diagnosis/detail?";//在线诊疗
    public static final String DIAGNOSIS_INDEX = "diagnosis/index?";  //在线诊疗更新
    /**
     * Full address like AGREE; it already holds its own scheme and host.
     */
    public static final String DISCOUNT_HELP = "http://health-app.example/index/instruction/";//使用说明H5
    public static final String DISCOUNT_LIST = "diagnosis/couponList?";  //优惠券列表
    public static final String DISPATCHUSER = "user/dispatchUser?";
    public static final String DOCTOR_CHECKISFOLLOW = "doctor/checkIsFollow?";// 判断医生是否被关注
    public static final String DOCTOR_EVALUATION = "review/review_list?"; //评价
    public static final String DOCTOR_FOLLOW = "doctor/follow?";// 关注或取消医生
    public static final String DOCTOR_FOLLOW_LIST = "doctor/followlist1?";// 关注医生列表
    public static final String DOCTOR_INDEX = "doctor/index?";//  医生首页
    public static final String DOCTOR_LIST = "doctor/doctorIndex?";// 医生列表
    public static final String DOCTOR_WORK_INFO = "doctor/doctorWorkInfo?";// 医生档期
    public static final String FAMILYLIST = "user/familyList?";// 家庭列表
    public static final String FEED_BACK = "user/feedBack?";// 用户反馈
    public static final String FIRST_PICS = "index/focusPic?";// 首页大标题和图片
    public static final String FORGET_PASSWORD = "user/forgetPwd?";// 忘记密码
    public static final String GETDEFULTFAMILY = "userdata/getDefaultFamily?";//获取门诊列表数据
    public static final String GETDETAILREMIND = "userdata/getDetailRemind?";
    public static final String GETORDERLIST = "diagnosis/getOrderList?";//在线问诊订单列表
    public static final String GET_CODE_FORGET_PASSWORD = "user/sendCode/forget?";//忘记密码
    public static final String GET_PRICE_LIST = "diagnosis/getPrice/?";// 诊疗服务价格信息
    public static final String HOSPITAL_CAEGORY_LIST = "hospital/getCategory/?";// 医院类型
    public static final String HOSPITAL_DETAIL = "hospital/hospitalDepartment?";// 医院详情信息
    public static final String HOSPITAL_LIST = "hospital/hospitalList?";// 医院列表
    public static final String INDEX = "hospital/index?";//医院搜索
    public static final String INDEXDESC = "index/desc?";//就医服务H5
    public static final String LOGIN = "user/login?";// 登录
    public static final String LOGIN_GET_CODE = "user/sendCode/login?";// 登录获取验证码
    public static final String MAIN_MESSSAGE = "user/msglist?";
    public static final String NEWER_HOME_DOCTOR_LIST = "index/newindex?";// 功能入口+特惠医生+专辑+医生推荐
    public static final String NEW_HOSPTAL_SEARCH = "hospital/hospitalSearch?";//医院搜索
    public static final String NEW_ORDER_DETAIL = "diagnosis/diagnosisdetail?";//在线诊疗
    public static final String NEW_REGISTER_ID = "user/buildToken?";
    public static final String ORDER_CANCEL = "diagnosis/cancel_order?";// 订单取消
    public static final String ORDER_FOLLOWING = "diagnosis/getOrderProcess?";// 订单状态信息跟踪
    public static final String ORDER_PERSON_LIST = "user/familyList2?";
    public static final String ORDER_REGISTER_TYPE = "user/getDefaultFamily?";//挂号类型----默认就诊人
    public static final String ORDER_REVIEW_LIST = "review/service_review_list?";//评论列表
    public static final String OPERATORUSERFAMILY = "user/operatorUserFamily?";
    public static final String PAY = "diagnosis/pay?";//在线诊疗提交
    public static final String PERSON_DELETE = "user/deleteUserFamily?";//删除就诊人
    public static final String PWDCELL = "user/sendCode/pwdCell?";
    public static final String REG = "user/reg?";// 注册
    public static final String REMINDLIST = "userdata/remindList?";//门诊提醒列表
    public static final String REVIEW_HOT_WORD = "review/getReviewWord?";//评价标签
    public static final String SEARCH = "search/index?";
    public static final String SENDCODE = "user/sendCode?";// 获取验证码
    public static final String SERVICE_SUBMIT = "diagnosis/submitDiagnosis?";// 诊疗服务提交
    /**
     * Differs from USER_SETDEFAULTFAMILY only by the slash before "?".
     */
    public static final String SET_DEFAULT_PERSON = "user/setDefaultFamily/?";// 设置默认就诊人
    public static final String SHARE_COUPON = "wechat/index/shareCoupon?";// 分享优惠券
    public static final String SUBMIT_ORDER = "diagnosis/submitOrder?";// 提交诊疗服务
    public static final String SYSTEM_INFO_LIST = "user/message?";
    public static final String THIRDPARTYLOGIN = "user/thirdPartyLogin?";//第三方登录
    public static final String UPDATECELL = "user/updateCell?";
    public static final String UPDATEINFO = "user/updateInfo?";
    /**
     * Holds the same path as OPERATORUSERFAMILY, so both names reach one endpoint.
     */
    public static final String UPDATE_ADD_PERSON_INFO = "user/operatorUserFamily?";// 添加编辑就诊人
    public static final String USERDATA = "userdata/index?";//个人中心
    public static final String USERDATA_DATAUPLOAD = "userdata/dataupload?";//个人信息设置
    public static final String USERINFO = "user/userinfo?";// 用户信息和钱包余额
    /**
     * Declared final static rather than static final; the modifiers mean the same.
     */
    public final static String USE_DISCOUNT = "diagnosis/reduceMoney?";//使用优惠券
    public static final String USER_SENDCODE_BIND = "user/sendCode/bind?";
    public static final String USER_SETDEFAULTFAMILY = "user/setDefaultFamily?";// 设置默认就诊人
    public static final String VERSION_UP = "index/upgrad?";//版本更新
    public static final String APPINDEX = "index/appindex?";//推送信息
    public static final String APPINFO = "index/appinfo?";//推送消息详情
    public static final String APPLY_DRAWBACK = "diagnosis/drawback?";//申请退款
    /**
     * Full address like AGREE and DISCOUNT_HELP, with scheme and host included.
     */
    public static final String ABOUT = "http://health-app.example/index/about/";//关于

}
